/*
 * Backs the personal-info edit screen with bindable nickname, phone, avatar URL and an empty-phone
 * flag, all filled by loadUserInfo from UserProfileStore and refreshed on resume, reload,
 * login-state changes and the user-data group change of its own UserModel. Clicks open a nickname
 * dialog, a phone validation dialog, or the AddImgModel image picker. A picked image comes back
 * through onDataResult under the AddImgModel key, is shown as a file URL and sent through
 * UserModel.modifyUserIcon. The edit and icon request ids then decide which success or failure
 * toast appears, and a waiting dialog spans each request from start to end.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.NickNameDialogViewModel;
import com.bk.android.time.model.common.ValidationPhoneDialogViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.common.NicknameDialog;
import com.bk.android.time.ui.common.ValidationPhoneDialog;
import com.bk.android.time.util.MessageIds;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class PersonInfoEditViewModel extends BaseNetDataViewModel {
	
	public static final String BRITHDAY_DIALOG = "BRITHDAY_DIALOG";
	/**
	 * Source of the user object and target of the edit and icon requests; its request ids are
	 * matched in onDataResult and onDataError to pick the toast.
	 */
	private UserModel dataModel;

	public final StringObservable bHeadUrl = new StringObservable();
	public final StringObservable bBabyNicknameText = new StringObservable();
	public final StringObservable bPhoneText = new StringObservable();
	/**
	 * True when the stored phone is empty, recomputed at every loadUserInfo.
	 */
	public final BooleanObservable bIsNullPhone = new BooleanObservable(false);
	/**
	 * Null until loadUserInfo first runs, so onActivityResult and onDataResult, which write the
	 * new name or icon into it, rely on that call having happened.
	 */
	private UserInfo userInfo;
	
	AddImgModel addImgModel = new AddImgModel(true);//头像图片添加


	//昵称
	public final ViewClickCommand bNicknameClickCommand = new OpenNicknameDialogCommand(this);
	//电话号码
	public final ViewClickCommand bPhoneClickCommand = new OpenBindPhoneDialogCommand(this);

	//头像
	public final ViewClickCommand bHeadClickCommand = new PickAvatarCommand(this);

	public PersonInfoEditViewModel(Context context, NetActivityHost host) {
		super(context, host);
		// Both models register this as listener, so picker results and user edits reach
		// onDataResult and onDataError.
		addImgModel.addCallBack(this);

		dataModel = new UserModel();
		dataModel.addCallBack(this);
	}

	/**
	 * The result goes to addImgModel first; only when it declines is request code 2000 with
	 * RESULT_OK read as a nickname edit. Any other result is ignored.
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// 如果 在AddImgModel 中处理了这个事件
		if (addImgModel.onActivityResult(activity, requestCode, resultCode,
				data)) {

		}  else if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
			// The new nickname travels in the "value" extra, so data must be non-null on this
			// path.
			String text = data.getStringExtra("value");
			userInfo.setName(text);
			bBabyNicknameText.set(text);
			
		} 
	}

	

	@Override
	public boolean onRequestError(Runnable retryTask, String reqId, int status) {

		return super.onRequestError(retryTask, reqId, status);
	}

	@Override
	public boolean onDataError(Runnable retryTask, String reqId, Object loadData) {
		// For an edit request, loadData is cast to BaseEntity; only a code equal to
		// UserModel.loginCode shows the failure tip and skips the base handling. Any icon request
		// failure shows its own toast. All other errors fall through to super.
		if (dataModel.isEditRequest(reqId)&&UserModel.loginCode.equals(((BaseEntity)loadData).getCode())) {
			ToastUtils.showTip(getContext(), MessageIds.USER_EDIT_FAIL);
			return false;
		}else if (dataModel.isIconRequest(reqId)) {
			ToastUtils.showText(getContext(), "修改头像失败，请稍后重试！！");
			return false;
		}
		return super.onDataError(retryTask, reqId, loadData);
	}

	@Override
	protected boolean isRetryable(String reqId) {
		return super.isRetryable(reqId);
	}

	@Override
	public boolean onRequestStart(String reqId, int status) {
		// Every request shows the loading dialog, and onRequestEnd always dismisses it.
		showWaitingDialog();
		return false;
	}

	@Override
	public boolean onDataChanged(String key, BaseIntegralProxy dm) {
		// Only the user-data group key from this view model's own UserModel triggers a reload;
		// other models and keys go straight to super.
		if (dm.equals(dataModel) && "USER_DATA_GROUP_KEY".equals(key)) {
			loadUserInfo();	
		}
		return super.onDataChanged(key, dm);
	}
	/**
	 * The user object comes from the model, while the displayed text comes from UserProfileStore.
	 * The phone is set before the flag because the flag is derived from bPhoneText: an empty phone
	 * gives true, and then the phone command opens its dialog.
	 */
	private void loadUserInfo() {
		userInfo = dataModel.loadUser();
		bBabyNicknameText.set(UserProfileStore.getName());

		bPhoneText.set(UserProfileStore.getPhone());

		bHeadUrl.set(UserProfileStore.getUserIcon());
		bIsNullPhone.set(TextUtils.isEmpty(bPhoneText.get()));
		
	}
	@Override
	public boolean onDataResult(String reqId, Object loadData,DataResult<?> loadResult) {
		// 如果 在AddImgModel 中处理了这个事件
		if (addImgModel.isAddImgKey(reqId)) {
			bHeadUrl.set("file://"+loadData);
			userInfo.setIcon(bHeadUrl.get());
			dataModel.modifyUserIcon(bHeadUrl.get());
		}  else if(dataModel.isEditRequest(reqId)){
			
				// On edit success the server's icon replaces the local one only when the response
				// carries a user object; the screen then closes.
				ToastUtils.showTip(getContext(), MessageIds.USER_EDIT_SUCCESS);
				if (((UserInfoData)loadData).getUserInfo()!=null) {
					userInfo.setIcon(((UserInfoData)loadData).getUserInfo().getIcon());
				}
				finish();
			}else if (dataModel.isIconRequest(reqId)) {
				ToastUtils.showText(getContext(), "修改头像成功！！");
			}
		// Every result, whether matched above or not, still reaches the base class.
		return super.onDataResult(reqId, loadData,loadResult);
	}


	/**
	 * The flag is ignored; each resume rereads the stored profile.
	 */
	public void onResume(boolean p) {
		loadUserInfo();
	}

	@Override
	public boolean onRequestEnd(String reqId, int status) {
		hideWaitingDialog();
		return false;
	}
	@Override
	protected boolean hasCachedData() {
		return true;
	}
	
	public void reload() {
		loadUserInfo();
	}

	/**
	 * The nickname and phone dialogs and the avatar upload announce a change with the login-state
	 * broadcast, so the fields are reloaded when it arrives.
	 */
	@Override
	public void onLoginStateChanged(boolean isLogin) {
		loadUserInfo();
	}

	public void onLanguageChanged() {

	}
	
	
	

	static class OpenNicknameDialogCommand extends ViewClickCommand {
		final PersonInfoEditViewModel viewModel;

		OpenNicknameDialogCommand(PersonInfoEditViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			// The dialog is built around its view model, and all configuration and the show call
			// go through that view model.
			NickNameDialogViewModel vm = new NickNameDialogViewModel(this.viewModel.getContext());
			new NicknameDialog(this.viewModel.getContext(), vm);
			vm.setCancelable(true);
			vm.setCanceledOnTouchOutside(true);
			vm.show();
		}
	}

	static class OpenBindPhoneDialogCommand extends ViewClickCommand {
		final PersonInfoEditViewModel viewModel;

		OpenBindPhoneDialogCommand(PersonInfoEditViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			// Only an empty stored phone opens the validation dialog; with a phone already bound
			// the click does nothing.
			if (TextUtils.isEmpty(this.viewModel.bPhoneText.get())) {
				ValidationPhoneDialogViewModel vm = new ValidationPhoneDialogViewModel(this.viewModel.getContext());
				new ValidationPhoneDialog(this.viewModel.getContext(), vm);
				vm.setCancelable(true);
				vm.setCanceledOnTouchOutside(true);
				vm.show();
			}
		}
	}

	static class PickAvatarCommand extends ViewClickCommand {
		final PersonInfoEditViewModel viewModel;

		PickAvatarCommand(PersonInfoEditViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			// The cast requires an Activity context. The picked image returns through onActivityResult
			// and onDataResult.
			this.viewModel.addImgModel.pickImage((Activity) this.viewModel.getContext());
		}
	}
}
