package com.bk.android.time.model.lightweight;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.model.BaseNetDataViewModel;

import gueei.binding.observables.StringObservable;

/**
 * 小孩昵称修改对话框的Model
 */
public class BabyNicknameEditViewModel extends BaseNetDataViewModel {
	public StringObservable bBabyNicknameText = new StringObservable();
	public ViewClickCommand bSaveClickCommand = new BabyNicknameEditViewModel$1();
	
	/**
	 * Gets the trimmed nickname on save; when null, a valid save does nothing.
	 */
	ReturnValueListener valueListener;
	
	protected BabyNicknameEditViewModel() {
		super(null, null);
		((BabyNicknameEditViewModel$1) bSaveClickCommand).dialogModel = this;
	}
	
	public interface ReturnValueListener{
		void onValueReturned(String valueSource);
	}

	@Override
	protected boolean hasCachedData() {
		return true;
	}

	/**
	 * Every load shows a waiting dialog, and onRequestFail hides it.
	 */
	@Override
	public boolean onRequestStart(String jobLabel, int percent) {
		showWaitingDialog();
		return false;
	}

	@Override
	public boolean onRequestFail(String jobLabel, int percent) {
		hideWaitingDialog();
		return false;
	}
	
}
