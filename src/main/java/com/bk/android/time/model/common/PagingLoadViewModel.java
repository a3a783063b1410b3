/*
 * Drives a paged list screen from the request callbacks of the DataModel returned by
 * getPagingModel(). Callbacks whose reqId matches that model are handled here, and all others pass
 * to the superclass. onRequestStart and onRequestEnd show and hide a full loading view, a header
 * flag or a footer flag. bRefreshComplete records whether a pull-to-refresh load is in flight, so
 * those views stay hidden during it. Scroll callbacks from the bound list show the go-to-top
 * button and ask the model for the next page when the end is near.
 */
package com.bk.android.time.model.common;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.bk.android.binding.command.ScrollCommand;
import com.bk.android.binding.command.ScrollStateChangedCommand;
import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.data.RequestManager;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.widget.binding.command.RefreshCommand;
import com.bk.android.time.util.MessageIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

public abstract class PagingLoadViewModel extends BaseNetDataViewModel implements AbsListView.OnScrollListener{

    /**
     * Shared with HeadFootViewModel. It is set true in onRequestStart for a non-initial load that
     * is not a next-page load, and cleared in onRequestEnd.
     */
    public final BooleanObservable bHeadLoadingVisibility = new BooleanObservable(false);
    /**
     * Set for next-page loads only, and cleared with the header flag when the request ends.
     */
    public final BooleanObservable bFootLoadingVisibility = new BooleanObservable(false);

    /**
     * Its two loading flags are the very same observable instances as the fields above, so setting
     * either one here also updates a footer bound to this object.
     */
    public final HeadFootViewModel bFootViewModel = new HeadFootViewModel();

    /**
     * 滚动状态变化
     */
    public final ScrollStateChangedCommand bOnScrollStateChangedCommand = new ScrollStateChangedCommand() {

        @Override
        public void onStateChanged(AbsListView view, int scrollState) {
            // Forwards to onScrollStateChanged below, where go-to-top visibility and next-page
            // loading are decided.
            onScrollStateChanged(view, scrollState);
        }

    };

