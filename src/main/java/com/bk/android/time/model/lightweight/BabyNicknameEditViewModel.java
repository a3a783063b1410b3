/*
 * Holds the text of a nickname edit dialog. On save it hands the trimmed nickname to
 * valueListener, or shows a toast when the nickname is empty. A waiting dialog covers each request
 * from start to end.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.util.ToastUtils;
import com.didizq.R;

import gueei.binding.observables.StringObservable;

/**
 * 小孩昵称修改对话框的Model
 */
public class BabyNicknameEditViewModel extends BaseNetDataViewModel {
	public StringObservable bBabyNicknameText = new StringObservable();
	public ViewClickCommand bSaveClickCommand = new SaveNicknameCommand();
	
	/**
	 * Optional; if it is null, a valid save does nothing.
	 */
	ReturnValueListener valueListener;
	
	/**
	 * The static command needs a back-reference to read the text and listener, so the constructor
	 * wires it.
	 */
	protected BabyNicknameEditViewModel() {
		super(null, null);
		((SaveNicknameCommand) bSaveClickCommand).dialogModel = this;
	}
	
	public interface ReturnValueListener{
		void onValueReturned(String valueSource);
	}

	@Override
	protected boolean hasCachedData() {
		return true;
	}

	/**
	 * Every load shows a waiting dialog, and onRequestEnd hides it.
	 */
	@Override
	public boolean onRequestStart(String jobLabel, int status) {
		showWaitingDialog();
		return false;
	}

	@Override
	public boolean onRequestEnd(String jobLabel, int status) {
		hideWaitingDialog();
		return false;
	}
	

	static class SaveNicknameCommand extends ViewClickCommand {
		BabyNicknameEditViewModel dialogModel;

		@Override
		public void onViewClick(View view) {
			String nickname=dialogModel.bBabyNicknameText.get();
			// Null text stays null and counts as empty below. For example, "  Tom " becomes "Tom",
			// while "   " becomes empty and triggers the toast.
			if (nickname!=null) {
				nickname=nickname.trim();
			}
			if (!TextUtils.isEmpty(nickname)) {
				if (dialogModel.valueListener!=null) {
					dialogModel.valueListener.onValueReturned(nickname);
				}
			}else{
				ToastUtils.showToast(dialogModel.getContext(), R.string.edit_baby_nickanme_not_null_tip);
			}
		}
	}
}
