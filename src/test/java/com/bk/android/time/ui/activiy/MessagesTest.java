package com.bk.android.time.ui.activiy;

import static com.bk.android.time.ServerTesting.field;
import static com.bk.android.time.ServerTesting.finishing;
import static com.bk.android.time.ServerTesting.register;
import static com.bk.android.time.ServerTesting.startServer;
import static com.bk.android.time.ServerTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.data.DataResult;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.lightweight.FeedbackViewModel;
import com.bk.android.time.model.lightweight.MessageModel;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.model.lightweight.ServerMsgViewModel;
import com.bk.android.time.model.lightweight.UserModel;
import com.didizq.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** System messages, the new-message poll, its notification and the feedback badge, and the deep link. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void setUp() throws Exception {
		startServer();
		UserProfileStore.setUserId("");
		// The poll's singleton of an earlier test holds that test's application.
		Field instance = NewServerMsgModel.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Cleared by reflection, so no test sees an instance built against an earlier test's
		// application.
		instance.set(null, null);
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	private static void logIn() throws Exception {
		// The login answers on another thread, so the helper waits for the stored logged-in state.
		new UserModel().autoLogin();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return UserProfileStore.isLoggedIn();
			}
		});
	}

	/** A friend on another device enters the logged-in user's invite code: the server notices the user. */
	private static void friendEntersTheInviteCode() throws Exception {
		// The friend uses its own device id, so the server treats it as a separate user. Its
		// invite leaves one new unread message for the logged-in user.
		String friend = IncomeListActivityTest.call("autoLogin", "friend", null, "").get("uid").getAsString();
		IncomeListActivityTest.call("inputInviteCode", "friend", friend, "invite_code=" + UserProfileStore.getInviteCode());
	}

	/** The notification manager the message notifications go to. */
	private static NotificationManager notifications() throws Exception {
		// Read from MessageModel's field, so the test inspects the same manager the app posts to.
		return (NotificationManager) field(MessageModel.class, "notificationManager");
	}

	/** Unread messages of the logged-in user as the server counts them. */
	private static int unreadOnServer() throws Exception {
		// Asks the server directly as the current user. The system_msg field of the reply's data
		// is that user's unread count.
		HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.getBaseUrl() + "newapi/querymsgs").openConnection();
		c.setRequestProperty("x-uid", UserProfileStore.getUserId());
		InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8");
		try {
			return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").get("system_msg").getAsInt();
		} finally {
			in.close();
		}
	}

	@Test
	public void unreadSystemMessagesShowOpenTheirPageAndAreMarkedReadOnLeaving() throws Exception {
		logIn();
		// A freshly logged-in user starts with 2 unread system messages on the server.
		assertEquals(2, unreadOnServer());
		ActivityController<SysMsgActivity> controller = Robolectric.buildActivity(SysMsgActivity.class).setup();
		SysMsgActivity screen = controller.get();
		assertEquals(screen.getString(R.string.tip_sys_msg),
				((TextView) screen.findViewById(R.id.base_head_title_tv)).getText().toString());
		final ListView list = (ListView) screen.findViewById(R.id.sys_msg_lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		// The list is newest first: item 0 is the help message that can open a page, and item 1 is
		// the welcome message that cannot.
		ServerMsgViewModel.ItemViewModel help = (ServerMsgViewModel.ItemViewModel) list.getAdapter().getItem(0);
		ServerMsgViewModel.ItemViewModel welcome = (ServerMsgViewModel.ItemViewModel) list.getAdapter().getItem(1);
		assertTrue(help.bIsNew.get() && welcome.bIsNew.get());
		assertEquals("不会做任务？看看常见问题。", help.bPostContent.get().toString());
		// Only an item that opens something shows the jump drawable; the other has 0 as its
		// drawable.
		assertEquals(R.drawable.ic_can_jump_tip, (int) help.bTitleDrawableRightRes.get());
		assertEquals(0, (int) welcome.bTitleDrawableRightRes.get());

		// Action 4 opens its page in the web screen; action 0 opens nothing.
		shadowOf(list).performItemClick(1);
		// Item 1 is clicked first, so the single started intent can only come from item 0.
		shadowOf(list).performItemClick(0);
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(ApiServer.getBaseUrl() + "view/faq", web.getStringExtra("extra_name_url"));
		// The welcome item started nothing.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		// Opening or clicking items does not mark them read on the server.
		assertEquals(2, unreadOnServer());

		// Leaving the screen marks the items read locally at once, and on the server shortly
		// after.
		controller.pause();
		assertFalse(welcome.bIsNew.get());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return unreadOnServer() == 0;
			}
		});
		// The screen has taken the answer: a mark-all-read still in flight would skip the next one.
		final Object listModel = field(field(screen.getSupportFragmentManager().getFragments().get(0), "viewModel"), "listModel");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !(Boolean) field(listModel, "readingAll");
			}
		});

		// A message that arrives later is marked read on the next leaving as well.
		friendEntersTheInviteCode();
		// The friend's invite adds exactly one unread message.
		assertEquals(1, unreadOnServer());
		controller.resume();
		// Resume followed by pause is a second leaving, which must mark the new message read too.
		controller.pause();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return unreadOnServer() == 0;
			}
		});
	}

	@Test
	public void actionMessagePollNotifiesTheUsersNewNoticeAndStoresWhenItWasShown() throws Exception {
		logIn();
		friendEntersTheInviteCode();
		final NotificationManager manager = notifications();
		// Runs one round directly instead of waiting for a schedule.
		MessageModel.getInstance().run();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The single invite leaves exactly one notification.
				return shadowOf(manager).size() == 1;
			}
		});
		assertEquals("邀请奖励", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		// The time the notice was shown is stored under the key MessageModel.getKey builds for
		// 2004. Any positive value passes.
		assertTrue(AppSettings.getInstance().getActionMessageLastTime(MessageModel.getKey(2004)) > 0);
	}

	@Test
	public void aNoticeNamingAFriendWhoseNicknameHoldsAnUnclosedTagShowsWhole() throws Exception {
		register("13800007777", "secret1");
		String inviter = UserProfileStore.getUserId();
		String code = UserProfileStore.getInviteCode();
		// A friend, who typed a tag halfway into the nickname, enters the inviter's code.
		UserProfileStore.setUserId(AbsNetDataRequest.request(new NetRequest("POST", "uname=13800008888&password=secret2&name="
				+ URLEncoder.encode("小明[/微笑", "UTF-8"), "adduser"), UserInfoData.class).getData().getId());
		// Requests are sent as whichever user UserProfileStore holds, so the id is switched to the
		// new friend for adduser and inputInviteCode.
		assertTrue(AbsNetDataRequest.request(new NetRequest("POST", "invite_code=" + code, "inputInviteCode"), SimpleData.class).isSuccess());

		// Switching back makes the list load the inviter's messages.
		UserProfileStore.setUserId(inviter);
		final ListView list = (ListView) Robolectric.setupActivity(SysMsgActivity.class).findViewById(R.id.sys_msg_lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The inviter now sees three messages, with the notice first.
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		ServerMsgViewModel.ItemViewModel notice = (ServerMsgViewModel.ItemViewModel) list.getAdapter().getItem(0);
		// The nickname's unclosed [/ sequence appears verbatim in the notice, and the rest of the
		// sentence after it is still there.
		assertEquals("好友小明[/微笑填写了你的邀请码，奖励2元已到账", notice.bPostContent.get().toString());
	}

	@Test
	public void pollNotifiesNewMessagesAndTheTapOpensPageMe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Entering the app starts the poll; its first request goes out after 30 s.
		Robolectric.buildActivity(MainActivity.class).setup();
		// 31 s of looper time passes the first poll's 30 s delay. The request itself answers on
		// another thread, so the test waits for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		final NotificationManager manager = notifications();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).size() == 1;
			}
		});
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("新手帮助", notification.extras.getString(Notification.EXTRA_TITLE));

		// Sending the content intent may start more than one activity. The loop skips ahead to the
		// one for MainActivity.
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		while (opened != null && !MainActivity.class.getName().equals(opened.getComponent().getClassName())) {
			opened = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(opened);
		ViewPager pager = (ViewPager) Robolectric.buildActivity(MainActivity.class, opened).setup().get()
				.findViewById(R.id.main_vp);
		// Building MainActivity from that intent opens it on page 3.
		assertEquals(3, pager.getCurrentItem());

		// The next poll brings the same unread batch: no second notification.
		manager.cancelAll();
		// The listener flags that the next poll has answered, so the test can check for the
		// absence of a notification without waiting on a timeout.
		final boolean[] polled = new boolean[1];
		BaseIntegralProxy.DataListener listener = new BaseIntegralProxy.DataListener() {
			@Override
			public boolean onDataResult(String reqId, Object result, DataResult<?> item) {
				polled[0] = true;
				return false;
			}
		};
		NewServerMsgModel.getInstance().addCallBack(listener);
		// start(true) sends another poll, whose answer the listener reports.
		NewServerMsgModel.getInstance().start(true);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return polled[0];
			}
		});
		// The same unread batch posts no new notification after the earlier one was cancelled.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void staffReplyShowsTheFeedbackBadgeUntilTheThreadIsRead() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_3).performClick();
		final View badge = main.findViewById(R.id.me_feedback_new_tv);
		// The main screen logs in on its own, and the reply can be added only once a user id
		// exists.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return UserProfileStore.isLoggedIn();
			}
		});
		assertTrue(ApiServer.addFeedbackReply(UserProfileStore.getUserId(), "已到账，请查收。"));
		// The reply sits on the server, but the badge stays hidden until the poll fetches it.
		assertEquals(View.GONE, badge.getVisibility());
		// The poll's first request (after 30 s) brings the unread reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});

		((View) badge.getParent()).performClick();
		// Clicking the badge's parent row opens FeedbackActivity.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
		final ListView list = (ListView) Robolectric.buildActivity(FeedbackActivity.class, open).setup().get()
				.findViewById(R.id.feedback_lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		FeedbackViewModel.FeedbackItem reply = (FeedbackViewModel.FeedbackItem) list.getAdapter().getItem(0);
		assertEquals("已到账，请查收。", reply.bContent.get());
		// The staff reply's left view is hidden, and its time starts with today's date in
		// yyyy-MM-dd for the default locale.
		assertFalse(reply.bIsLeftViewShow.get());
		assertTrue(reply.bTime.get().startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())));
		// Opening the thread clears the badge on the main screen.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void deepLinkOpensTheAppAndAnInviteAsksForLoginFirst() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("baby://bbzslaunch/open"));
		assertEquals(ActionDispatchActivity.class.getName(),
				app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		ActionDispatchActivity dispatch = Robolectric.buildActivity(ActionDispatchActivity.class, link).setup().get();
		// A plain open link finishes the dispatch screen and starts the welcome screen.
		assertTrue(dispatch.isFinishing());
		assertEquals(WelcomeActiviy.class.getName(), shadowOf(dispatch).getNextStartedActivity().getComponent().getClassName());

		Intent invite = new Intent(Intent.ACTION_VIEW, Uri.parse("baby://bbzslaunch/invite_family?invite_code=AB12"));
		dispatch = Robolectric.buildActivity(ActionDispatchActivity.class, invite).setup().get();
		// An invite link keeps the dispatch screen open and asks for a login first.
		assertFalse(dispatch.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(dispatch).getNextStartedActivity().getComponent().getClassName());
		// A login made outside the login screen still lets the waiting dispatch screen finish.
		logIn();
		waitUntil(finishing(dispatch));
	}
}
