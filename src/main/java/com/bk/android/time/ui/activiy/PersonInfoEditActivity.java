/*
 * Edits the user's profile through PersonInfoEditViewModel. The model reloads after the layout is
 * bound, is told of every resume, and receives activity results together with this screen.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.model.lightweight.PersonInfoEditViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.didizq.R;

public class PersonInfoEditActivity extends BaseAppActivity {

	private PersonInfoEditViewModel viewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.person_info_edit_title);
		viewModel = new PersonInfoEditViewModel(self, this);
		setContentView(bindView(R.layout.uniq_person_info_edit_lay, viewModel));
		viewModel.reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, including the first one right after the reload in onCreate.
		viewModel.onResume(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base handling runs first, then the model gets the screen along with the request and
		// result codes.
		super.onActivityResult(requestCode, resultCode, data);
		// Avatar pick and crop come back here.
		viewModel.onActivityResult(self, requestCode, resultCode, data);
	}
}
