package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.util.PriceFormatter;
import com.didizq.R;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

/*
 * 个人信息
 */
public class PersonalInfoViewModel extends BaseNetDataViewModel {
	
	private UserModel userDataModel;
	private NewServerMsgModel loginModel;

	
	public final StringObservable bHeadUrl=new StringObservable();
	public final ObjectObservable bName = new ObjectObservable();
	
	public final StringObservable bTotalScore = new StringObservable();
	
	public final BooleanObservable bHasNewFeedback = new BooleanObservable(false);
	
	public final BooleanObservable bIsLogin = new BooleanObservable(false);

	// 登录按钮
	public final ViewClickCommand bLoginCM = new PersonalInfoViewModel$1(this);
	// 注册按钮
	public final ViewClickCommand bRegisterCM = new PersonalInfoViewModel$2(this);

	// 进入详情界面
	public final ViewClickCommand bEditInfoClickCommand = new PersonalInfoViewModel$3(this);
	
	// 收益界面
	public final ViewClickCommand bIncomeDetialsClickCommand = new PersonalInfoViewModel$4(this);
	
	// 任务赚虚拟币
	public final ViewClickCommand bTaskDoneClickCommand= new PersonalInfoViewModel$5(this);
	
	// 关于
	public final ViewClickCommand bAbountClickCommend= new PersonalInfoViewModel$6(this);
	
	//意见反馈
	public final ViewClickCommand bFeedbackClickCommand= new PersonalInfoViewModel$7(this);
	
	//检查更新
	public final ViewClickCommand bCheckUpdateClickCommend= new PersonalInfoViewModel$8(this);


	/**
	 * Each instance has its own UserModel but shares the NewServerMsgModel singleton. The feedback
	 * badge is set at once from its current state.
	 */
	public PersonalInfoViewModel(Context context, NetActivityHost host) {
		super(context, host);
		userDataModel = new UserModel();
		userDataModel.addCallBack(PersonalInfoViewModel.this);
		loginModel=NewServerMsgModel.getInstance();
		loginModel.addCallBack(this);
		updateFeedbackState();

	}

	/**
	 * An empty or null stored name shows the setup hint instead. The score is formatted by
	 * PriceFormatter.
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

	/**
	 * These handlers return false without calling the base implementations.
	 */
	@Override
	public boolean onRunnableResult(Runnable retryTask, String iRequest, int result) {
		return false;
	}

	@Override
	public boolean onRunnableFailure(Runnable retryTask, String iRequest, Object loadData) {
		return false;
	}

	@Override
	public boolean onRequestStart(String iRequest, int result) {
		return false;
	}

	@Override
	public boolean onChildRequest(String iRequest, BaseIntegralProxy dm) {
// Only the user-data group change from this instance's user model refreshes the header.
if (dm.equals(userDataModel)&&"USER_DATA_GROUP_KEY".equals(iRequest)) {
				
				refreshLoginState();
			}
		return super.onChildRequest(iRequest, dm);
	}

	@Override
	public boolean onDataResult(String iRequest, Object loadData,
			DataResult<?> loadResult) {
		// The feedback badge is re-read whenever a request of the shared message model succeeds.
		if (loginModel.isOwnRequest(iRequest)) {
			updateFeedbackState();
		}
		return super.onDataResult(iRequest, loadData, loadResult);
	}

	@Override
	public boolean onRequestFail(String iRequest, int result) {
		return false;
	}

	public void onResume(boolean p) {
		// Login state is re-read from UserProfileStore on every resume.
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
		public void onLoginStateChanged(boolean selectable) {
			refreshLoginState();
		}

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
				bIsLogin.set(true);
			}
		}
		
		public void updateFeedbackState() {
			// The badge mirrors hasNewFeedback of the shared message model.
			bHasNewFeedback
					.set(loginModel.hasLikeCount());
		}
}
