/*
 * Static entry points that start the app's screens from any Context. Most of them delegate to the
 * target activity's own start or launch helper. A few build the Intent here and add extras or
 * flags themselves.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.ApiUrls;
import com.bk.android.time.entity.WechatTask;
import com.bk.android.time.integral.bk.AppInfo;

import java.util.ArrayList;

public class Navigator {
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task forward and closes the
	 * activities above it, rather than stacking a second instance.
	 */
	public static Intent createMainIntent(Context context) {
		Intent intent = new Intent(context,MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	public static void openWithdrawType(Context context,int type) {
		WithdrawTypeActivity.start(context,type);
	}
	
	public static void openWechatTaskDetail(Context context,WechatTask wechatTask) {
		WechatTaskDetailActivity.launch(context, wechatTask);
	}
	
	public static void openAppTaskDetail(Context context,AppInfo appInfo) {
		AppTaskDetailActivity.launch(context, appInfo);
	}
	
	public static void openCommonWeb(Context context,String url) {
		CommonWebActivity.launch(context, url);
	}

	/**
	 * The list is stored under "EXTRA_INTENT_ARR" only when it is non-null; with null,
	 * MainActivity starts without that extra.
	 */
	public static void openMainWithResults(Context context,ArrayList<Parcelable> intentsList) {
		Intent intent = createMainIntent(context);
		if(intentsList != null){
			intent.putExtra("EXTRA_INTENT_ARR", intentsList);
		}
		context.startActivity(intent);
	}

	public static void openSysMsg(Context context){
		SysMsgActivity.start(context);
	}

	public static void openWelcome(Context context,ArrayList<Intent> intentsList) {
		WelcomeActiviy.start(context,intentsList);
	}

	public static void openFeedback(Context context) {
		FeedbackActivity.launch(context);
	}

	public static void openAbout(Context context) {
		context.startActivity(new Intent(context,AboutActivity.class));
	}
	
	public static void openSetting(Context context) {
		context.startActivity(new Intent(context,SettingActivity.class));
	}
	
	public static void openRegister(Context context){
		RegisterActivity.start(context);
	}
	
	/**
	 * LoginActivity is always started with 1 as its second argument.
	 */
	public static void openLogin(Context context){
		LoginActivity.start(context, 1);
	}
	
	/**
	 * Unlike openAbout and openSetting, this adds FLAG_ACTIVITY_NEW_TASK, so it can also be
	 * started from a Context that is not an Activity.
	 */
	public static void openPersonInfoEdit(Context context){
		Intent intent = new Intent(context,PersonInfoEditActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The stored id "000000" is replaced by "0" before the goods-list URL is built, so it becomes
	 * getGoodsListUrl("0"); any other id is used unchanged.
	 */
	public static void openCurrentUserAppInfo(Context context) {
		String userId = UserProfileStore.getUserId();
		if(UserProfileStore.getUserId().equals("000000")){
			userId = "0";
		}
		openCommonWeb(context,ApiUrls.getInstance().getGoodsListUrl(userId));
	}

	public static void openAppTaskDone(Context context) {
		AppTaskDoneActivity.launch(context);
	}

	public static void openIncomeList(Context context){
		IncomeListActivity.start(context);
	}

	public static void openSharingList(Context context){
		SharingListActivity.start(context);
	}

	public static void openSettingAccessTip(Context context){
		SettingAccessTipActivity.start(context);
	}

}
