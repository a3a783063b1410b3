/*
 * Shows a reward dialog on a transparent theme, centered and not cancelable, with a line giving
 * the formatted reward amount. It wires two controls to package listeners: the claim button calls
 * OnRewardGetListener and then dismisses, and the close icon cancels without calling it.
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.util.PriceFormatter;
import com.didizq.R;

public class GetRewardDialog extends AbsDialog{
	/**
	 * Package-visible so GetRewardClickListener can read it; it may be null, and then claiming
	 * only dismisses.
	 */
	OnRewardGetListener listener;

	public GetRewardDialog(Context context, int reward,
			OnRewardGetListener listener) {
		super(context, R.style.TransparentDialogTheme);
		setGravity(Gravity.CENTER);
		setDialogCancelable(false);
		setContentView(R.layout.uniq_dialog_get_reward);

		TextView tipTv = (TextView) findViewById(R.id.reward_tip_tv);
		// The amount goes through PriceFormatter before it is placed in the tip text.
		tipTv.setText("恭喜您，您获得一个" + PriceFormatter.format(reward) + "红包");

		this.listener = listener;
		findViewById(R.id.get_reward_tv).setOnClickListener(
				new GetRewardClickListener(this));
		findViewById(R.id.reward_close_iv).setOnClickListener(
				new RewardCloseClickListener(this));
	}

	public interface OnRewardGetListener {
		void onRewardGet();
	}
	
}
