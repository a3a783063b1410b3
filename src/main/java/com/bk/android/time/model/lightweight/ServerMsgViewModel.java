/*
 * Shows a paged list of server messages of one type, plus header badges. ServerMessageListModel
 * loads the data, and each result is rebuilt by bindListData into ItemViewModels through toItem.
 * bindListData also pushes unread counts to the NewServerMsgModel singleton. Refreshes are gated
 * by three flags: listInitialized, set by startLoading; resumed, set by startLoading or
 * resumeLoading and cleared by clearUnread; and pendingSync, which records a refresh requested
 * while paused so resumeLoading runs it once. Header badges follow msgModel's comment and post
 * message states. Clicking an item marks it read and, depending on its action, opens its URL
 * inside or outside the app.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.ServerMessageInfo;
import com.bk.android.time.entity.ServerMessageListData;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.common.DataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.Emoji;
import com.bk.android.util.DateUtils;
import com.didizq.R;
import com.google.gson.Gson;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

public class ServerMsgViewModel extends PagingLoadViewModel {
	private Gson gson = new Gson();
	/**
	 * 头部关注和新用户tip
	 */
    public class HeaderViewModel {
    	// 供外部命令类访问所在的 ViewModel
    	final ServerMsgViewModel outer = ServerMsgViewModel.this;
    	/**
    	 * Set from msgModel.hasCommentMessages in updateHeaderState and cleared locally by
    	 * ClearFollowBadgeCommand.
    	 */
    	public final BooleanObservable bHasNewFocus = new BooleanObservable(false); 
		/**
		 * Set from msgModel.hasPostMessages and cleared by OpenSysMsgCommand before it navigates.
		 */
		public final BooleanObservable bHasNewRecord = new BooleanObservable(false);
		public final BooleanObservable bIsAdminRoleVisibility = new BooleanObservable(false);
    	public final ViewClickCommand bNewFollowClickCommend = new ClearFollowBadgeCommand(this);
    	
    	public final ViewClickCommand bNewUserClickCommend = new OpenSysMsgCommand(this);
    }
	
	/**
	 * 头部view model
	 */
	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();
	/**
	 * Replaced as a whole by bindListData; onRequestStart and onRequestEnd treat an empty list as
	 * the first load.
	 */
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final IntegerObservable bHeaderTemplate = new IntegerObservable();

	public final ItemClickCommand bOnItemClickCommand = new OpenMessageCommand(this);
	private ServerMessageListModel listModel;
	/**
	 * Stays false until startLoading; before that, change events and onResume never refresh.
	 */
	private boolean listInitialized;
	private boolean resumed;
	/**
	 * Records a refresh asked for while resumed is false; resumeLoading consumes it.
	 */
	private boolean pendingSync;
	private NewServerMsgModel msgModel;

	public ServerMsgViewModel(Context context, NetActivityHost host, int messageType) {
		super(context, host);
		msgModel = NewServerMsgModel.getInstance();
		msgModel.addCallBack(this);
		listModel = new ServerMessageListModel(messageType);
		listModel.addCallBack(this);
		bHeaderTemplate.set(0);
	}
	
	
	@Override
	protected DataModel<?, ?> getPagingModel() {
		return listModel;
	}


	/**
	 * Praise messages show record_praise when content is "1" and record_has_new otherwise; all
	 * other actions show emoji-converted content. bIsNew is the inverse of the read status, and
	 * action 0 gets no right drawable. The first mix entry with a non-empty image URL decides the
	 * picture: for [null, video with "", album "a.jpg", video "b.jpg"] the album flag is set and
	 * the URL is a.jpg.
	 */
	private ItemViewModel toItem(
			ServerMessageInfo info) {
		ItemViewModel vm = new ItemViewModel();
		vm.mDataSource = info;
		vm.bName.set(info.getUserName());
		vm.bIconSrc.set(info.getUserIcon());
		vm.bCommentTime.set(DateUtils.formatTime(info.getCreatetime()));
		if(ServerMessageInfo.ACTION_BABY_NEW_PRAISE==info.getAction()){
			if ("1".equals(info.getContent())) {
				vm.bPostContent.set(getString(R.string.record_praise));
			}else{
				vm.bPostContent.set(getString(R.string.record_has_new));
			}
		}else{
	    vm.bPostContent.set(Emoji.toEditable(info.getContent()));
		}
		vm.bIsNew.set(!info.isStatus());
		vm.bTitleDrawableRightRes
				.set(info.getAction() == 0 ? 0 : R.drawable.ic_can_jump_tip);
		 MixDataInfo mediaFile = null;
		// The loop visits every entry, but the null check on mediaFile means only the first usable
		// one sets flags.
		for(MixDataInfo data:MixDataInfo.parseMixDataList(info.getMixContent())){
			if (data == null || TextUtils.isEmpty(data.getImgUrl())) {
				continue;
			}
			//只要找到第一个有效的媒体文件就行
			if(mediaFile==null){
				if("album".equals(data.getClazz())){
					vm.bIsPhotoAlbum.set(true);
				}else if ("video".equals(data.getClazz())) {
					vm.bIsVideo.set(true);
				}
				mediaFile = data;
			}
		}
		if (mediaFile != null) {
			vm.bContentImgUrl.set(mediaFile.getImgUrl());
		} else {
			// With no usable image the URL is cleared to null.
			vm.bContentImgUrl.set(null);
		}
		return vm;
	}
	
	public class ItemViewModel {
		public final StringObservable bName = new StringObservable();
		
		public final StringObservable bIconSrc = new StringObservable();
		
		public final StringObservable bCommentTime = new StringObservable();
		
		public final StringObservable bContentImgUrl = new StringObservable();
		
		public final ObjectObservable bPostContent = new ObjectObservable();
		
		public final IntegerObservable bTitleDrawableRightRes = new IntegerObservable();
		
		public final BooleanObservable bIsNew = new BooleanObservable();
		public final BooleanObservable bIsPhotoAlbum = new BooleanObservable(false);
		public final BooleanObservable bIsVideo = new BooleanObservable(false);
		
		/**
		 * Backing entity; clicks and clearUnread flip its status to read directly.
		 */
		public ServerMessageInfo mDataSource;
	}
	
	private void bindListData(ServerMessageListData data) {
		// The response object is used only for its unread count; the items themselves come from
		// listModel's data list.
		NewServerMsgModel.getInstance().updateSysCount(
				data.getData().getUnreadcount());
		
		ArrayListObservable<ItemViewModel> rItems = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		for (int i = 0; i < listModel.getDataList().size(); i++) {
			ItemViewModel vm = toItem(listModel.getDataList().get(i));
			if (vm != null) {
				rItems.add(vm);
			}
		}
		// setAll swaps in the rebuilt list in one call, then the empty flag follows its new size.
		bItems.setAll(rItems);
		bIsEmpty.set(bItems.isEmpty());
		// Once the list is bound, the singleton's system count is set to 0.
		msgModel.updateSysCount(0);
	}

	@Override
	public boolean onRequestStart(String reqId, int status) {
		// While the list is still empty, a list request shows the loading view only if
		// bRefreshComplete is true, and base handling is skipped either way.
		if (listModel.isModelTag(reqId) && bItems.isEmpty()) {
			if (bRefreshComplete.get()) {
				showLoading();
			}
			return false;
		} 
		return super.onRequestStart(reqId, status);
	}

	@Override
	public boolean onDataChanged(String key, BaseIntegralProxy dm) {
		// Both the new-system-message key from msgModel and any change from listModel lead to a
		// refresh when resumed, or to pendingSync when paused.
		if (listInitialized) {
			if (msgModel.equals(dm) && "HAS_NEW_SYS_MSG".equals(key)) {
				if(resumed){
					listModel.refresh();
					}else{
				pendingSync = true;
			}
					}
					
			if (listModel.equals(dm)) {
				if(resumed){
				listModel.refresh();
				}else{
				pendingSync = true;
				}
				}	
		}
		return super.onDataChanged(key, dm);
	}

	@Override
	public boolean onDataResult(String reqId, Object result,DataResult<?> loadResult) {
		// List results are consumed here and return true without reaching super; msgModel results
		// update the header and then continue to super.
		if (listModel.isModelTag(reqId)) {
			bindListData((ServerMessageListData) result);
			return true;
			}else if(msgModel.isOwnRequest(reqId)){
				updateHeaderState();
			}
		return super.onDataResult(reqId, result, loadResult);
	}
	@Override
	public boolean onRequestEnd(String reqId, int status) {
		// Mirrors onRequestStart: the first load hides the loading view and sets bRefreshComplete.
		if (listModel.isModelTag(reqId) && bItems.isEmpty()) {
			hideLoading();
			bRefreshComplete.set(true);
			return false;
		} 
		return super.onRequestEnd(reqId, status);
	}
	
	/**
	 * The flag is unused. Example: after clearUnread sets resumed to false, onResume only sets
	 * pendingSync, and the next resumeLoading performs a single refresh.
	 */
	public void onResume(boolean fromNewIntent) {
		if (listInitialized) {
			if(resumed){
				listModel.refresh();
				}else{
				pendingSync = true;
				}
			}
	}


	/**
	 * Returns at once if already resumed, so a pending refresh runs at most once per pause.
	 */
	public void resumeLoading() {
		if (resumed) return;
		resumed =true;
		if (pendingSync) {
			pendingSync = false;
			listModel.refresh();
		}
	}

	public void markAllRead() {
		listModel.markAllRead();
	}

	/**
	 * Must run before events and onResume can refresh. It clears any pending request, marks the
	 * list resumed and initialized, then loads the list and the header.
	 */
	public void startLoading() {
		pendingSync = false;
		resumed = true;
		listInitialized = true;
		listModel.refresh();
		updateHeaderState();
	}
	/**
	 * Pauses automatic refreshes, asks the model to mark all messages read, and updates the shown
	 * items in place without reloading. It depends on every item's mDataSource being set by
	 * toItem.
	 */
	public void clearUnread() {
		resumed = false;
		listModel.markAllRead();
		for(ItemViewModel vm : bItems) {
			vm.mDataSource.setStatus(true);
			vm.bIsNew.set(false);
		}
	}
	public void updateHeaderState() {
		bHeaderViewModel.bHasNewFocus.set(msgModel.hasCommentMessages());
		 bHeaderViewModel.bHasNewRecord.set(msgModel.hasPostMessages()) ;
	}

	static class OpenMessageCommand extends ItemClickCommand {
		final ServerMsgViewModel viewModel;

		OpenMessageCommand(ServerMsgViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onItemClick(AdapterView<?> view, View item, int position, long id) {
			// The item is marked read locally before its action is checked, so actions that open
			// nothing still clear the new flag.
			ServerMsgViewModel.ItemViewModel vm = (ServerMsgViewModel.ItemViewModel) view.getItemAtPosition(position);
			if (vm != null) {
				vm.mDataSource.setStatus(true);
				vm.bIsNew.set(false);
				switch (vm.mDataSource.getAction()) {
					// Internal URLs open in the app's web page with the action data as the
					// address.
					case ServerMessageInfo.ACTION_INTERIOR_URL:
						Navigator.openCommonWeb(this.viewModel.getContext(), vm.mDataSource.getActionData());
						return;
					case ServerMessageInfo.ACTION_EXTERNAL_URL:
						// External URLs use a VIEW intent tagged with this package's name under
						// the browser application-id extra.
						Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(vm.mDataSource.getActionData()));
						webIntent.putExtra("com.android.browser.application_id", this.viewModel.getContext().getPackageName());
						// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
						webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.viewModel.getContext().startActivity(webIntent);
						return;
					// Any other action only marks the item read.
					default:
						return;
				}
			}
		}
	}

	static class ClearFollowBadgeCommand extends ViewClickCommand {
		final ServerMsgViewModel.HeaderViewModel header;

		ClearFollowBadgeCommand(ServerMsgViewModel.HeaderViewModel header) {
			this.header = header;
		}

		@Override
		public void onClick(View v) {
			// Clears the badge on the screen only; msgModel is left unchanged.
			this.header.bHasNewFocus.set(false);
		}
	}

	static class OpenSysMsgCommand extends ViewClickCommand {
		final ServerMsgViewModel.HeaderViewModel header;

		OpenSysMsgCommand(ServerMsgViewModel.HeaderViewModel header) {
			this.header = header;
		}

		@Override
		public void onClick(View v) {
			this.header.bHasNewRecord.set(false);
			// The outer reference gives the header command its enclosing view model's context.
			Navigator.openSysMsg(this.header.outer.getContext());
		}
	}
}
