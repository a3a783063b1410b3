/*
 * Shows a paged list of sharing records: a list model loads the data, and onDataResult turns each
 * record into an ItemViewModel with a formatted time, score, name, icon and type label. The bound
 * list and an empty flag then update the view. loadData starts a refresh, and the paging base
 * class reaches the same model through getPagingModel.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.SharingInfo;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.BackgroundExecutor;
import com.bk.android.time.model.common.DataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.util.PriceFormatter;
import com.didizq.R;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SharingListViewModel extends PagingLoadViewModel {
    /**
     * One formatter shared by every item of this view model, giving text down to the minute.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    public SharingListViewModel(Context context, NetActivityHost activityHost) {
        super(context, activityHost);
        // sharingModel is declared below, but field initializers run before this line, so it is
        // already set.
        sharingModel.addCallBack(this);
    }

    public class ItemViewModel {
        public SharingInfo mDataSource;
        public final StringObservable bName = new StringObservable();
        public final StringObservable bTime = new StringObservable();
        public final StringObservable bType = new StringObservable();
        public final StringObservable bScore = new StringObservable();
        public final StringObservable bHeadUrl = new StringObservable();

        public ItemViewModel(SharingInfo sharingInfo) {
            this.mDataSource = sharingInfo;
            bTime.set(timeFormat.format(sharingInfo.getCreateTime()));
            bScore.set(PriceFormatter.formatPrice(sharingInfo.getScore()));
            if (!TextUtils.isEmpty(sharingInfo.getName())) {
                bName.set(sharingInfo.getName());
            } else {
                // An empty or missing name falls back to a string resource.
                bName.set(BackgroundExecutor.getString(R.string.user_center_name_setting_tip));
            }
            bHeadUrl.set(sharingInfo.getIcon());

            // Only type codes 4, 5 and 51 get a label; any other code leaves bType unset.
            if (sharingInfo.getType() == 4) {
                bType.set("好友邀请");
            } else if (sharingInfo.getType() == 5) {
                bType.set("好友分成");
            } else if (sharingInfo.getType() == 51) {
                bType.set("好友的好友分成");
            }
        }

    }

    public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<>(ItemViewModel.class);
    public final BooleanObservable bIsEmpty = new BooleanObservable(false);
    private SharingListModel sharingModel = new SharingListModel();

    /**
     * Rebuilds every item from the model's full list, replaces the bound list in one setAll call,
     * then updates the empty flag.
     */
    private void refreshItems() {
        ArrayList<SharingInfo> dataSource = sharingModel.getDataList();
        ArrayListObservable<ItemViewModel> tmpItems = new ArrayListObservable<>(ItemViewModel.class);
        for (SharingInfo data : dataSource) {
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
        // Returning true ends handling here, so the base onDataResult does not see this model's
        // results.
        if (sharingModel.isModelTag(reqId)) {
            refreshItems();
            return true;
        }
        return super.onDataResult(reqId, pagingItems, item);
    }

    public void loadData() {
        sharingModel.refresh();
    }


    public void onPause() {
    }

    /**
     * Gives the paging base class the same model that loadData refreshes.
     */
    @Override
    protected DataModel<?, ?> getPagingModel() {
        return sharingModel;
    }
}
