/*
 * Shows a paged list of apps fetched by an AppListModel built with state code 2 and "1". Each time
 * one of the loader's results arrives, every row is rebuilt from the loader's data list. The base
 * PagingLoadViewModel drives loading through getPagingModel, while loadData and reload forward to
 * the loader. Tapping a row opens that app's task detail screen.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.integral.bk.AppInfo;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.common.DataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.PriceFormatter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 完成列表的VM
 * 支持分页
 */
public class AppTaskDoneViewModel extends PagingLoadViewModel {

	/**
	 * Recomputed after each rebuild. It starts false, so no empty view shows before the first
	 * result.
	 */
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	
	/**
	 * Takes the row from the adapter and opens its detail screen while keeping this list open.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel itemViewModel=(ItemViewModel) parent.getItemAtPosition(position);
			if (itemViewModel!=null&&itemViewModel.mDataSource!=null) {
				Navigator.openAppTaskDetail(getContext(), itemViewModel.mDataSource);
			}
		}
	};

	/**
	 * Its value is copied into the loader at construction, so changing it later does not affect
	 * the existing loader.
	 */
	private byte stateCode = 2;
	private AppListModel loader = new AppListModel(stateCode,"1");

	
	/**
	 * Registers for the loader's callbacks so that its results reach onDataResult.
	 */
	public AppTaskDoneViewModel(Context context, NetActivityHost activityModel) {
		super(context, activityModel);
		loader.addCallBack(this);
	}

	protected boolean isListEmpty() {
		return bItems.isEmpty();
	}

	@Override
	public boolean onDataError(Runnable run, String reqId, Object fail) {
		return super.onDataError(run, reqId, fail);
	}

	@Override
	public boolean onRequestStart(String jobLabel, int status) {
		return super.onRequestStart(jobLabel, status);
	}

	@Override
	public boolean onDataChanged(String key, BaseIntegralProxy proxy) {
		return super.onDataChanged(key, proxy);
	}

	@Override
	public boolean onRequestEnd(String jobLabel, int status) {
		return super.onRequestEnd(jobLabel, status);
	}
	

	@Override
	public boolean onDataResult(String jobLabel, Object result, DataResult<?> item) {
		if (loader.isModelTag(jobLabel)) {
			refreshItems();
		} 
		return super.onDataResult(jobLabel, result, item);
	}

	/**
	 * Builds the new rows in a separate list and swaps them in with setAll, replacing the previous
	 * rows rather than appending to them.
	 */
	private void refreshItems() {
			ArrayList<AppInfo> itemList = loader.getDataList();
			ArrayListObservable<ItemViewModel> newListObservable = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
			for (AppInfo item : itemList) {
				newListObservable.add(new ItemViewModel(item));
			}
			bItems.setAll(newListObservable);
			bIsEmpty.set(bItems.isEmpty());
			
	
	}

	@Override
	protected DataModel<?, ?> getPagingModel() {
		return loader;
	}

	public void loadData(boolean isNext) {
		// isNext is forwarded unchanged to the loader's loadMore.
		loader.loadMore(isNext);
	}

	/**
	 * Refreshes through the loader; rows are replaced when its result reaches onDataResult.
	 */
	public void reload()
	{
		loader.refresh();
	}

	public void onRelease()
	{
	}
	
	/**
	 * Row for one app; it keeps the AppInfo so a tap can open the detail screen.
	 */
	public class ItemViewModel {

		public final StringObservable bIconUrl = new StringObservable();

		public final StringObservable bName = new StringObservable();

		public final StringObservable bDesc = new StringObservable();

		public final StringObservable bSize = new StringObservable();
		
		public final StringObservable bPrice = new StringObservable();

		public final BooleanObservable bTaskShow = new BooleanObservable(false);
		
		public final BooleanObservable bShowAll = new BooleanObservable(false);

		public AppInfo mDataSource;

		public ItemViewModel(AppInfo dataSource) {
			mDataSource = dataSource;
			bIconUrl.set(mDataSource.getIcon());
			bName.set(mDataSource.getName());
			bDesc.set(mDataSource.getDescShort());
			bSize.set(Formatter.formatFileSize(getContext(), mDataSource.getSize()));
			bPrice.set(PriceFormatter.formatPrice(mDataSource.getTotalScore()));
		}
	}
}
