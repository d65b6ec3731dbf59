/*
 * Shows images by URL in ImageViews. A hit in the shared cache is set at once; otherwise the
 * default bitmap is shown while one of three pool threads downloads through
 * ApiClient.getNetBitmap. The result is cached and posted to the main thread, where it is applied
 * only if the view still maps to the same URL. The cache, pool and handler are static and shared
 * by every instance; imageViews belongs to one instance.
 */
package com.drarelix.app.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.drarelix.app.AppException;
import com.drarelix.app.api.ApiClient;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先显示加载中的图片，下载完成后显示，并在内存中缓存
 */
public class BitmapManager {

	private static final String TAG = BitmapManager.class.getSimpleName();
	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure; a cleared entry
	 * counts as a miss and is fetched again.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** 每个ImageView最后一次请求的地址，避免列表复用时显示错位 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		// Recorded before the cache check, so the latest request for a view always wins over one
		// still downloading.
		imageViews.put(imageView, url);
		SoftReference<Bitmap> ref = cache.get(url);
		Bitmap cached = ref == null ? null : ref.get();
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(defaultBmp);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp;
				try {
					bmp = ApiClient.getNetBitmap(url);
				} catch (AppException e) {
					LogUtil.d(TAG, e.toString());
					return;
				}
				// On a failure or a null bitmap the view keeps the default bitmap and nothing is
				// cached.
				if (bmp == null) {
					return;
				}
				cache.put(url, new SoftReference<Bitmap>(bmp));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a reused row asks for A and then B; when A arrives the map
						// holds B, so A is cached but not shown.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}
}
