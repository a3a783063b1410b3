/*
 * Drives the user-center screen: bindable name, avatar, coin total, login flag and new-feedback
 * badge, plus click commands that navigate to other screens. refreshLoginState chooses between a
 * logged-out look and updateProfileView, which reads UserProfileStore. It runs on resume, refresh,
 * login-state changes and the user-data group change of its own UserModel. The feedback badge
 * comes from the shared NewServerMsgModel singleton. It is read once in the constructor and again
 * whenever that model reports a result for one of its own requests. Request error, data error,
 * start and end callbacks all return false without showing anything.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.update.UpdateManager;
import com.bk.android.time.util.PriceFormatter;
import com.didizq.R;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

/*
 * 个人信息
 */
public class PersonalInfoViewModel extends BaseNetDataViewModel {
	
	/**
	 * Kept only so data-change events can be matched to this instance.
	 */
	private UserModel userDataModel;
	/**
	 * Shared singleton; registering this as a callback lets its own request results update the
	 * feedback badge.
	 */
	private NewServerMsgModel msgModel;

	
	public final StringObservable bHeadUrl=new StringObservable();
	/**
	 * Holds a resource-formatted string: the name with level, a setting tip, or a login tip.
	 */
	public final ObjectObservable bName = new ObjectObservable();
	
	/**
	 * Formatted coin total while logged in, empty string when logged out.
	 */
	public final StringObservable bTotalScore = new StringObservable();
	
	public final BooleanObservable bHasNewFeedback = new BooleanObservable(false);
	
	public final BooleanObservable bIsLogin = new BooleanObservable(false);

	// 登录按钮
	public final ViewClickCommand bLoginCM = new OpenLoginCommand(this);
	// 注册按钮
	public final ViewClickCommand bRegisterCM = new OpenRegisterCommand(this);

	// 进入详情界面
	public final ViewClickCommand bEditInfoClickCommand = new OpenPersonInfoEditCommand(this);
	
	// 收益界面
	public final ViewClickCommand bIncomeDetialsClickCommand = new OpenIncomeListCommand(this);
	
	// 任务赚虚拟币
	public final ViewClickCommand bTaskDoneClickCommand= new OpenAppTaskDoneCommand(this);
	
	// 关于
	public final ViewClickCommand bAbountClickCommend= new OpenAboutCommand(this);
	
	//意见反馈
	public final ViewClickCommand bFeedbackClickCommand= new OpenFeedbackCommand(this);
	
	//检查更新
	public final ViewClickCommand bCheckUpdateClickCommend= new CheckUpdateCommand(this);


	public PersonalInfoViewModel(Context context, NetActivityHost host) {
		super(context, host);
		userDataModel = new UserModel();
		userDataModel.addCallBack(PersonalInfoViewModel.this);
		msgModel=NewServerMsgModel.getInstance();
		msgModel.addCallBack(this);
		// Run after registering so the badge reflects the singleton's current state before any
		// request result arrives.
		updateFeedbackState();

	}

	/**
	 * A non-empty stored name is formatted into user_name_with_level_in_more; a null or empty name
	 * shows the setting tip instead. Avatar and coin are copied as stored, the coin passed through
	 * PriceFormatter.format.
	 */
	private void updateProfileView() {
		String userName = UserProfileStore.getName();
		if (!TextUtils.isEmpty(userName)) {
			bName.set(getString(R.string.user_name_with_level_in_more, userName));
		} else {
			bName.set(getString(R.string.user_center_name_setting_tip));
		}
		
		
		bHeadUrl.set(UserProfileStore.getUserIcon());
		
		bTotalScore.set(PriceFormatter.format(UserProfileStore.getCoin()));
	}

	@Override
	public boolean onRequestError(Runnable retryTask, String reqId, int status) {
		return false;
	}

	@Override
	public boolean onDataError(Runnable retryTask, String reqId, Object loadData) {
		return false;
	}

	@Override
	public boolean onRequestStart(String reqId, int status) {
		return false;
	}

	@Override
	public boolean onDataChanged(String key, BaseIntegralProxy dm) {
// Reacts only to the user-data group key raised by this instance's UserModel.
if (dm.equals(userDataModel)&&"USER_DATA_GROUP_KEY".equals(key)) {
				
				refreshLoginState();
			}
		return super.onDataChanged(key, dm);
	}

