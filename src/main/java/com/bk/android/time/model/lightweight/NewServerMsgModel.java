/*
 * Polls the server for new-message counts and posts a system notification whenever the last unread
 * time moves forward. start picks an interval from the network type and schedules run on the app
 * main handler. run sends the one reused request while the screen is on and notifications or fast
 * polling are enabled, and always reposts itself. Two receivers registered in the constructor
 * react to connectivity changes and to screen on/off. notifyDataResult replaces msgInfo, which the
 * count getters read; updateFeedbackCount and updateSysCount push local counts through the same
 * path.
 */
package com.bk.android.time.model.lightweight;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.request.net.NewServerMsgRequest;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.entity.NewServerMsgData;
import com.bk.android.time.entity.NewServerMsgInfo;
import com.bk.android.time.entity.ServerMessageInfo;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.util.Logger;
import com.bk.android.util.NetUtil;
import com.didizq.R;

/**
 * 实时新消息提醒器
 * 
 */
public class NewServerMsgModel extends BaseIntegralProxy implements Runnable {

	/**
	 * Ignored until start has run once. Afterwards every connectivity broadcast calls refreshNow,
	 * which reschedules only if the computed interval changed.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && context != null && !firstRun) {
				Logger.log(logTag, "on NetWorkChange");
				refreshNow();
			}
		}
	}

	/**
	 * While the screen is off, run sets pendingRefresh instead of sending. Screen-on replays that
	 * missed poll at once through start(true).
	 */
	private class ScreenStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && context != null && !firstRun) {
				Logger.log(logTag, "on ScreenOpenStateChange");
				if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					screenOn = false;
				} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					screenOn = true;
					if (pendingRefresh) {
						pendingRefresh = false;
						start(true);
					}
				}
			}
		}
	}

	private static NewServerMsgModel instance = null;

	protected static final String logTag;
	static {
		logTag = NewServerMsgModel.class.getSimpleName();
	}

	/**
	 * Stays true until the first start call; both receivers and run do nothing until then.
	 */
	private boolean firstRun = true;
	private NewServerMsgRequest msgRequest;
	private NetworkChangeReceiver networkReceiver;
	private ScreenStateReceiver screenReceiver;
	/**
	 * Initially true when the keyguard is not in restricted input mode.
	 */
	private boolean screenOn;
	private boolean notificationsEnabled;
	/**
	 * Milliseconds, set by start from getPollInterval; an unknown network type would yield 0.
	 */
	private int pollInterval;
	private String requestId;
	private NewServerMsgInfo msgInfo;
	private boolean pendingRefresh;
	private boolean fastPolling;
	/**
	 * Gates schedulePoll. Set by run when it sends, and by start(true); start(false) clears it
	 * before its delayed first run.
	 */
	private boolean scheduled;

	/**
	 * Returns 0 for no network, 1 for Wi-Fi, 2 for any other connection.
	 */
	private static int getNetworkType(Context context) {
		return NetUtil.isNetworkAvailable(context) ? (NetUtil.isWifi(context) ? 1 : 2) : 0;
	}

	public static NewServerMsgModel getInstance() {
		if (null == instance) {
			instance = new NewServerMsgModel();
		}
		return instance;
	}

	/**
	 * The title and text default to resource strings with the count filled in. A new system
	 * message replaces them with its own title and content. For ACTION_BABY_NEW_PRAISE the content
	 * becomes one of two strings, chosen by whether the content is "1". An empty title falls back
	 * to a resource string. Sent as TYPE_SYS_MSG, so a tap takes the system-message branch of
	 * handleMessageIntent.
	 */
	private void notifyNewMessages(int count) {
		if (notificationsEnabled && count > 0) {
			ServerMessageInfo newSysMsg = msgInfo.getNewSysMsg();
			String msgTitle = getString(R.string.tip_has_new_post_msg);
			String msgContent = getString(R.string.tip_has_new_post_msg_info,
					new Object[] { Integer.valueOf(count) });
			if (null != newSysMsg) {
				msgTitle = newSysMsg.getTitle();
				msgContent = newSysMsg.getContent();
				final int type = newSysMsg.getAction();
				if (ServerMessageInfo.ACTION_BABY_NEW_PRAISE == type) {
					msgContent = getString(R.string.record_has_new);
					if ("1".equals(newSysMsg.getContent())) {
						msgContent = getString(R.string.record_praise);
					}
				}
				if (TextUtils.isEmpty(msgTitle)) {
					msgTitle = getString(R.string.family_relation_member);
				}
			}

			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setType(MessageInfo.TYPE_SYS_MSG);
			messageInfo.setNoticeType(MessageInfo.NOTICE_TYPE_NOTIFICATION);
			messageInfo.setTitle(msgTitle);
			messageInfo.setTicker(getString(R.string.tip_has_new_post_msg));
			messageInfo.setMsg(msgContent);
			MessageModel.showNotification(messageInfo);
		}
	}

	/**
	 * Fast mode: Wi-Fi 60000 ms (1 min), other 180000 ms (3 min). Normal mode: 360000 ms (6 min)
	 * and 1800000 ms (30 min). No network gives Integer.MAX_VALUE, about 24.8 days.
	 */
	private int getPollInterval(int networkType) {
		if (fastPolling) {
			switch (networkType) {
			case 0:
				return Integer.MAX_VALUE;
			case 1:
				return 60000;
			case 2:
				return 3 * 60000;
			}
		} else {
			switch (networkType) {
			case 0:
				return Integer.MAX_VALUE;
			case 1:
				return 6 * 60000;
			case 2:
				return 30 * 60000;
			}
		}
		return 0;
	}

	/**
	 * One request object is reused by every poll, so requestId never changes. isOwnRequest
	 * therefore matches every poll reply and the local results from the update methods.
	 */
	private NewServerMsgModel() {
		msgRequest = new NewServerMsgRequest();
		requestId = msgRequest.getRequestId();
		msgInfo = new NewServerMsgInfo();
		networkReceiver = new NetworkChangeReceiver();
		getContext().registerReceiver(networkReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		screenReceiver = new ScreenStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		getContext().registerReceiver(screenReceiver, filter);
		screenOn = !((KeyguardManager) getContext().getSystemService(
				Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
		notificationsEnabled = AppSettings.getInstance()
				.isMessagePushEnabled();
	}

	/**
	 * Reposts run a full interval later, but only once polling has been marked scheduled.
	 */
	private void schedulePoll() {
		if (scheduled) {
			App.getMainHandler().removeCallbacks(this);
			App.getMainHandler().postDelayed(this, pollInterval);
		}
	}

	/**
	 * Stores the count as the feedback size, which getFeedbackCount reads. It then feeds a local
	 * "200" result through notifyDataResult so listeners refresh without a network call.
	 */
	public void updateFeedbackCount(int count) {
		msgInfo.setNewFeedbackSize(count);
		NewServerMsgData newSvrMsgData = new NewServerMsgData();
		newSvrMsgData.setData(msgInfo);
		newSvrMsgData.setResultCode("200");
		notifyDataResult(requestId, newSvrMsgData, null);
		schedulePoll();
	}

	@Override
	protected void notifyRequestError(Runnable task, String reqId, int status) {
	}

	@Override
	protected void notifyDataError(Runnable task, String reqId, Object fail) {
	}

	@Override
	protected void notifyRequestStart(String requestId, int status) {
	}

	/**
	 * Notifies only when the system count is positive and the server's last unread time is later
	 * than the stored one. Storing that time afterwards stops the same batch from notifying twice.
	 * super always runs, so listeners get every result.
	 */
	@Override
	protected void notifyDataResult(String requestId, Object resultData, DataResult<?> result) {
		if (isOwnRequest(requestId)) {
			NewServerMsgData data = (NewServerMsgData) resultData;
			msgInfo = data.getData();
			if (hasSysMessages()
					&& AppSettings.getInstance()
							.getLastPostsUnreadTime() < msgInfo
							.getLastMsgUnreadTime()) {
				notifyNewMessages(getSysMsgCount());
				AppSettings.getInstance().setLastPostsUnreadTime(
						msgInfo.getLastMsgUnreadTime());
				notifyDataChanged("HAS_NEW_SYS_MSG");
			}
		}
		super.notifyDataResult(requestId, resultData, result);
	}

	@Override
	protected void notifyRequestEnd(String requestId, int statusCode) {
	}

	@Override
	protected void notifyRequestStatus(String requestId, int statusCode) {
	}

	public boolean hasNewFeedback() {
		return getFeedbackCount() > 0;
	}

	public boolean hasSysMessages() {
		return getSysMsgCount() > 0;
	}

	public boolean hasPostMessages() {
		return getPostCount() > 0;
	}

	public boolean hasCommentMessages() {
		return getCommentCount() > 0;
	}

	public int getPostCount() {
		return msgInfo.getNewRecordSize();
	}

	public int getCommentCount() {
		return msgInfo.getNewFocusSize();
	}

	public int getFeedbackCount() {
		return msgInfo.getNewFeedbackSize();
	}

	public int getSysMsgCount() {
		return msgInfo.getNewSysMsgSize();
	}

	public boolean isOwnRequest(String requestId) {
		return requestId.equals(this.requestId);
	}

	public void refreshNow() {
		start(false);
	}

	/**
	 * Before start it returns without reposting. Otherwise it removes pending callbacks and
	 * reposts itself, keeping exactly one pending run.
	 */
	@Override
	public void run() {
		if (firstRun) {
			return;
		}
		if (!screenOn) {
			pendingRefresh = true;
		} else if (notificationsEnabled || fastPolling) {
			scheduled = true;
			sendRequest(msgRequest);
		}
		App.getMainHandler().removeCallbacks(this);
		App.getMainHandler().postDelayed(this, pollInterval);
		Logger.log(logTag, "on Run");
	}

	/**
	 * Example: the first call stores the interval and posts run after 30000 ms with scheduled
	 * false. start(true) posts run at once. A later start(false) with an unchanged interval does
	 * nothing. The parameter shadows the field of the same name.
	 */
	public void start(boolean fastPolling) {
		int pollInterval = getPollInterval(getNetworkType(getContext()));
		if (firstRun || this.pollInterval != pollInterval || fastPolling) {
			this.pollInterval = pollInterval;
			firstRun = false;
			pendingRefresh = false;
			scheduled = true;
			App.getMainHandler().removeCallbacks(this);
			if (fastPolling) {
				App.getMainHandler().post(this);
			} else {
				scheduled = false;
				App.getMainHandler().postDelayed(this, 30 * 1000);
			}
			Logger.log(logTag, "on Start");
		}
	}

	/**
	 * Same as updateFeedbackCount, but stores the system message count.
	 */
	public void updateSysCount(int count) {
		msgInfo.setNewSysMsgSize(count);
		NewServerMsgData newSvrMsgData = new NewServerMsgData();
		newSvrMsgData.setData(msgInfo);
		newSvrMsgData.setResultCode("200");
		notifyDataResult(requestId, newSvrMsgData, null);
		schedulePoll();
	}
}
