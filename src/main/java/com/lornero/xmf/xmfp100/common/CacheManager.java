/*
 * Lazy singleton whose clearCache empties the shared ImageCache, dropping every cached bitmap from
 * memory.
 */
package com.lornero.xmf.xmfp100.common;

/**
 * 清除内存中的缩略图缓存
 */
public final class CacheManager
{
	private static CacheManager instance;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public void clearCache() {
		ImageCache.getInstance().evictAll();
	}
}
