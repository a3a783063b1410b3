/*
 * Opens a full-screen image pager over a list handed in through the starting intent. start puts
 * the images and the first position into extras. onCreate reads them back, builds the view model,
 * binds the layout and hides the title bar. Finally it has the model show the starting position.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.ImagesViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.didizq.R;

import java.util.ArrayList;

/**
 * Pages through a list of images, starting at the given one.
 */
public class ImagesActivity extends BaseAppActivity implements ImagesViewModel.ImagesViewActivity {
	private static final String EXTRA_IMAGES = "images";
	private static final String EXTRA_POSITION = "position";

	private ImagesViewModel viewModel;

	public static void start(Context context, ArrayList<AddImgModel.BitmapInfo> images, int position) {
		Intent intent = new Intent(context, ImagesActivity.class);
		// The list travels as a Serializable extra, so its BitmapInfo elements must be
		// serializable for the intent to carry them.
		intent.putExtra(EXTRA_IMAGES, images);
		intent.putExtra(EXTRA_POSITION, position);
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<AddImgModel.BitmapInfo> images = (ArrayList<AddImgModel.BitmapInfo>) getIntent().getSerializableExtra(EXTRA_IMAGES);
		// The position defaults to 0 when the extra is absent.
		viewModel = new ImagesViewModel(this, this, images, getIntent().getIntExtra(EXTRA_POSITION, 0), null);
		setContentView(bindView(R.layout.uniq_images_lay, viewModel));
		setTitleBarVisible(false);
		// Runs after setContentView, once the bound layout exists.
		viewModel.refreshCurrentPosition();
	}
}
