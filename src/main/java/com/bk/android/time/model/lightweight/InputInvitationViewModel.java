/*
 * Screen model for entering an invitation code. The submit command sends a non-empty code through
 * InvitationModel, and a waiting dialog covers the request. Server results and error codes become
 * toasts, and the screen finishes after a result for that request.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.util.ToastUtils;
import com.didizq.R;

import gueei.binding.observables.StringObservable;

public class InputInvitationViewModel extends BaseNetDataViewModel {
	public final StringObservable bInvitation = new StringObservable();
	public final ViewClickCommand bSubmitInvitation = new ViewClickCommand() {
		@Override
		public void onClick(View v) {
			// An empty code is never submitted; a toast asks for input instead.
			if (TextUtils.isEmpty(bInvitation.get())) {
				ToastUtils.show(getContext(), R.string.tip_invitation_empty);
			} else {
				request.submitInvitation(bInvitation.get());
			}
		}
	};

	/**
	 * Created and registered in the constructor; isLastRequest tells its submit callbacks apart
	 * from others.
	 */
	InvitationModel request;

	public InputInvitationViewModel(Context context, NetActivityHost host) {
		super(context, host);
		request = new InvitationModel();
		request.addCallBack(this);
	}

	@Override
	public boolean onDataError(Runnable r, String taskKey, Object data) {
		if (request.isLastRequest(taskKey)
				&& data instanceof BaseEntity) {
			BaseEntity entity = (BaseEntity) data;
			// Three known error codes from the submit request each get their own toast and are
			// consumed. Any other code, or a payload that is not a BaseEntity, goes to the base
			// handling.
			if ("10288".equals(entity.getCode())) {
				ToastUtils.show(getContext(), R.string.tip_invitation_self);
				return true;
			} else if ("13007".equals(entity.getCode())) {
				ToastUtils.show(getContext(), R.string.tip_invitation_used);
				return true;
			} else if ("10279".equals(entity.getCode())) {
				ToastUtils.show(getContext(), R.string.tip_invitation_not_found);
				return true;
			}
		}
		return super.onDataError(r, taskKey, data);
	}

	@Override
	protected boolean isRetryable(String taskKey) {
		// The base load view is suppressed for the submit request, since onRequestStart shows a dialog
		// instead.
		if (request.isLastRequest(taskKey)) {
			return false;
		}
		return super.isRetryable(taskKey);
	}

	@Override
	public boolean onRequestStart(String taskKey, int status) {
		if (request.isLastRequest(taskKey)) {
			showWaitingDialog();
			return true;
		}

		return super.onRequestStart(taskKey, status);
	}

	@Override
	public boolean onDataResult(String taskKey, Object result, DataResult<?> data) {
		if (request.isLastRequest(taskKey)) {
			if (result instanceof BaseEntity) {
				BaseEntity entity = (BaseEntity) result;
				// A positive integral award shows the award toast; otherwise a plain success toast
				// is shown.
				if (entity.getIntegral() > 0) {
					ToastUtils.showIntegral(getContext(), entity.getIntegral());
				} else {
					ToastUtils.show(getContext(), R.string.tip_invitation_success);
				}
			}
			// Finishes on any result of the submit request, even one that is not a BaseEntity and
			// showed no toast.
			finish();
		}

		return super.onDataResult(taskKey, result, data);
	}

	public void onResume() {
	}

	@Override
	public boolean onRequestEnd(String taskKey, int status) {
		if (request.isLastRequest(taskKey)) {
			// This closes the dialog opened in onRequestStart and consumes the event.
			hideWaitingDialog();
			return true;
		}
		return super.onRequestEnd(taskKey, status);
	}

	public void onPause() {
	}

	@Override
	protected boolean hasCachedData() {
		return true;
	}
}
