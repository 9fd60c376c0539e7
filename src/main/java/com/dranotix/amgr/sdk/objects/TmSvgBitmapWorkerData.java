/*
 * Bundles a Context, a target ImageView, an image resource id and a pair of colors into one holder
 * whose public fields are set by the constructors. The three constructors differ only in how the
 * id and colors arrive: the id given directly with both colors at -1, the id and colors given
 * directly, or the id looked up from a resource name.
 */
package com.dranotix.amgr.sdk.objects;

import android.content.Context;
import android.widget.ImageView;

public class TmSvgBitmapWorkerData {
    public Context     mContext;
    public ImageView   mImageView;
    public int         mImageId;
    public int         mColorToReplace;
    public int         mReplacementColor;
    public String      mImageName;

    public TmSvgBitmapWorkerData(final Context context,
                                 final ImageView imageView,
                                 final int imageId) {
        mContext = context;
        mImageView = imageView;
        mImageId = imageId;

        // Both colors are set to -1 here; the other two constructors take them from the caller.
        mColorToReplace = -1;
        mReplacementColor = -1;
    }

    public TmSvgBitmapWorkerData(final Context context,
                                 final ImageView imageView,
                                 final int imageId,
                                 final int colorToReplace,
                                 final int replacementColor) {
        mContext = context;
        mImageView = imageView;
        mImageId = imageId;
        mColorToReplace = colorToReplace;
        mReplacementColor = replacementColor;
    }

    public TmSvgBitmapWorkerData(final Context context,
                                 final ImageView imageView,
                                 final String imageName,
                                 final int colorToReplace,
                                 final int replacementColor) {
        mContext = context;
        mImageView = imageView;
        mImageName = imageName;
        mColorToReplace = colorToReplace;
        mReplacementColor = replacementColor;

        try {
            // With a null defType, getIdentifier needs the type inside the name, such as
            // "drawable/icon", and returns 0 when nothing matches; if an exception is thrown,
            // mImageId keeps its default of 0.
            mImageId = mContext.getResources().getIdentifier(imageName, null, mContext.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
