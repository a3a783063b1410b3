/*
 * Lists channel tasks from ChannelTaskModel as bound rows and opens a task through IntegralProxy
 * when its row is tapped. The constructor registers this view model as a callback on the task
 * model, so each refresh ends in onDataResult. That method rebuilds the row list from the model's
 * current data. reload, which also runs on every resume, asks the model to refresh.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.binding.command.OnItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.ChannelTask;
import com.bk.android.time.integral.IntegralProxy;
import com.bk.android.time.model.common.DataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.util.PriceFormatter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class ChannelTaskViewModel extends PagingLoadViewModel {

    /**
     * Row model that copies icon, name, description and formatted score from one ChannelTask;
     * mDataSource keeps the task for the click handler.
     */
    public class ItemViewModel {
        public final StringObservable bIconUrl = new StringObservable();
        public final StringObservable bName = new StringObservable();
        public final StringObservable bDesc = new StringObservable();
        public final StringObservable bPrice = new StringObservable();
        public ChannelTask mDataSource;

        public ItemViewModel(ChannelTask source) {
            mDataSource = source;
            bIconUrl.set(source.getIcon());
            bName.set(source.getName());
            bDesc.set(source.getDesc());
            bPrice.set(PriceFormatter.format(source.getScore()));
        }
    }

    public ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);

    public OnItemClickCommand bOnItemClickCommand;

    public BooleanObservable bIsEmpty = new BooleanObservable(false);
    public BooleanObservable bFootLoadingVisibility = new BooleanObservable(false);
    /**
     * ItemClickCommand uses this to open the tapped task.
     */
    IntegralProxy integralService;

    private ChannelTaskModel taskModel;

    @Override
    protected DataModel<?, ?> getPagingModel() {
        return taskModel;
    }

    /**
     * The flag is ignored; every resume reloads.
     */
    public void onResume(boolean fromForegrand) {
        reload();
    }

    protected ChannelTaskViewModel() {
        super(null, null);
        integralService = new IntegralProxy();
        ItemClickCommand itemClickCommand = new ItemClickCommand();
        itemClickCommand.viewModel = this;
        bOnItemClickCommand = itemClickCommand;
        taskModel = new ChannelTaskModel();
        taskModel.addCallBack(this);
    }

    @Override
    public boolean onDataError(Runnable r, String key, Object fail) {
        return super.onDataError(r, key, fail);
    }

    @Override
    public boolean onDataResult(String key, Object data, DataResult<?> dataResult) {
        boolean result = true;
        if (taskModel.isModelTag(key)) {
            // Rows are built into a separate list and swapped in with one setAll, so the bound
            // list changes once per result, and bIsEmpty follows the new size.
            ArrayListObservable<ItemViewModel> temp = new ArrayListObservable<ItemViewModel>(
                    ItemViewModel.class);
            for (ChannelTask item : taskModel.getDataList()) {
                temp.add(new ItemViewModel(item));
            }
            bItems.setAll(temp);
            bIsEmpty.set(bItems.isEmpty());
        } else {
            // Results for any other key go to the paging superclass.
            result = super.onDataResult(key, data, dataResult);
        }
        return result;
    }

    public void reload() {
        taskModel.refresh();
    }
}
