package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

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
import com.bk.android.time.util.Emoji;
import com.bk.android.util.DateUtils;
import com.didizq.R;
import com.google.gson.Gson;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

/**
 * Paged list of one message type plus header badges. Reload requests are deferred while paused and
 * replayed by resumeLoading.
 */
public class ServerMsgViewModel extends PagingLoadViewModel {
	private Gson gson = new Gson();
	/**
	 * 头部关注和新用户tip
	 */
    public class HeaderViewModel {
    	// 供外部命令类访问所在的 ViewModel
    	final ServerMsgViewModel outer = ServerMsgViewModel.this;
    	public final BooleanObservable bHasNewFocus = new BooleanObservable(false); 
		public final BooleanObservable bHasNewRecord = new BooleanObservable(false);
		public final BooleanObservable bIsAdminRoleVisibility = new BooleanObservable(false);
    	public final ViewClickCommand bNewFollowClickCommend = new ServerMsgViewModel$HeaderViewModel$1(this);
    	
    	public final ViewClickCommand bNewUserClickCommend = new ServerMsgViewModel$HeaderViewModel$2(this);
    }
	
	/**
	 * 头部view model
	 */
	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();
	/**
	 * Replaced as a whole on each successful list load.
	 */
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final IntegerObservable bHeaderTemplate = new IntegerObservable();

	public final ItemClickCommand bOnItemClickCommand = new ServerMsgViewModel$1(this);
	private ServerMessageListModel listModel;
	/**
	 * Until startLoading sets listInitialized, resume and data-change events trigger nothing.
	 */
	private boolean listInitialized;
	private boolean resumed;
	/**
	 * Set when a reload is requested while resumed is false. It is cleared and replayed once by
	 * resumeLoading.
	 */
	private boolean pendingSync;
	private NewServerMsgModel feedbackModel;

	public ServerMsgViewModel(Context context, NetActivityHost host, int messageType) {
		super(context, host);
		feedbackModel = NewServerMsgModel.getInstance();
		feedbackModel.addCallBack(this);
		listModel = new ServerMessageListModel(messageType);
		listModel.addCallBack(this);
		bHeaderTemplate.set(0);
	}
	
	
	@Override
	protected DataModel<?, ?> getPagingModel() {
		return listModel;
	}


	/**
	 * Type 10 with content "1" shows the praise text, and any other type 10 shows the new-record
	 * text. Other types render their content with emoji.
	 */
	private ItemViewModel toItem(
			ServerMessageInfo cillection) {
		ItemViewModel vm = new ItemViewModel();
		vm.mDataSource = cillection;
		vm.bName.set(cillection.getUserName());
		vm.bIconSrc.set(cillection.getUserIcon());
		vm.bCommentTime.set(DateUtils.formatTime(cillection.getCreatetime()));
		if(10==cillection.getAction()){
			if ("1".equals(cillection.getContent())) {
				vm.bPostContent.set(getString(R.string.record_praise));
			}else{
				vm.bPostContent.set(getString(R.string.record_has_new));
			}
		}else{
	    vm.bPostContent.set(Emoji.toEditable(cillection.getContent()));
		}
		vm.bIsNew.set(!cillection.isStatus());
		vm.bTitleDrawableRightRes
				.set(cillection.getAction() == 0 ? 0 : R.drawable.ic_can_jump_tip);
		 MixDataInfo mediaFile = null;
		// Only the first entry with a non-empty URL supplies the image and the album or video
		// flag. Later entries are ignored.
		for(MixDataInfo data:MixDataInfo.parseMixDataList(cillection.getMixContent())){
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
		
		public ServerMessageInfo mDataSource;
	}
	
	/**
	 * Rebuilds from listModel's whole data list, so earlier pages stay. The shared system count is
	 * set from the server value, then reset to 0 once the items are bound.
	 */
	private void bindListData(ServerMessageListData data) {
		NewServerMsgModel.getInstance().updateSysCount(
				data.getData().getUnreadcount());
		
		ArrayListObservable<ItemViewModel> rItems = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		for (int i = 0; i < listModel.getDataList().size(); i++) {
			// The cast assumes the data list holds only ServerMessageInfo.
			ItemViewModel vm = toItem((ServerMessageInfo) listModel.getDataList().get(i));
			if (vm != null) {
				rItems.add(vm);
			}
		}
		bItems.setAll(rItems);
		bIsEmpty.set(bItems.isEmpty());
		feedbackModel.updateSysCount(0);
	}

	@Override
	public boolean onRequestStart(String iRequest, int result) {
		// For the first load, the loading view appears only when bRefreshComplete is true, and the
		// base handler is skipped.
		if (listModel.isModelTag(iRequest) && bItems.isEmpty()) {
			if (bRefreshComplete.get()) {
				showLoading();
			}
			return false;
		} 
		return super.onRequestStart(iRequest, result);
	}

	@Override
	public boolean onChildRequest(String iRequest, BaseIntegralProxy dm) {
		if (listInitialized) {
			// While resumed a change reloads at once; otherwise pendingSync defers it.
			if (feedbackModel.equals(dm) && "HAS_NEW_SYS_MSG".equals(iRequest)) {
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
		return super.onChildRequest(iRequest, dm);
	}

	@Override
	public boolean onDataResult(String iRequest, Object result,DataResult<?> loadResult) {
		if (listModel.isModelTag(iRequest)) {
			bindListData((ServerMessageListData) result);
			// List results return true without calling the base handler.
			return true;
			}else if(feedbackModel.isOwnRequest(iRequest)){
				updateHeaderState();
			}
		return super.onDataResult(iRequest, result, loadResult);
	}
	@Override
	public boolean onRequestFail(String iRequest, int result) {
		// Mirrors onRequestStart: the first load hides the loading view and sets bRefreshComplete.
		if (listModel.isModelTag(iRequest) && bItems.isEmpty()) {
			hideLoading();
			bRefreshComplete.set(true);
			return false;
		} 
		return super.onRequestFail(iRequest, result);
	}
	
	public void onResume(boolean fromNewIntent) {
		// After clearUnread has cleared resumed, this only marks a deferred reload.
		if (listInitialized) {
			if(resumed){
				listModel.refresh();
				}else{
				pendingSync = true;
				}
			}
	}


	public void resumeLoading() {
		// Repeat calls return early, so a deferred reload runs at most once.
		if (resumed) return;
		resumed =true;
		if (pendingSync) {
			pendingSync = false;
			listModel.refresh();
		}
	}

	public void reloadList() {
		// Only marks all read; no reload is started here.
		listModel.markAllRead();
	}

	/**
	 * Entry point: drops any stale deferred reload, starts the first load and reads the header
	 * badges.
	 */
	public void startLoading() {
		pendingSync = false;
		resumed = true;
		listInitialized = true;
		listModel.refresh();
		updateHeaderState();
	}
	/**
	 * Marks items read in the model and on screen without reloading. Reloads stay deferred until
	 * resumeLoading.
	 */
	public void clearUnread() {
		resumed = false;
		listModel.markAllRead();
		for(ItemViewModel vm : bItems) {
			// toItem always sets mDataSource, so it is never null here.
			vm.mDataSource.setStatus(true);
			vm.bIsNew.set(false);
		}
	}
	public void updateHeaderState() {
		bHeaderViewModel.bHasNewFocus.set(feedbackModel.hasCommentMessages());
		 bHeaderViewModel.bHasNewRecord.set(feedbackModel.hasPostMessages()) ;
	}
}
