/*
 * Callback interface that a loader invokes with a loaded drawable and the path it came from.
 */
package com.prilatia.library.loadimage;

import android.graphics.drawable.Drawable;

public interface ImageCallBack {

    void imageLoaded(Drawable drawable, String path);
}
