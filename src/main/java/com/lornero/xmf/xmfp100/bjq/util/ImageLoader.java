/*
 * Holds one FinalBitmap instance behind a lazy, synchronized singleton. displayImage passes the
 * thumbnail path to it when that path is non-empty, and the full image path otherwise.
 */
package com.lornero.xmf.xmfp100.bjq.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * Shows local images in the album and publish grids: the thumbnail when there is one, else the
 * image itself (loaded off the main thread, scaled to the view and cached).
 */
public final class ImageLoader {
    private static ImageLoader instance;
    private FinalBitmap finalBitmap;

    private ImageLoader(Context context) {
        finalBitmap = FinalBitmap.create(context);
    }

    /**
     * Only the first call's context builds the instance; contexts passed to later calls are
     * ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void displayImage(ImageView imageView, String path, String thumbnailPath) {
        finalBitmap.display(imageView, TextUtils.isEmpty(thumbnailPath) ? path : thumbnailPath);
    }
}
