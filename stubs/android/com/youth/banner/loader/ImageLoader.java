/*
 * Stand-in for the banner library's com.youth.banner.loader.ImageLoader (not served by any
 * registry here): the caller's way of putting one banner image (path) into the ImageView the
 * Banner made for it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, View imageView);
}
