/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: BitmapUtils.
 * Keeps the chained display settings and loads each image through the served Glide 3:
 * the loading image as placeholder, the caches switched as configured, the bitmap format from
 * the bitmap config (RGB_565 by default, as in xUtils). An ImageView gets the picture, any other
 * view gets it as its background.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class BitmapUtils {
	private Context context;
	private int loadingImage;
	private boolean memoryCache = true;
	private boolean diskCache = true;
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCache = enabled;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCache = enabled;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public <T extends View> void display(final T container, String uri) {
		BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(uri).asBitmap()
				.placeholder(loadingImage)
				.skipMemoryCache(!memoryCache)
				.diskCacheStrategy(diskCache ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE)
				.format(bitmapConfig == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565
						: DecodeFormat.PREFER_ARGB_8888);
		if (container instanceof ImageView) {
			request.into((ImageView) container);
		} else {
			request.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
					container.setBackground(new BitmapDrawable(container.getResources(), resource));
				}
			});
		}
	}
}
