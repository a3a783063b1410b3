/*
 * Turns the income records held by an IncomeModel into bindable rows for a paged income list, plus
 * a total-earnings label. The constructor registers this view model as the loader's callback. When
 * a result tagged for that loader arrives, onDataResult rebuilds every row from the loader's
 * current list and updates the empty flag. Each ItemViewModel maps one IncomeInfo's type, extra
 * data and remarks to a display name, status, signed score and time. updateTotalMoney asks the
 * loader to refresh and sets the total label from the stored profile score.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.entity.IncomeInfo;
import com.bk.android.time.model.BaseIntegralProxy;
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

public class IncomeListViewModel extends PagingLoadViewModel{

	/**
	 * One row of the list. It reads the outer dateFormat, so it can only be built through an
	 * IncomeListViewModel instance.
	 */
	public class ItemViewModel {
		public final StringObservable bName = new StringObservable();
		public final StringObservable bScore = new StringObservable();
		public final StringObservable bStatus = new StringObservable();
		public final StringObservable bTime = new StringObservable();
		public final StringObservable bRemarks = new StringObservable();

		public final BooleanObservable bStatusVisiable = new BooleanObservable(false);
		public final BooleanObservable bIsDone = new BooleanObservable(false);
		public final BooleanObservable bRemarksVisibility = new BooleanObservable(false);
		public IncomeInfo mDataSource;

		public ItemViewModel(IncomeInfo incomeInfo) {
			mDataSource = incomeInfo;
			bTime.set(dateFormat.format(incomeInfo.getCreateTime()));
			// Withdrawals are shown with a minus sign, all other income types with a plus sign
			final StringBuilder sb = new StringBuilder();
			if (IncomeInfo.TYPE_WITHDRAW == incomeInfo.getType()) {
				bStatusVisiable.set(true);
				bName.set("提现");
				sb.append("-");
				// For withdrawals the extra data picks the status: "1" gives a pending text with
				// bIsDone false, and "2" gives an arrived text with bIsDone true. Any other value
				// leaves bStatus empty and bIsDone at its false default.
				if ("1".equals(incomeInfo.getExt())) {
					bStatus.set("等待审核");
					bIsDone.set(false);
				} else if ("2".equals(incomeInfo.getExt())) {
					bStatus.set("已到账");
					bIsDone.set(true);
				}
			} else if (IncomeInfo.TYPE_ADD == incomeInfo.getType()) {
				// Remarks are stored as "name##remarks"
				String remarks = incomeInfo.getRemarks();
				if (!TextUtils.isEmpty(remarks)) {
					String[] strArr = remarks.split("##");
					// For example, "Task##Daily" yields the name "Task" and the remark "Daily". A
					// string without "##" splits into one element and falls back to the default
					// name.
					if (strArr.length > 1) {
						bRemarksVisibility.set(true);
						bName.set(strArr[0]);
						bRemarks.set(strArr[1]);
					} else {
						bName.set("完成任务");
					}
				} else {
					bName.set("完成任务");
				}
				sb.append("+");
			} else if (IncomeInfo.TYPE_BE_INVITE == incomeInfo.getType()) {
				bName.set("好友邀请");
				sb.append("+");
			} else if (IncomeInfo.TYPE_INVITE == incomeInfo.getType()) {
				bName.set("邀请用户");
				sb.append("+");
			} else if (IncomeInfo.TYPE_SHARING == incomeInfo.getType()) {
				bName.set("好友分成");
				sb.append("+");
			} else if (IncomeInfo.TYPE_SHARING_2 == incomeInfo.getType()) {
				bName.set("好友的好友分成");
				sb.append("+");
			} else if (IncomeInfo.TYPE_REWARD == incomeInfo.getType()) {
				bName.set("注册红包");
				sb.append("+");
			} else if (IncomeInfo.TYPE_POINT_WALL == incomeInfo.getType()) {
				bName.set("积分墙");
				// The first comma-separated value of the extra data identifies the offer wall
				String ext = incomeInfo.getExt();
				if (!TextUtils.isEmpty(ext)) {
					String[] strArr = ext.split(",");
					if (strArr.length > 0) {
						StringBuilder nameSB = new StringBuilder();
						// For example, ext "3,abc" matches on "3". An unmatched first value such
						// as "9" adds no prefix, so the name is only the reward suffix.
						if ("1".equals(strArr[0])) {
							nameSB.append("有米");
						} else if ("2".equals(strArr[0])) {
							nameSB.append("点乐");
						} else if ("3".equals(strArr[0])) {
							nameSB.append("万普");
						} else if ("4".equals(strArr[0])) {
							nameSB.append("多盟");
						} else if ("5".equals(strArr[0])) {
							nameSB.append("点入");
						}
						nameSB.append("任务奖励");
						bName.set(nameSB.toString());
					}
				}
				sb.append("+");
				
			}

			// A type that matches none of the branches leaves sb empty, so the score is shown with
			// no sign and bName stays empty.
			sb.append(PriceFormatter.
					format(incomeInfo.getScore()));
			bScore.set(sb.toString());
		}
	}

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final StringObservable bTotalMoney = new StringObservable();

	/**
	 * Minute-precision pattern shared by every row this instance builds.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private IncomeModel incomeLoader = new IncomeModel();

	public IncomeListViewModel(Context context, NetActivityHost viewModelHost) {
		super(context, viewModelHost);
		// This registration is what routes the loader's results to onDataResult below.
		incomeLoader.addCallBack(this);
	}

	/**
	 * Builds a fresh list first and swaps it in with one setAll call, so the rows always mirror
	 * the loader's whole current list rather than appending to earlier rows.
	 */
	private void refreshItems() {
		final ArrayList<IncomeInfo> incomeInfos = incomeLoader.getDataList();
		final ArrayListObservable<ItemViewModel> observables = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
		for (IncomeInfo incomeInfo : incomeInfos) {
			observables.add(new ItemViewModel(incomeInfo));
		}
		bItems.setAll(observables);
		bIsEmpty.set(bItems.isEmpty());
	}

	@Override
	protected boolean isAutoLoadEnabled() {
		// Auto-load is requested only while there are no rows, so loading starts on its own at
		// first display but not once data is shown.
		if (bItems.isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	protected DataModel<?, ?> getPagingModel() {
		return incomeLoader;
	}

	@Override
	public boolean onDataError(Runnable runnable, String reqId, Object obj) {
		return super.onDataError(runnable, reqId, obj);
	}

	@Override
	public boolean onDataChanged(String key, BaseIntegralProxy model) {
		return super.onDataChanged(key, model);
	}

	@Override
	public boolean onDataResult(String reqId, Object data, DataResult<?> dataResult) {
		// Results for other requests fall through to the base class unchanged.
		if (incomeLoader.isModelTag(reqId)) {
			refreshItems();
			return true;
		}
		return super.onDataResult(reqId, data, dataResult);
	}

	public void updateTotalMoney() {
		// The label is set right away from UserProfileStore, not after the refresh completes, so
		// it shows whatever total is stored at call time.
		incomeLoader.refresh();
		bTotalMoney.set(getString(R.string.income_total_tip, new Object[]{PriceFormatter.format(UserProfileStore.getTotalScore())}));
	}
	
	public void onReload() {
	}
}
