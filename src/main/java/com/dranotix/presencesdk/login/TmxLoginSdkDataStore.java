package com.dranotix.presencesdk.login;

import android.content.Context;

import com.dranotix.presencesdk.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Saves the latest copy of a login object in the app's private files.
 */
class TmxLoginSdkDataStore<T extends Serializable> {
    private static final String TAG = TmxLoginSdkDataStore.class.getSimpleName();
    private final Context mContext;

    TmxLoginSdkDataStore(Context context) {
        mContext = context;
    }

    /**
     * Replaces the file's content with the serialized data; false when it cannot be written.
     */
    boolean storeLatestDataToLocalFile(T data, String fileName) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(mContext.getFilesDir(), fileName)))) {
            out.writeObject(data);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Failed to write " + fileName, e);
            return false;
        }
    }
}
