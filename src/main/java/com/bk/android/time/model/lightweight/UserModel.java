/*
 * Keeps the logged-in user's profile in UserProfileStore and sends user-related network requests.
 * Each request method stores its request id. notifyDataResult matches a reply against these ids to
 * save the returned user, log in or refetch, then passes it on to super. Every save ends in
 * notifyUserChanged, which fires USER_DATA_GROUP_KEY on all live instances in the static weak
 * group. Login, logout and icon replies also broadcast a login-state-change intent.
 */
package com.bk.android.time.model.lightweight;

import android.content.Intent;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.request.net.AutoLoginRequest;
import com.bk.android.time.data.request.net.EditUserInfoRequest;
import com.bk.android.time.data.request.net.GetRewardRequest;
import com.bk.android.time.data.request.net.InputInviteCodeRequest;
import com.bk.android.time.data.request.net.ModifyNicknameRequest;
import com.bk.android.time.data.request.net.ModifyUserIconRequest;
import com.bk.android.time.data.request.net.UserInfoRequest;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.BaseIntegralProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class UserModel extends BaseIntegralProxy {

	public static String loginCode = "10066";
	public static String logoutCode = "10057";

	/**
	 * One id per request kind. A new request of a kind replaces its id, so only the latest reply
	 * of that kind is matched.
	 */
	private String profileRequestId;
	private String editInfoRequestId;
	private String userInfoRequestId;
	private String detailRequestId;
	private String autoLoginRequestId;
	private String inviteRequestId;
	private String nicknameRequestId;
	private String iconRequestId;
	private String rewardRequestId;

	/** Every live UserModel: the user data group is one, so a save through any of them reaches the listeners of all. */
	private static final ArrayList<WeakReference<UserModel>> group = new ArrayList<WeakReference<UserModel>>();

	/**
	 * Only a weak reference is held, so joining the group does not keep a model alive; cleared
	 * entries are dropped in notifyUserChanged.
	 */
	public UserModel() {
		synchronized (group) {
			group.add(new WeakReference<UserModel>(this));
		}
	}

	/**
	 * Walks the group under its lock. A cleared reference is removed through the iterator; every
	 * other model fires USER_DATA_GROUP_KEY to its own listeners.
	 */
	private void notifyUserChanged() {
		synchronized (group) {
			for (Iterator<WeakReference<UserModel>> it = group.iterator(); it.hasNext();) {
				UserModel model = it.next().get();
				if (model == null) {
					it.remove();
				} else {
					model.notifyDataChanged("USER_DATA_GROUP_KEY");
				}
			}
		}
	}

	/**
	 * A null user is ignored. Otherwise the user is stored, the relogin check for that id is set
	 * to "0", and the login-state broadcast is sent.
	 */
	public void login(UserInfo userInfo) {
		if (null != userInfo) {
			saveUser(userInfo);
			AppSettings.getInstance().setReloginCheck(userInfo.getId(), "0");
			getContext().sendBroadcast(new Intent("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));
		}
	}

	/**
	 * The detail branch replaces resultData with the inner UserInfo before super runs, so listeners
	 * receive the user, not the wrapper. A reward reply triggers a fresh user fetch. super is
	 * called for every request id.
	 */
	@Override
	protected void notifyDataResult(String requestId, Object resultData, DataResult<?> result) {
		// Ids are checked in order and the first match wins. A user-info reply is stored through
		// saveUser.
		if (isUserInfoRequest(requestId)) {
			UserInfoData data = (UserInfoData) resultData;
			saveUser(data.getData());
		} else if (isEditRequest(requestId)) {
			UserInfoData userInfoData = (UserInfoData) resultData;
			saveUserData(userInfoData.getData());
		} else if (requestId.equals(profileRequestId)) {
		} else if (requestId.equals(detailRequestId)) {
			UserInfoData data = (UserInfoData) resultData;
			resultData = data.getData();
		} else if (requestId.equals(autoLoginRequestId)) {
			UserInfoData data = (UserInfoData) resultData;
			// An auto-login reply goes through login, so it also sets the relogin check and
			// broadcasts.
			login(data.getData());
		} else if (isIconRequest(requestId)) {
			UserInfoData data = (UserInfoData) resultData;
			saveUser(data.getData());
			getContext().sendBroadcast(new Intent("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));
		} else if (isRewardRequest(requestId)) {
			// The refetched user is saved when its reply arrives in the user-info branch.
			fetchUserInfo();// 重新获取用户信息
		}
		super.notifyDataResult(requestId, resultData, result);
	}

	/**
	 * 修改用户信息
	 * 
	 * @param address
	 *            具体地址
	 * @param consignee
	 *            收件人
	 * @param contact
	 *            收件人号码
	 * @param zipCode
	 *            邮编
	 */
	public void editUserInfo(String address, String consignee, String contact,
			String zipCode) {
		EditUserInfoRequest request = new EditUserInfoRequest(address, consignee,
				contact, zipCode);
		editInfoRequestId = request.getRequestId();
		sendRequest(request);
	}

	/**
	 * Clears the store through saveUser(null), then broadcasts the login-state change.
	 */
	public void logout() {
		saveUser(null);
		getContext().sendBroadcast(new Intent("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));
	}

	public void saveUser(UserInfo userInfo) {
		saveUserData(userInfo);
	}

	public boolean isAutoLoginRequest(String requestId) {
		return requestId.equals(autoLoginRequestId);
	}

	public void autoLogin() {
		AutoLoginRequest autoLoginRequest = new AutoLoginRequest();
		autoLoginRequestId = autoLoginRequest.getRequestId();
		sendRequest(autoLoginRequest);
	}

	/**
	 * With null, every profile field is reset to "" or 0, role to 1 and level to 0. With a user,
	 * the fields are copied over but role and level are left unchanged. Both paths end in
	 * notifyUserChanged.
	 */
	public void saveUserData(UserInfo userInfo) {
		if (null == userInfo) {
			UserProfileStore.setName("");
			UserProfileStore.setUserIcon("");
			UserProfileStore.setSex("");
			UserProfileStore.setBirthday("");
			UserProfileStore.setCity("");
			UserProfileStore.setHobby("");
			UserProfileStore.setWorkedCount(0);
			UserProfileStore.setAddress("");
			UserProfileStore.setConsignee("");
			UserProfileStore.setZipcode("");
			UserProfileStore.setPhone("");
			UserProfileStore.setUserId("");
			UserProfileStore.setCoin(0);
			UserProfileStore.setTotalScore(0);
			UserProfileStore.setSharingScore(0);
			UserProfileStore.setInviteCode("");
			UserProfileStore.setInviteUid("");
			UserProfileStore.setUid("");
			UserProfileStore.setRole(1);
			UserProfileStore.setLevel(0);// 默认0
		} else {
			UserProfileStore.setUserId(userInfo.getId());
			UserProfileStore.setUid(userInfo.getUuid());
			UserProfileStore.setName(userInfo.getName());
			UserProfileStore.setUserIcon(userInfo.getIcon());
			UserProfileStore.setSex(userInfo.getSex());
			UserProfileStore.setCity(userInfo.getCity());
			UserProfileStore.setHobby(userInfo.getHobby());
			UserProfileStore.setBirthday(userInfo.getBirthday());
			UserProfileStore.setWorkedCount(userInfo.getWorkedCount());
			UserProfileStore.setAddress(userInfo.getAddress());
			UserProfileStore.setConsignee(userInfo.getConsignee());
			UserProfileStore.setZipcode(userInfo.getZipCode());
			UserProfileStore.setPhone(userInfo.getPhone());
			UserProfileStore.setCoin(userInfo.getCoin());
			UserProfileStore.setTotalScore(userInfo.getTotalScore());// 设置总积分
			UserProfileStore.setSharingScore(userInfo.getSharingScore());// 设置分享积分
			UserProfileStore.setInviteCode(userInfo.getInviteCode());// 设置邀请码
			UserProfileStore.setInviteUid(userInfo.getInviteUid());

		}
		notifyUserChanged();
	}

	/**
	 * 输入邀請碼
	 * 
	 * @param invite
	 *            邀请码
	 */
	public void inputInviteCode(String invite) {
		// The reply is not handled here; it goes straight to super, where isInviteRequest lets
		// listeners recognise it.
		InputInviteCodeRequest inviteRequest = new InputInviteCodeRequest(invite);
		inviteRequestId = inviteRequest.getRequestId();
		sendRequest(inviteRequest);
	}

	/**
	 * Builds a fresh UserInfo from the store. Role and level are not copied.
	 */
	public UserInfo loadUser() {
		UserInfo userInfo = new UserInfo();
		userInfo.setId(UserProfileStore.getUserId());
		userInfo.setUuid(UserProfileStore.getUid());
		userInfo.setName(UserProfileStore.getName());
		userInfo.setIcon(UserProfileStore.getUserIcon());
		userInfo.setSex(UserProfileStore.getSex());
		userInfo.setCity(UserProfileStore.getCity());
		userInfo.setHobby(UserProfileStore.getHobby());
		userInfo.setBirthday(UserProfileStore.getBirthday());
		userInfo.setWorkedCount(UserProfileStore.getWorkedCount());
		userInfo.setAddress(UserProfileStore.getAddress());
		userInfo.setConsignee(UserProfileStore.getConsignee());
		userInfo.setZipCode(UserProfileStore.getZipcode());
		userInfo.setPhone(UserProfileStore.getPhone());
		userInfo.setCoin(UserProfileStore.getCoin());
		userInfo.setTotalScore(UserProfileStore.getTotalScore());
		userInfo.setSharingScore(UserProfileStore.getSharingScore());
		userInfo.setInviteCode(UserProfileStore.getInviteCode());
		userInfo.setInviteUid(UserProfileStore.getInviteUid());
		return userInfo;
	}

	public boolean isInviteRequest(String requestId) {
		return requestId.equals(inviteRequestId);
	}

	public void fetchUserInfo() {
		UserInfoRequest infoRequest = new UserInfoRequest();
		userInfoRequestId = infoRequest.getRequestId();
		sendRequest(infoRequest);
	}

	/**
	 * 修改用户别名
	 * 
	 * @param nickname
	 *            用户别名
	 */
	public void modifyNickname(String nickname) {
		// Like the invite request, the reply is passed to super unchanged; isNicknameRequest
		// identifies it.
		ModifyNicknameRequest nicknameRequest = new ModifyNicknameRequest(
				nickname);
		nicknameRequestId = nicknameRequest.getRequestId();
		sendRequest(nicknameRequest);
	}

	/**
	 * When the reply arrives, notifyDataResult calls fetchUserInfo to reload the user.
	 */
	public void fetchReward() {
		GetRewardRequest rewardRequest = new GetRewardRequest();
		rewardRequestId = rewardRequest.getRequestId();
		sendRequest(rewardRequest);
	}

	public boolean isNicknameRequest(String requestId) {
		return requestId.equals(nicknameRequestId);
	}

	/**
	 * 修改头像
	 * 
	 * @param id
	 *            图片ID
	 */
	public void modifyUserIcon(String id) {
		// The reply is saved through saveUser and followed by the login-state broadcast.
		ModifyUserIconRequest iconRequest = new ModifyUserIconRequest(id);
		iconRequestId = iconRequest.getRequestId();
		sendRequest(iconRequest);
	}

	public boolean isIconRequest(String requestId) {
		return requestId.equals(iconRequestId);
	}

	/**
	 * 更新个人信息
	 * 
	 */
	public void updateUserInfo(String name) {
		// Shares editInfoRequestId with editUserInfo, so the reply to whichever was sent last is
		// saved through saveUserData.
		EditUserInfoRequest request = new EditUserInfoRequest(name);
		editInfoRequestId = request.getRequestId();
		sendRequest(request);
	}

	public boolean isEditRequest(String requestId) {
		return requestId.equals(editInfoRequestId);
	}

	public boolean isRewardRequest(String requestId) {
		return requestId.equals(rewardRequestId);
	}

	public boolean isUserInfoRequest(String requestId) {
		return requestId.equals(userInfoRequestId);
	}
}
