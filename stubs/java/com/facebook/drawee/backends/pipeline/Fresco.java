// Stand-in for Fresco's set-up (image pipeline): nothing in this build shows images through it.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    public static void initialize(Context context) {
    }
}
