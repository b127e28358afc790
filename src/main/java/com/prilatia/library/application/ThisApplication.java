/*
 * Sets up process-wide image loading and a UI handler when the application starts, and exposes
 * them through static fields and getters. onCreate stores the instance, takes the image loader
 * singleton, prepares paths, installs a handler that dismisses the loading dialog on message 11,
 * and builds the resizing image worker. The image loader is configured only when initImageLoader
 * is called, and that needs onCreate to have run first.
 */
package com.prilatia.library.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.CheckLibary.R;
import com.prilatia.library.loadimage.ImageCache;
import com.prilatia.library.loadimage.ImageFetcher;
import com.prilatia.library.loadimage.ImageResizer;
import com.prilatia.library.manager.Util;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.HashMap;
import java.util.Map;

public class ThisApplication  extends Application{
	public static boolean debug;
	public static final String TAG = "ThisApplication";
	
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	public static ThisApplication sInstance;
	public static ImageResizer mImageWorker;
	private static final String IMAGE_CACHE_DIR = "bigimages";
	public static Map<String, Boolean> curTaskMap = new HashMap<String, Boolean>();

	private static ImageLoader imageLoader = null;
	/**
	 * The launcher icon shows for empty or failed URIs; images are cached in memory and on disc,
	 * stretched exactly, decoded as RGB_565 and faded in over 100 ms.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_launcher)
	.showImageOnFail(R.drawable.ic_launcher)
	.cacheInMemory().cacheOnDisc()
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.displayer(new FadeInBitmapDisplayer(100)).build();
	
	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		debug = true;
		
		imageLoader = ImageLoader.getInstance();
		
		Util.initPath();
		// Created in onCreate on the main thread, so its messages are handled on the UI thread.
		Util.h = new Handler(){
        	@Override
        	public void handleMessage(android.os.Message msg) {
        		switch (msg.what) {
				case 11:
					Util.cancelLoadingDialog();
					break;
				default:
					break;
				}
        	};
        };
		getImageWorker();
	}
	
	public static synchronized ThisApplication getInstance() {
		return sInstance;
	}
	
	/**
	 * 图片加载init
	 * @return
	 */
	public ImageResizer getImageWorker(){
		// Built once and kept in a static field; later calls return the same worker.
		if (mImageWorker == null) {
			int height = getResources().getDisplayMetrics().heightPixels;
			int width = getResources().getDisplayMetrics().widthPixels;
			// The longer screen side, e.g. 1920 for a 1080x1920 display, is passed to the fetcher.
			int longest = (height > width ? height : width);

			mImageWorker = new ImageFetcher(this, longest);
			ImageCache.ImageCacheParams cp = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);

			mImageWorker.setImageCache(ImageCache.findOrCreateCache(this, cp));
			mImageWorker.setImageFadeIn(false);
		}
		return mImageWorker;
	}
	
	/**
	 * Memory cache is 20 MB (20 * 1024 * 1024 bytes), timeouts are 10 s connect and 30 s read, and
	 * the newest tasks run first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(20 * 1024 * 1024))
				.imageDownloader(
						new BaseImageDownloader(context, 10 * 1000, 30 * 1000))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(5000)
				//改变imageloader的图片地址
				.discCache(
						new UnlimitedDiscCache(StorageUtils
								.getOwnCacheDirectory(context, "norrevan/Cache")))
				.enableLogging().build();
		
		// Throws if imageLoader is still null, that is, if this runs before onCreate.
		imageLoader.init(config);
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
	
}
