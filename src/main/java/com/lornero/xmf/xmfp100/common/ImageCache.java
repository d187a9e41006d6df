/*
 * Process-wide LRU cache of bitmaps measured in kilobytes; both the capacity and sizeOf use KB, so
 * the units match.
 */
package com.lornero.xmf.xmfp100.common;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 视频缩略图内存缓存 (LRU)，键为视频文件路径
 */
public final class ImageCache extends LruCache<String, Bitmap>
{
	private static ImageCache instance;

	private ImageCache(int maxSizeKb) {
		super(maxSizeKb);
	}

	/**
	 * Holds up to an eighth of the heap.
	 */
	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			// For example, a 256 MB heap gives 262144 KB / 8 = 32768 KB of capacity.
			instance = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}
		return instance;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// A 100x100 ARGB_8888 bitmap has 400 row bytes, so 40000 / 1024 = 39 KB; a bitmap under 1
		// KB counts as 0.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
}
