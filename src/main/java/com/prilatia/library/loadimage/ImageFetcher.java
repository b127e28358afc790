/*
 * Loader that decodes local paths directly. For URLs starting with "http" (https included) it
 * downloads into the cache directory if the file is absent, then decodes that file. A failed
 * download leaves no file, so decoding yields null and the next request tries again.
 */
package com.prilatia.library.loadimage;

import android.content.Context;
import android.graphics.Bitmap;

import com.prilatia.library.manager.Util;

import java.io.File;

/**
 * 从网络下载图片到缓存目录后再读取
 */
public class ImageFetcher extends ImageResizer {

	public ImageFetcher(Context context, int size) {
		super(context, size);
	}

	@Override
	protected Bitmap processBitmap(String url) {
		if (!url.startsWith("http"))
			return super.processBitmap(url);
		File file = mImageCache.getCacheFile(url);
		if (!file.exists())
			Util.downFile(file.getPath(), mContext, url, null);
		return super.processBitmap(file.getPath());
	}
}
