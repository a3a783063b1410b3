/*
 * Shows a paged list of tasks: a task model loads the data, and onDataResult turns each task into
 * an ItemViewModel with an icon, name, category, view count and time. The bound list and an empty
 * flag then update the view. A tap on a row opens that task's detail screen. loadData starts a
 * refresh, and the paging base class reaches the same model through getPagingModel.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ViewItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.WechatTask;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.common.DataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class WechatTaskListViewModel extends PagingLoadViewModel {


    public WechatTaskListViewModel(Context context, NetActivityHost activityHost) {
        super(context, activityHost);
        // wechatModel is declared below, but its initializer runs before this line, so it is
        // already set.
        wechatModel.addCallBack(this);
    }

    public class ItemViewModel {
        public WechatTask mDataSource;
        public final StringObservable bName = new StringObservable();
        public final StringObservable bTime = new StringObservable();
        /**
         * A fixed default that the constructor never changes, so every row shows the same price.
         */
        public final StringObservable bPrice = new StringObservable("0.30元");
        public final StringObservable bIconUrl = new StringObservable();
        public final StringObservable bCategory = new StringObservable();
        public final StringObservable bBroswer = new StringObservable();

        public ItemViewModel(WechatTask wechatTask) {
            this.mDataSource = wechatTask;
            bIconUrl.set(wechatTask.getIconUrl());
            bName.set(wechatTask.getName());
            bCategory.set(wechatTask.getCategory());
            // The browse count is concatenated with a fixed suffix, so a count of 12 becomes
            // "12人浏览".
            bBroswer.set(wechatTask.getBrowseCount() +"人浏览");
            bTime.set(wechatTask.getTime());
        }

    }

    public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<>(ItemViewModel.class);
    public final BooleanObservable bIsEmpty = new BooleanObservable(false);
    public final ViewItemClickCommand bOnItemClickCommand = new ViewItemClickCommand() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes bItems, which refreshItems keeps in the model's list order.
            ItemViewModel vm = bItems.get(position);
            // A null row, or a row without a task, is ignored instead of opening the detail
            // screen.
            if(vm != null && vm.mDataSource != null){
                Navigator.openWechatTaskDetail(getContext(),vm.mDataSource);
            }
        }
    };
    private WechatTaskModel wechatModel = new WechatTaskModel();

    /**
     * Rebuilds every row from the model's full list, swaps them into bItems at once, then updates
     * the empty flag.
     */
    private void refreshItems() {
        ArrayList<WechatTask> dataSource = wechatModel.getDataList();
        ArrayListObservable<ItemViewModel> tmpItems = new ArrayListObservable<>(ItemViewModel.class);
        for (WechatTask data : dataSource) {
            tmpItems.add(new ItemViewModel(data));
        }

        bItems.setAll(tmpItems);
        bIsEmpty.set(bItems.isEmpty());
    }

    /**
     * Reads the bound list, so it reports empty until the first refreshItems.
     */
    protected boolean isDataEmpty() {
        return bItems.isEmpty();
    }


    @Override
    public boolean onDataError(Runnable callback, String reqId, Object param) {
        return super.onDataError(callback, reqId, param);
    }

    @Override
    public boolean onDataChanged(String key, BaseIntegralProxy proxy) {
        return super.onDataChanged(key, proxy);
    }

    @Override
    public boolean onDataResult(String reqId, Object pagingItems, DataResult<?> item) {
        // Returning true means the data response was handled here, and the base onDataResult is
        // skipped for it.
        if (wechatModel.isModelTag(reqId)) {
            refreshItems();
            return true;
        }
        return super.onDataResult(reqId, pagingItems, item);
    }

    /**
     * Only starts a refresh; the rows change when the result reaches onDataResult.
     */
    public void loadData() {
        wechatModel.refresh();
    }


    public void onPause() {
    }

    @Override
    protected DataModel<?, ?> getPagingModel() {
        return wechatModel;
    }
}
