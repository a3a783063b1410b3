package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bk.android.time.model.BackgroundExecutor;
import com.bk.android.time.widget.ImageCacheManager;

import java.io.File;

/**
 * Image view that shows an image from a URL (or a local path), loaded in the background through
 * the ImageCacheManager. Only the latest URL set is shown.
 */
public class AsyncImageView extends ImageView {
	private String imageUrl;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		imageUrl = url;
		if (TextUtils.isEmpty(url)) {
			setImageDrawable(null);
			return;
		}
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				File file = url.startsWith("http") ? ImageCacheManager.getInstance().fetch(url) : new File(url);
				final Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
				BackgroundExecutor.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(imageUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
