/*
 * Views bind to the observable fields, and each setter pairs a text with its visibility flag, so a
 * null or empty text hides that view. Both click commands route through onButtonClick, which hands
 * the click to the stored callback or, when there is none, closes the dialog. setButtons replaces
 * both callbacks, so setLeftCallback or setRightCallback must come after it to override one.
 */
package com.bk.android.time.model.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.model.BaseDialogViewModel;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

/**
 * Model of the common dialog (com_dialog_lay): an optional title, an optional message, an optional
 * content layout bound to its own model, and two buttons. A button runs its callback, or closes
 * the dialog when it has none.
 */
public class CommonDialogViewModel extends BaseDialogViewModel {
	public final StringObservable bTitle = new StringObservable();
	public final BooleanObservable bTitleVisibility = new BooleanObservable(false);
	public final StringObservable bContent = new StringObservable();
	public final BooleanObservable bContentVisibility = new BooleanObservable(false);
	/**
	 * 0 means no content layout has been set.
	 */
	public final IntegerObservable bContentViewRes = new IntegerObservable(0);
	/**
	 * Model bound to the layout in bContentViewRes; custom content needs both values set.
	 */
	public final ObjectObservable<Object> bContentViewModel = new ObjectObservable<Object>();
	public final StringObservable bLeftBtnText = new StringObservable();
	public final BooleanObservable bLeftBtnVisibility = new BooleanObservable(false);
	public final StringObservable bRightBtnText = new StringObservable();
	public final BooleanObservable bRightBtnVisibility = new BooleanObservable(false);

	private OnBtnClickCallBack leftCallback;
	private OnBtnClickCallBack rightCallback;

	public final ViewClickCommand bLeftBtnClickCommand = new ViewClickCommand() {
		@Override
		public void onClick(View view) {
			onButtonClick(view, leftCallback);
		}
	};

	public final ViewClickCommand bRightBtnClickCommand = new ViewClickCommand() {
		@Override
		public void onClick(View view) {
			onButtonClick(view, rightCallback);
		}
	};

	public CommonDialogViewModel(Context context) {
		super(context);
	}

	/**
	 * A callback takes over completely and must call finish on the model itself if the dialog
	 * should close, as BKIntegralViewModel's right callback does.
	 */
	private void onButtonClick(View view, OnBtnClickCallBack callback) {
		if (callback != null) {
			callback.onClick(view, this);
		} else {
			finish();
		}
	}

	public void setContentViewModel(Object model) {
		bContentViewModel.set(model);
	}

	public void setContentViewRes(int layoutId) {
		bContentViewRes.set(layoutId);
	}

	public void setTitle(String title) {
		bTitle.set(title);
		// TextUtils.isEmpty treats null and "" alike, so either one hides the title.
		bTitleVisibility.set(!TextUtils.isEmpty(title));
	}

	public void setContent(String content) {
		bContent.set(content);
		bContentVisibility.set(!TextUtils.isEmpty(content));
	}

	/**
	 * A null callback makes its button simply close the dialog. For example, setButtons(null,
	 * "OK", null, null) shows one right button, and clicking it finishes the dialog.
	 */
	public void setButtons(String leftText, String rightText, OnBtnClickCallBack left, OnBtnClickCallBack right) {
		bLeftBtnText.set(leftText);
		bLeftBtnVisibility.set(!TextUtils.isEmpty(leftText));
		bRightBtnText.set(rightText);
		bRightBtnVisibility.set(!TextUtils.isEmpty(rightText));
		leftCallback = left;
		rightCallback = right;
	}

	public void setLeftCallback(OnBtnClickCallBack callback) {
		leftCallback = callback;
	}

	public void setRightCallback(OnBtnClickCallBack callback) {
		rightCallback = callback;
	}
}
