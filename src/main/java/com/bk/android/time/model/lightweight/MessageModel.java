/*
 * Polls the server every five minutes for the current user's action messages and posts Android
 * notifications for new ones, at most one per message type in 24 hours. run reads the user id and
 * uuid, sends the request and reposts itself on a main-looper handler. The reply reaches
 * notifyDataResult, which stores the list and calls checkAndNotify. Shown times are kept per key
 * both in memory and in AppSettings; markShown writes both and cancels a posted notification. A
 * tapped notification fires a broadcast that handleMessageIntent routes, possibly through the
 * welcome screen.
 */
package com.bk.android.time.model.lightweight;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.data.request.net.ActionMessageRequest;
import com.bk.android.time.entity.ActionMessageListData;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.util.Logger;
import com.didizq.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MessageModel extends BaseIntegralProxy implements Runnable {

	/**
	 * Created lazily by getInstance; getKey and the static helpers read its userId and token.
	 */
	private static MessageModel instance = null;
	private static NotificationManager notificationManager = null;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * parseTimeOfToday formats today's date with dayFormat, then parses it joined with "HH:mm"
	 * through minuteFormat, using the default time zone.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat minuteFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * Cache in front of AppSettings, keyed by buildKey strings, so each key is read from settings
	 * once.
	 */
	private HashMap<String, Long> lastShownTimes = new HashMap<String, Long>();

	private String userId;
	private String token;

	private ActionMessageListData listData;

	private String requestId;

	private MessageModel() {
	}

	static {
		notificationManager = (NotificationManager) App.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Example: minuteOfDay "10:00" gives epoch millis for today at 10:00. Any parse failure is
	 * logged and baseTime is returned instead.
	 */
	private long parseTimeOfToday(long baseTime, String minuteOfDay) {
		try {
			String dayString = dayFormat.format(new Date());
			return minuteFormat.parse(dayString + " " + minuteOfDay).getTime();
		} catch (Exception e) {
			Logger.logException("MessageModel", e);
			return baseTime;
		}
	}

	/**
	 * markShown stores times from this clock, so the 24-hour check in checkAndNotify compares
	 * values from the same source whenever server time is known.
	 */
	private long currentTime() {
		Long serverTime = SessionHttpClient.getServerTime();
		if (null == serverTime) {
			return System.currentTimeMillis();
		} else {
			return serverTime;
		}
	}

	/**
	 * Uses the userId and token that run last read; both are null before the first run.
	 */
	public static String getKey(int type) {
		MessageModel instance = getInstance();
		return buildKey(type, instance.userId, instance.token);
	}

	/**
	 * Example: type T, user "42", token "abc" gives "T_42_abc". For TYPE_NET_NEWS, TYPE_NET_LISTEN
	 * and TYPE_NET_PRINT the token is left off, giving "T_42". A null user or token is appended as
	 * "null".
	 */
	public static String buildKey(int type, String userId, String token) {
		StringBuffer keyStr = new StringBuffer();
		keyStr.append(type);
		keyStr.append("_").append(userId);
		switch (type) {
		// 以下类型的key不拼接token
		case MessageInfo.TYPE_NET_NEWS:
		case MessageInfo.TYPE_NET_LISTEN:
		case MessageInfo.TYPE_NET_PRINT:
			break;
		default:
			keyStr.append("_").append(token);
			break;
		}
		return keyStr.toString();
	}

	/**
	 * Acts only on the message action carrying a MessageInfo extra. System messages open the main
	 * intent with EXTRA_CURRENT_ID 3. TYPE_NET_ENTER_APP opens the welcome screen only if the app
	 * was not entered. Vaccine and post-list types do nothing.
	 */
	public static void handleMessageIntent(Context context, Intent intent) {
		if ("com.bk.android.time.action.message".equals(intent
				.getAction())) {
			MessageInfo msgInfo = (MessageInfo) intent
					.getSerializableExtra("EXTRA_MESSAGE");
			if (msgInfo == null) {
				return;
			}
			if (msgInfo.getType() == MessageInfo.TYPE_VACCINE) {
			} else if (msgInfo.getType() == MessageInfo.TYPE_SYS_MSG) {
				Intent msgIntent = Navigator.createMainIntent(context);
				msgIntent.putExtra("EXTRA_CURRENT_ID", 3);
				msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Until the app has been entered, the main intent is handed in a list to
				// Navigator.openWelcome rather than started directly.
				if (!App.getInstance().isEnteredApp()) {
					ArrayList<Intent> args = new ArrayList<Intent>();
					args.add(msgIntent);
					Navigator.openWelcome(context, args);
				} else {
					context.startActivity(msgIntent);
				}
			} else if (msgInfo.getType() == MessageInfo.TYPE_GOTO_POST_LIST) {
			} else {
				if (msgInfo.getType() == MessageInfo.TYPE_NET_ENTER_APP) {
					if (!App.getInstance().isEnteredApp()) {
						Navigator.openWelcome(context, null);
					}
				}
			}
		}
	}

	/**
	 * Tag "MessageModel" and getMessageType serve as notification id and PendingIntent request
	 * code. A later message with the same message type therefore replaces the earlier
	 * notification, and FLAG_UPDATE_CURRENT refreshes its extras; markShown cancels with the same
	 * pair.
	 */
	public static void showNotification(MessageInfo msgInfo) {
		if (msgInfo != null) {
			Intent fireIntent = new Intent(
					"com.bk.android.time.action.message");
			fireIntent.putExtra("EXTRA_MESSAGE", msgInfo);
			// Addressed to this package, so the declared MessageReceiver gets it.
			fireIntent.setPackage(App.getInstance().getPackageName());
			PendingIntent pendingIntent = PendingIntent
					.getBroadcast(App.getInstance(), msgInfo.getMessageType(),
							fireIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					App.getInstance());
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentTitle(msgInfo.getTitle());
			builder.setContentText(msgInfo.getMsg());
			builder.setAutoCancel(true);
			builder.setTicker(msgInfo.getDisplayTicker());
			builder.setContentIntent(pendingIntent);
			// Posts either the default sound or the default vibration, never both.
			int sound = msgInfo.isNoticeSound() ? Notification.DEFAULT_SOUND
					: Notification.DEFAULT_VIBRATE;
			builder.setDefaults(sound);
			notificationManager.notify("MessageModel",
					msgInfo.getMessageType(), builder.build());
		}
	}

	public static MessageModel getInstance() {
		if (null == instance) {
			instance = new MessageModel();
		}
		return instance;
	}

	/**
	 * A notification-type message counts as new when its create time is later than its type's
	 * shown time. It is posted only if the shadow key type+2000 reads zero or was marked more than
	 * 86400000 ms (24 h) ago. Example: marked at t, a new message at t+23h is skipped, while one
	 * at t+25h is shown and re-marks the shadow key.
	 */
	private void checkAndNotify() {
		if (null == listData || null == listData.getData()
				|| "000000".equals(userId) || null == token) {
			return;
		}
		for (MessageInfo msgInfo : listData.getData()) {
			if (msgInfo.getNoticeType() == MessageInfo.NOTICE_TYPE_NOTIFICATION) {
				if (msgInfo.getCreatetime() > getLastShownTime(msgInfo
						.getType())) {
					int shownType = msgInfo.getType() + 2000;
					long shownTime = getLastShownTime(shownType);
					if (0 == shownTime || currentTime() - shownTime > 86400000) {
						markShown(shownType);
						showNotification(msgInfo);
					}
				}
			}
		}
	}

	@Override
	public void run() {
		// Only the request is skipped for the "000000" user or a null token; the next run is
		// always scheduled. Removing callbacks first keeps a single pending run. Each run takes the
		// current user, whose uuid serves as the token.
		userId = UserProfileStore.getUserId();
		token = UserProfileStore.getUid();
		if (!"000000".equals(userId) && null != token) {
			long time = System.currentTimeMillis();
			if (time >= parseTimeOfToday(time, "10:00")) {

			}
			ActionMessageRequest httpRequest = new ActionMessageRequest(userId,
					token);
			// Keeps the id so notifyDataResult handles only the reply to the latest poll.
			requestId = httpRequest.getRequestId();
			sendRequest(httpRequest);
		}
		handler.removeCallbacks(this);
		handler.postDelayed(this, 5 * 60 * 1000);
	}

	@Override
	protected void notifyRequestStart(String requestId, int status) {
	}

	/**
	 * Ignores other request ids. checkAndNotify runs before listeners hear
	 * ACTION_MESSAGE_DATA_GROUP_KEY, so they see the updated shown times.
	 */
	@Override
	protected void notifyDataResult(String requestId, Object data, DataResult<?> result) {
		if (requestId.equals(this.requestId)) {
			listData = (ActionMessageListData) data;
			checkAndNotify();
			notifyDataChanged("ACTION_MESSAGE_DATA_GROUP_KEY");
		}
	}

	@Override
	protected void notifyRequestError(Runnable task, String reqId, int status) {
	}

	@Override
	protected void notifyDataError(Runnable task, String reqId, Object fail) {
	}

	@Override
	protected void notifyRequestEnd(String requestId, int statusCode) {
	}

	/**
	 * A miss loads the value from AppSettings and caches it. After a user change the key differs,
	 * so the settings are read again.
	 */
	public long getLastShownTime(int type) {
		Long lastShow = lastShownTimes.get(getKey(type));
		if (null == lastShow) {
			lastShow = AppSettings.getInstance().getActionMessageLastTime(
					getKey(type));
			lastShownTimes.put(getKey(type), lastShow);
		}
		return lastShow;
	}

	/**
	 * Returns the first message of the given type, or null in the same guarded cases as
	 * checkAndNotify.
	 */
	public MessageInfo findMessage(int type) {
		if (null == listData || null == listData.getData()
				|| "000000".equals(userId) || null == token) {
			return null;
		}
		for (MessageInfo msgInfo : listData.getData()) {
			if (msgInfo.getType() == type) {
				return msgInfo;
			}
		}
		return null;
	}

	/**
	 * Does nothing for the "000000" user or a null token. Otherwise it stores the current time in
	 * settings and cache, notifies listeners, and cancels the posted notification of a
	 * notification-type message of that type.
	 */
	public void markShown(int type) {
		if ("000000".equals(userId) || null == token) {
			return;
		}
		long time = currentTime();
		AppSettings.getInstance().setActionMessageLastTime(getKey(type), time);
		lastShownTimes.put(getKey(type), time);
		notifyDataChanged("ACTION_MESSAGE_DATA_GROUP_KEY");
		MessageInfo msgInfo = findMessage(type);
		if (msgInfo != null
				&& msgInfo.getNoticeType() == MessageInfo.NOTICE_TYPE_NOTIFICATION) {
			notificationManager.cancel("MessageModel",
					msgInfo.getMessageType());
		}
	}
}
