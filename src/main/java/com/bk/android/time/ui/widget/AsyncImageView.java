package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bk.android.time.model.BackgroundExecutor;
import com.bk.android.time.widget.ImageCacheManager;

import java.io.File;

/**
 * Image view that shows an image from a URL (or a local path or file:// URL), loaded in the
 * background through the ImageCacheManager. Only the latest URL set is shown; with none, the
 * layout's own image.
 */
public class AsyncImageView extends ImageView {
	private String imageUrl;
	private Drawable defaultImage;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage = getDrawable();
	}

	public void setImageUrl(final String url) {
		imageUrl = url;
		if (TextUtils.isEmpty(url)) {
			setImageDrawable(defaultImage);
			return;
		}
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				File file = url.startsWith("http") ? ImageCacheManager.getInstance().fetch(url) : new File(Uri.parse(url).getPath());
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
