package com.bk.android.time.model.lightweight;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.model.BaseNetDataViewModel;

import gueei.binding.observables.StringObservable;

/**
 * 小孩昵称修改对话框的Model
 */
public class BabyNicknameEditViewModel extends BaseNetDataViewModel {
	public StringObservable bBabyNicknameText;
	public ViewClickCommand bSaveClickCommand;
	
	/**
	 * Gets the trimmed nickname on save; when null, a valid save does nothing.
	 */
	ReturnValueListener valueListener;
	
	protected BabyNicknameEditViewModel() {
		super(null, null);
	}
	
	public interface ReturnValueListener{
		void onValueReturned(String valueSource);
	}

	@Override
	protected boolean isShowLoading() {
		return true;
	}

	/**
	 * Every load shows a loading dialog, and onLoadFinish hides it.
	 */
	@Override
	public boolean onLoadStart(String jobLabel, int percent) {
		showLoadingDialog();
		return false;
	}

	@Override
	public boolean onLoadFinish(String jobLabel, int percent) {
		hideLoadingDialog();
		return false;
	}
	
}
