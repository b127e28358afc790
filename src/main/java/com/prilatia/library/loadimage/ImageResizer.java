/*
 * Asynchronous image loader. loadImage checks the memory cache on the calling thread; on a miss, a
 * three-thread pool gets the image through processBitmap, caches it and posts it to the main
 * thread. mWanted records the latest URL per ImageView, so a late result for a recycled view is
 * dropped. setImageCache must be called before loadImage, and loadImage must run on the main
 * thread because it writes mWanted.
 */
package com.prilatia.library.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 在后台线程读取并缩放图片, 在主线程显示
 */
public class ImageResizer {

	private static final int FADE_IN_TIME = 200;

	protected Context mContext;
	/** 图片的最大边长 */
	protected int mImageSize;
	protected ImageCache mImageCache;
	private boolean mFadeIn = true;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 每个ImageView当前要显示的url, 只在主线程访问 */
	private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();

	public ImageResizer(Context context, int size) {
		mContext = context.getApplicationContext();
		mImageSize = size;
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeIn = fadeIn;
	}

	public void loadImage(final String url, final ImageView imageView) {
		// An empty URL also clears the wanted entry, so a load still running for this view's old
		// URL is not shown.
		if (TextUtils.isEmpty(url)) {
			mWanted.remove(imageView);
			return;
		}
		mWanted.put(imageView, url);
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(url);
		if (bitmap != null) {
			// A memory hit is shown at once, without the fade.
			imageView.setImageBitmap(bitmap);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = processBitmap(url);
				// On a null result the view keeps what it shows, such as a placeholder, and
				// nothing is cached.
				if (result == null)
					return;
				mImageCache.addBitmapToCache(url, result);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 行复用后ImageView可能已换了url
						if (url.equals(mWanted.get(imageView)))
							setImageBitmap(imageView, result);
					}
				});
			}
		});
	}

	/**
	 * 在后台线程中得到图片, 这里读取本地文件
	 */
	protected Bitmap processBitmap(String path) {
		return decodeSampledBitmapFromFile(path, mImageSize);
	}

	/**
	 * 读取图片文件, 按2的倍数缩小到边长不超过size
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		int inSampleSize = 1;
		// Halves until the longest side fits. A 1000x800 image with size 300 stops at 4 (250 ≤
		// 300) and decodes to about 250x200. An unreadable file reports -1 sizes, so the loop does
		// not run and the decode returns null.
		while (longest / inSampleSize > size)
			inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeIn) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(mContext.getResources(), bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
}
