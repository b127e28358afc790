/*
 * Per-name image cache that pairs an in-memory LRU of bitmaps keyed by URL with a directory under
 * the app cache dir, whose files are named by the URL's MD5. Instances come only from
 * findOrCreateCache, which keeps one per name in a static map for the life of the process. A later
 * call with the same name gets the existing instance and its directory.
 */
package com.prilatia.library.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.prilatia.library.manager.MD5Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存: 内存缓存 + 缓存目录中的文件
 */
public class ImageCache {

	private static final Map<String, ImageCache> caches = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	public static class ImageCacheParams {
		public String uniqueName;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	private ImageCache(Context context, ImageCacheParams params) {
		mDiskCacheDir = new File(context.getCacheDir(), params.uniqueName);
		mDiskCacheDir.mkdirs();
		// 内存缓存占最大可用内存的1/8, 以KB计
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		// The limit and the entry sizes are both in KB: with 64 MB of max memory the limit is 8192
		// KB, and a bitmap under 1 KB counts as 0.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * 同名的缓存只创建一次
	 */
	public static synchronized ImageCache findOrCreateCache(Context context, ImageCacheParams params) {
		ImageCache cache = caches.get(params.uniqueName);
		if (cache == null) {
			cache = new ImageCache(context, params);
			caches.put(params.uniqueName, cache);
		}
		return cache;
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return mMemoryCache.get(url);
	}

	/**
	 * 图片在缓存目录中的文件, 文件名为url的MD5
	 */
	public File getCacheFile(String url) {
		return new File(mDiskCacheDir, MD5Util.getMD5(url));
	}
}