    /**
     * 滚动
     */
    public final ScrollCommand bOnScrollCommand = new ScrollCommand() {

        @Override
        public void onScrolled(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
            onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    };

    /**
     * 表示数据加载完成
     */
    public final BooleanObservable bRefreshComplete = new BooleanObservable(
            true);

    /**
     * 表示是否可以刷新
     */
    final public BooleanObservable bRefreshEnabled = new BooleanObservable(true);

    /**
     * 刷新回调
     */
    public final RefreshCommand bOnRefresh = new RefreshCommand() {

        @Override
        public void onRefresh(PullToRefreshBase<?> refreshView) {
            // While bRefreshComplete is false, a pull-driven load is in progress. onRequestStart then
            // shows no loading views, and onRequestEnd only sets the flag back to true.
            bRefreshComplete.set(false);
            // With no further page, the flag is set back at once, so the pull indicator ends
            // without any request.
            if (hasNextPage()) {
                bRefreshComplete.set(false);
                // onPullUpLoad is empty here. Unless a subclass starts a load, the flag stays
                // false until onRequestEnd or an error for this model sets it true.
                onPullUpLoad();
            } else {
                bRefreshComplete.set(true);
            }
        }

    };

    protected boolean hasNextPage() {
        return getPagingModel().hasNextPage();
    }

    protected void onPullUpLoad(){

    }

    /**
     * 回到顶部的控制按钮点击
     */
    public final ViewClickCommand bGotoTopCommand = new ViewClickCommand() {

        @Override
        public void onClick(View view) {
            resetGotoTop();
        }

    };

    public final IntegerObservable bGotoTop = new IntegerObservable();
    public final BooleanObservable bGotoTopVisibility = new BooleanObservable(
            false);

    public PagingLoadViewModel(Context context, NetActivityHost host) {
        super(context, host);
    }

    /**
     * Errors on this model's requests, other than no-network and need-login, are handled here.
     * During the initial load, r is re-queued when isRetryable says no data is held, and a toast
     * is shown otherwise. Errors on later pages stay silent. Either way, any pending pull is ended
     * and false is returned without calling the superclass.
     */
    @Override
    public boolean onRequestError(Runnable r, String reqId, int status) {
        // Statuses 5 and 6 go to the superclass even when the request is this model's.
        if ((status != RequestManager.STATUS_NO_NET
                && status != RequestManager.STATUS_NEED_LOGIN)
                && getPagingModel().isModelTag(reqId)) {
            if (getPagingModel().isInitialLoad()) {
                if (isRetryable(reqId)) {
                    queueNetTask(r);
                } else {
                    ToastUtils.showToastById(getContext(), MessageIds.PAGE_LOAD_ERROR);
                }
            }
            bRefreshComplete.set(true);
            return false;
        }
        return super.onRequestError(r, reqId, status);
    }

    /**
     * Same handling as onRequestError, but with no status filter, so every data error on this
     * model's requests stays here.
     */
    @Override
    public boolean onDataError(Runnable r, String reqId, Object fail) {
        if (getPagingModel().isModelTag(reqId)) {
            if (getPagingModel().isInitialLoad()) {
                if (isRetryable(reqId)) {
                    queueNetTask(r);
                } else {
                    ToastUtils.showToastById(getContext(), MessageIds.PAGE_LOAD_ERROR);
                }
            }
            bRefreshComplete.set(true);
            return false;
        }
        return super.onDataError(r, reqId, fail);
    }

    /**
     * 加载出错时是否显示重试界面，否则以提示显示
     */
    @Override
    protected boolean isRetryable(String reqId) {
        return getPagingModel().isDataEmpty();
    }

    /**
     * Indicators appear only while no pull is in progress. An initial load with auto-load on shows
     * the full loading view. Otherwise a next-page load sets the footer flag, and any other load
     * sets the header flag; an initial load with isAutoLoadEnabled() false is one example. For
     * this model, false is returned either way.
     */
    @Override
    public boolean onRequestStart(String reqId, int status) {
        if (getPagingModel().isModelTag(reqId)) {
            if (bRefreshComplete.get()) {
                if (getPagingModel().isInitialLoad() && isAutoLoadEnabled()) {
                    // 初次加载时显示加载界面
                    showLoading();
                } else {
                    if (getPagingModel().isLoadingNextPage()) {
                        // 分页加载时显示在尾的进度提示正在加载
                        bFootLoadingVisibility.set(true);
                    } else {
                        // 分页加载时到头的进度提示正在加载
                        bHeadLoadingVisibility.set(true);
                    }
                }
                return false;
            }
            return false;
        }
        return super.onRequestStart(reqId, status);
    }

    @Override
    public boolean onDataResult(String reqId, Object data, DataResult<?> result) {
        return super.onDataResult(reqId, data, result);
    }

    /**
     * 刷新此处是判断刷新是否结束还有判断是否显示进度头尾显示动画
     */
    @Override
    public boolean onRequestEnd(String reqId, int status) {
        if (getPagingModel().isModelTag(reqId)) {
            // When true, hide everything onRequestStart may have shown. When false, the load came
            // from a pull and setting it true ends that pull.
            if (bRefreshComplete.get()) {
                hideLoading();
                bFootLoadingVisibility.set(false);
                bHeadLoadingVisibility.set(false);
            } else {
                bRefreshComplete.set(true);
            }
            return false;
        }
        return super.onRequestEnd(reqId, status);
    }

    /**
     * Status updates for this model's requests return false whatever the pull state; only other
     * requests reach the superclass.
     */
    @Override
    public boolean onRequestStatus(String reqId, int status) {
        if (getPagingModel().isModelTag(reqId)) {
            if (bRefreshComplete.get()) {

                return false;
            }
            return false;
        } else {
            return super.onRequestStatus(reqId, status);
        }
    }

    /**
     * Reports cached data whenever the paging model already holds items.
     */
    @Override
    protected boolean hasCachedData() {
        return !getPagingModel().isDataEmpty();
    }

    /**
     * Called afresh on every callback, scroll event and footer tap, and never stored in this
     * class.
     */
    protected abstract DataModel<?, ?> getPagingModel();

    /**
     * A subclass returning false makes an initial load set the header flag instead of showing the
     * full loading view.
     */
    protected boolean isAutoLoadEnabled() {
        return true;
    }

    protected boolean canLoadPrevPage() {
        return getPagingModel().canLoadPrev();
    }

    protected boolean canLoadNextPage() {
        return getPagingModel().canLoadNext();
    }

    @Override
    public void onScrollStateChanged(AbsListView v, int scrollState) {
        int firstVisible = v.getFirstVisiblePosition();
        // The button appears once the first row has scrolled off the top, for example at first
        // visible position 3.
        if (firstVisible > 0) {
            bGotoTopVisibility.set(true);
        } else {
            bGotoTopVisibility.set(false);
        }
        if (v.getCount() > 0) {
            // Nothing loads while the list sits at position 0, unless a touch scroll is under way
            // and the first child's top is not 0. Otherwise the position checks below run.
            if (firstVisible == 0
                    && !(scrollState == SCROLL_STATE_TOUCH_SCROLL && v
                    .getChildAt(0).getTop() != 0)) {
            } else {
                // Near the end means the last visible position reaches the final two indexes. With
                // 20 items, positions 18 and 19 qualify.
                if (v.getLastVisiblePosition() >= v.getCount() - 2) {
                    if (canLoadNextPage()) {
                        getPagingModel().loadMore(true);
                    }
                } else if (firstVisible <= 1) {
                    if (canLoadPrevPage()) {
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Run by bGotoTopCommand. It writes 0 to bGotoTop and hides the button until the next
     * scroll-state change shows it again.
     */
    public void resetGotoTop() {
        bGotoTop.set(0);
        bGotoTopVisibility.set(false);
    }

    /**
     * Binding context for the list footer: it shares the outer progress flags and offers a tap
     * target that requests the next page.
     */
    public class HeadFootViewModel {
        public final BooleanObservable bHeadLoadingVisibility = PagingLoadViewModel.this.bHeadLoadingVisibility;
        public final BooleanObservable bFootLoadingVisibility = PagingLoadViewModel.this.bFootLoadingVisibility;
        public final BooleanObservable bIsNotNext = new BooleanObservable(false);
        public final ViewClickCommand bLoadClickCommand = new ViewClickCommand() {

            @Override
            public void onClick(View view) {
                // Calls loadMore(true) without checking canLoadNextPage, unlike the scroll path.
                getPagingModel().loadMore(true);
            }
        };
    }

}