	@Override
	public boolean onDataResult(String reqId, Object loadData,
			DataResult<?> loadResult) {
		// Only results of msgModel's own requests recompute the badge; all results still go to
		// super.
		if (msgModel.isOwnRequest(reqId)) {
			updateFeedbackState();
		}
		return super.onDataResult(reqId, loadData, loadResult);
	}

	@Override
	public boolean onRequestEnd(String reqId, int status) {
		return false;
	}

	/**
	 * The flag is ignored; each resume rechecks the login state.
	 */
	public void onResume(boolean p) {
		refreshLoginState();
	}

	@Override
	protected boolean hasCachedData() {
		return true;
	}
		public void onLoginChanged() {

		}

		public void onLogout() {
		}

		/** Called on every login-state change. */
		@Override
		public void onLoginStateChanged(boolean isLogin) {
			refreshLoginState();
		}

		/**
		 * Public entry for an explicit refresh, with the same effect as a login-state change.
		 */
		public void refresh() {
			refreshLoginState();
		}
		// 刷新登陆 和未登陆状态
		public void refreshLoginState() {
			// Logged out: score and avatar are cleared and the name shows the login hint.
			if (!UserProfileStore.isLoggedIn()) {
				bTotalScore.set("");
				bName.set(getString(R.string.user_center_name_login_tip));
				bHeadUrl.set(null);
				bIsLogin.set(false);
			}else{
				updateProfileView();
				// The login flag is set after the profile fields so bindings see filled values
				// when the flag turns true.
				bIsLogin.set(true);
			}
		}
		
		/**
		 * Copies the singleton's current feedback state; it makes no request of its own.
		 */
		public void updateFeedbackState() {
			bHasNewFeedback
					.set(msgModel.hasNewFeedback());
		}

	/**
	 * Each command keeps its view model only to reach its context for navigation.
	 */
	static class OpenLoginCommand extends ViewClickCommand {
		final PersonalInfoViewModel viewModel;

		OpenLoginCommand(PersonalInfoViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			Navigator.openLogin(this.viewModel.getContext());
		}
	}

	static class OpenRegisterCommand extends ViewClickCommand {
		final PersonalInfoViewModel viewModel;

		OpenRegisterCommand(PersonalInfoViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			Navigator.openRegister(this.viewModel.getContext());
		}
	}

	static class OpenPersonInfoEditCommand extends ViewClickCommand {
		final PersonalInfoViewModel viewModel;

		OpenPersonInfoEditCommand(PersonalInfoViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			// The edit screen opens only while logged in; a click while logged out does nothing.
			if (UserProfileStore.isLoggedIn()) {
				Navigator.openPersonInfoEdit(this.viewModel.getContext());
			}
		}
	}

	static class OpenIncomeListCommand extends ViewClickCommand {
		final PersonalInfoViewModel viewModel;

		OpenIncomeListCommand(PersonalInfoViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			Navigator.openIncomeList(this.viewModel.getContext());
		}
	}

	static class OpenAppTaskDoneCommand extends ViewClickCommand {
		final PersonalInfoViewModel viewModel;

		OpenAppTaskDoneCommand(PersonalInfoViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			Navigator.openAppTaskDone(this.viewModel.getContext());
		}
	}

	static class OpenAboutCommand extends ViewClickCommand {
		final PersonalInfoViewModel viewModel;

		OpenAboutCommand(PersonalInfoViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			Navigator.openAbout(this.viewModel.getContext());
		}
	}

	static class OpenFeedbackCommand extends ViewClickCommand {
		final PersonalInfoViewModel viewModel;

		OpenFeedbackCommand(PersonalInfoViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			Navigator.openFeedback(this.viewModel.getContext());
		}
	}

	static class CheckUpdateCommand extends ViewClickCommand {
		final PersonalInfoViewModel viewModel;

		CheckUpdateCommand(PersonalInfoViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			// The cast requires the view model's context to be an Activity.
			UpdateManager.showUpdateDialog((Activity) this.viewModel.getContext());
		}
	}
}
