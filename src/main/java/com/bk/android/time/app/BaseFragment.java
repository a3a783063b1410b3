/*
 * Base fragment that routes title, menu, dialog and listener requests to its activity when the
 * activity implements the matching interface, and ignores them otherwise. Attaching registers the
 * fragment as an edit-state target and as a status listener. It also installs a menu callback that
 * forwards clicks only while the fragment is visible and added. Detaching undoes both
 * registrations. A restored network triggers onNetRestored, and the other callbacks default to
 * doing nothing or returning false.
 */
package com.bk.android.time.app;

import android.app.Activity;

import com.bk.android.app.listener.ListenerRegistry;
import com.bk.android.app.listener.StatusProbe;
import com.bk.android.binding.app.BindingFragment;
import com.bk.android.time.app.edit.EditStateRegistry;
import com.bk.android.time.app.edit.EditStateTarget;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.ui.DialogHost;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.TitleBarController;
import com.bk.android.time.util.Dialogs;

public abstract class BaseFragment extends BindingFragment implements
		StatusProbe, EditStateTarget, NetActivityHost, TitleBarController, TitleBarController.MenuCallback {

	/**
	 * A single callback per fragment, created with it and handed to the activity on each attach.
	 */
	private MenuCallback menuCallback = new FragmentVisibilityCallback(this);

	public BaseFragment() {

	}

	@Override
	public BaseDialogViewModel createDialogModel(String name, Object data, Object... params) {
		return Dialogs.getDialogByName(getActivity(), name, data);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onTitleClick() {
		return false;
	}

	@Override
	public boolean onActivityResume() {
		return false;
	}

	@Override
	public void setTitle(int resId) {
		// Title and menu calls are no-ops when the activity is not a TitleBarController, including
		// while detached, since instanceof on null is false.
		if (getActivity() instanceof TitleBarController) {
			((TitleBarController) getActivity()).setTitle(resId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (getActivity() instanceof TitleBarController) {
			((TitleBarController) getActivity()).setTitle(title);
		}
	}

	@Override
	public void onNetAvailabilityChanged(boolean available) {
		// Only a change to available calls onNetRestored; losing the network is ignored.
		if (available) {
			onNetRestored();
		}
	}

	@Override
	public void onLoginStateChanged(boolean isLogin) {

	}

	@Override
	public boolean onActivityPause() {
		return false;
	}

	@Override
	public boolean onHeadButtonClick(boolean fromTitleBar) {
		return false;
	}

	@Override
	public void setMenuEnabled(boolean hasMenu) {
		if (getActivity() instanceof TitleBarController) {
			((TitleBarController) getActivity()).setMenuEnabled(hasMenu);
		}
	}

	@Override
	public void setMenuCallback(MenuCallback menuCallback) {
		if (getActivity() instanceof TitleBarController) {
			((TitleBarController) getActivity()).setMenuCallback(menuCallback);
		}
	}

	@Override
	public void addMenuItem(String text, int position, int resId) {
		if (getActivity() instanceof TitleBarController) {
			((TitleBarController) getActivity()).addMenuItem(text, position, resId);
		}
	}

	@Override
	public void refreshMenu() {
		if (getActivity() instanceof TitleBarController) {
			((TitleBarController) getActivity()).refreshMenu();
		}
	}

	@Override
	public void onLanguageChanged() {

	}

	@Override
	public void registerListener(EditStateTarget target) {
		// Registration is dropped when the activity is not a DialogHost.
		if (getActivity() instanceof DialogHost) {
			((DialogHost) getActivity()).registerListener(target);
		}
	}

	@Override
	public void finish() {
		// Finishes the host only when attached and not already finishing, so repeated calls do not
		// call finish again.
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().finish();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Paired with the removals in onDetach, so the activity dispatches to this fragment only
		// while it is attached.
		if (activity instanceof EditStateRegistry) {
			((EditStateRegistry) activity).addTarget(this);
		}
		if (getActivity() instanceof ListenerRegistry) {
			((ListenerRegistry) getActivity()).addListener(this);
		}
		// Hands the visibility-checking callback to the activity, so clicks reach this fragment
		// only while those checks pass.
		setMenuCallback(menuCallback);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (getActivity() instanceof EditStateRegistry) {
			((EditStateRegistry) getActivity()).removeTarget(this);
		}
		if (getActivity() instanceof ListenerRegistry) {
			((ListenerRegistry) getActivity()).removeListener(this);
		}
	}
}
