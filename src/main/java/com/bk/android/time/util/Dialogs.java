/*
 * Builds dialog view models for common prompts. Each builder creates a CommonDialogViewModel and
 * fills in a title and either message text or a content layout with its own view model. It then
 * sets the two button texts and callbacks, constructs a CommonDialog around the model, and returns
 * the model rather than the dialog. String resource ids are resolved through BaseApp's instance,
 * not the passed context. The second callback passed to setButtons is DismissDialogCallBack for
 * message dialogs and CancelDialogCallBack for layout dialogs; both cancel the dialog only while
 * it is showing.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bk.android.app.BaseApp;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.WaitingDialogViewModel;
import com.bk.android.time.ui.common.CommonDialog;
import com.didizq.R;

public class Dialogs {

	public static BaseDialogViewModel getDialogByName(Context context,
			String name, Object content) {
		// Maps one of three fixed names to a builder; any other name, including null, returns
		// null.
		BaseDialogViewModel dialog = null;
		if ("WAITING_DIALOG".equals(name))
			dialog = createWaitingDialog(context);
		else if ("TRAFFIC_WARNING_DIALOG".equals(name)) {
			dialog = createTrafficWarningDialog(context);
		} else if ("NOT_NET_DIALOG".equals(name)) {
			dialog = createNotNetDialog(context);
		}
		return dialog;
	}

	/**
	 * 显示进度框
	 */
	public static CommonDialogViewModel createWaitingDialog(Context context) {
		// The waiting model is returned typed as CommonDialogViewModel; its dialog uses the
		// centred theme and is marked not cancelable.
		WaitingDialogViewModel dialogViewModel = new WaitingDialogViewModel(context);
		CommonDialog dialog = new CommonDialog(context, dialogViewModel,
				R.style.AppCenterDialogTheme);
		dialog.setCancelable(false);
		dialog.setGravity(Gravity.CENTER);
		return dialogViewModel;
	}


	public static CommonDialogViewModel createDialogWithIds(
			Context context, int msgId, int okTextId, int cancelTextId,
			BaseDialogViewModel.OnBtnClickCallBack callback) {
		// Each id is looked up as a string resource; the title is left null.
		return createDialogWithTitleAndButtons(context, null,getString(msgId), getString(okTextId),
				getString(cancelTextId), callback);
	}
	
	public static CommonDialogViewModel createDialogWithMessageId(
			Context context, int msgId, 
			BaseDialogViewModel.OnBtnClickCallBack callback) {
		// msgId is shown as the message body; the title stays null. The buttons use the shared
		// confirm and cancel texts.
		return createDialogWithTitleAndButtons(context, null,getString(msgId), getString(MessageIds.confirmTextId),
				getString(MessageIds.cancelTextId), callback);
	}

	public static CommonDialogViewModel createDialogWithObjectIds(
			Context context, int viewLayoutId, Object object,
			int okTextResId, int cancelTextResId,
			BaseDialogViewModel.OnBtnClickCallBack callback) {
		// The layout resource is shown with object as its view model; the title is null because
		// createCommonDialog stores its msg argument as the title.
		return createCommonDialog(context, null, viewLayoutId, object,
				getString(okTextResId), getString(cancelTextResId),
				callback);
	}

	public static CommonDialogViewModel createDialogWithObject(
			Context context, int viewLayoutId, Object object,
			BaseDialogViewModel.OnBtnClickCallBack callback) {
		return createCommonDialog(context, null, viewLayoutId, object,
				getString(MessageIds.confirmTextId),
				getString(MessageIds.cancelTextId), callback);
	}

	public static CommonDialogViewModel createCommonDialog(
			Context context, String msg, int viewLayoutId, Object object,
			String okText, String cancelText,
			BaseDialogViewModel.OnBtnClickCallBack callback) {
		// msg goes to setTitle, not setContent: the body here comes from viewLayoutId and object.
		CommonDialogViewModel dialogModel = new CommonDialogViewModel(context);
		dialogModel.setContentViewRes(viewLayoutId);
		dialogModel.setContentViewModel(object);
		dialogModel.setTitle(msg);
		dialogModel.setButtons(okText, cancelText, callback,
				new CancelDialogCallBack());
		new CommonDialog(context, dialogModel);
		return dialogModel;
	}

	public static CommonDialogViewModel createDialogWithMessage(
			Context context, String msg,
			BaseDialogViewModel.OnBtnClickCallBack callback) {
		return createDialogWithTitleAndButtons(context, null,msg, getString(MessageIds.confirmTextId),
				getString(MessageIds.cancelTextId), callback);
	}

	public static CommonDialogViewModel createDialogWithButtons(
			Context context, String msg, String okText, String cancelText,
			BaseDialogViewModel.OnBtnClickCallBack callback) {
		return createDialogWithTitleAndButtons(context, null,msg, okText, cancelText, callback);
	}
	
	public static CommonDialogViewModel createDialogWithTitleAndButtons(
			Context context, String title, String msg, String okText, String cancelText,
			BaseDialogViewModel.OnBtnClickCallBack callback) {
		CommonDialogViewModel dialogModel = new CommonDialogViewModel(context);
		// msg becomes the body text and title the heading; the other builders pass a null title.
		dialogModel.setContent(msg);
		dialogModel.setTitle(title);
		dialogModel.setButtons(okText, cancelText, callback,
				new DismissDialogCallBack());
		new CommonDialog(context,dialogModel);
		return dialogModel;
	}

	private static String getString(int resId) {
		// Uses the application instance, so the lookup does not depend on the context the dialog
		// was built with.
		return BaseApp.getInstance().getString(resId);
	}

	public static CommonDialogViewModel createTrafficWarningDialog(
			Context context) {
		// The confirm callback has an empty body, so confirming runs no action of its own.
		return createDialogWithIds(context, R.string.tip_traffic_warning,
				R.string.btn_text_confirm, R.string.btn_text_cancel,
				new EmptyCallBack());
	}

	public static CommonDialogViewModel createNotNetDialog(Context context) {
		// Confirm opens device settings through NetSettingCallBack; the other button gets
		// DismissDialogCallBack.
		return createDialogWithIds(context, R.string.tip_on_net,
				R.string.btn_text_net_setting, R.string.btn_text_next_do,
				new NetSettingCallBack(context));
	}
	
	/**
	 * Callback with an empty body, used where a button needs no action of its own.
	 */
	private static class EmptyCallBack implements
			BaseDialogViewModel.OnBtnClickCallBack {

		@Override
		public void onClick(View view, BaseDialogViewModel dialog) {

		}
	}
}
