/*
 * Downloads one file into the app's external Downloads folder and reports the outcome through the
 * two abstract callbacks. The constructor does all the work: it rewrites the URL to https, skips
 * the download if a file of the same name is already there, and otherwise queues the download with
 * the system DownloadManager and registers a completion receiver. The receiver matches the
 * broadcast to the stored download id and hands over to handleDownloadReceived, which queries the
 * download's status. Callers pair pause and resume with their own lifecycle so the receiver is not
 * held while inactive.
 */
package com.syrevel.vp360.sync;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;

public abstract class FileDownloader {
  private long mDownloadReference;
  private BroadcastReceiver mReceiverDownloadComplete;
  private IntentFilter mDownloadFilter;
  private Context mContext;
  private String mTag;
  private boolean mRegistered;

  public FileDownloader(Context context, String url, String tag) {
    mContext = context;
    mTag = tag;

    // Setup downloading
    DownloadManager dm = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    Uri uri =  Uri.parse(url);
    String realUrl = "https:" + uri.getSchemeSpecificPart().replace(" ", "%20");
    if (uri.getFragment() != null) {
      realUrl +=  "#" + uri.getFragment();
    }
    Uri finalUri = Uri.parse(realUrl);
    File localDirectory = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    // The local file name is the decoded last path segment, so the example above is stored as "a
    // b.mp4".
    File localFilePath = new File(localDirectory,finalUri.getLastPathSegment());

    if(localFilePath.exists()) {
      // onSuccess runs from inside this constructor, before any subclass constructor body. No
      // receiver is created, so later pause and resume calls do nothing.
      onSuccess(localFilePath.getAbsolutePath());
      return;
    }

    DownloadManager.Request request = new DownloadManager.Request(finalUri)
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        .setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, finalUri.getLastPathSegment());

    mDownloadReference = dm.enqueue(request);
    mDownloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    mReceiverDownloadComplete = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        long reference =
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        // Completion broadcasts for other downloads, or ones without an id (read as -1), are
        // ignored.
        if (mDownloadReference == reference) {
          handleDownloadReceived();
        }
      }
    };

    // The receiver is registered as soon as the object is built; resume does nothing while it is
    // registered, and pause nothing while it is not.
    mContext.registerReceiver(mReceiverDownloadComplete, mDownloadFilter, Context.RECEIVER_NOT_EXPORTED );
    mRegistered = true;
  }

  public void resume() {
    if (mReceiverDownloadComplete != null && !mRegistered) {
      mContext.registerReceiver(mReceiverDownloadComplete, mDownloadFilter, Context.RECEIVER_NOT_EXPORTED );
      mRegistered = true;
    }
  }

  public void pause() {
    if (mRegistered) {
      mContext.unregisterReceiver(mReceiverDownloadComplete);
      mRegistered = false;
    }
  }

  private void handleDownloadReceived() {
    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterById(mDownloadReference);
    DownloadManager manager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    Cursor cursor = manager.query(query);
    // it shouldn't be empty, but just in case
    if (!cursor.moveToFirst()) {
      onError(new FileDownloadException("handleDownloadReceived: Empty response after downloading file."));
      Log.d(mTag, "handleDownloadReceived: Empty response after downloading video.");
      cursor.close();
      return;
    }

    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
    // Stays empty when the download row has no local URI.
    String filePath = "";
    if (uriString != null) {
      File  file = new File(Uri.parse(uriString).getPath());
      filePath = file.getAbsolutePath();
    }

    if (status == DownloadManager.STATUS_SUCCESSFUL) {
      onSuccess(filePath);
    } else {
      onError(new FileDownloadException("handleDownloadReceived: Reason: "+ cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))));
      Log.d(mTag, "handleDownloadReceived: Empty response after downloading file.");
      Log.d(mTag, "handleDownloadReceived: Reason: "+cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
    }
    // Every path through this method closes the cursor, including the early return above.
    cursor.close();
  }

  public abstract void onSuccess(String filePath);

  public abstract void onError(FileDownloadException e);

  public static class FileDownloadException extends Exception {

    public FileDownloadException(String errorString) {
      super(errorString);
    }
  }
}
