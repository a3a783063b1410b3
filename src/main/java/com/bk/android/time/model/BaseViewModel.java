/*
 * Base for view models tied to a DialogHost: the constructor keeps the host strongly and registers
 * it as the single weak callback, and most host-facing calls are forwarded to it with exceptions
 * printed, not thrown. The inherited callback methods are overridden by final no-ops, so getHost,
 * reading the base list through super, is the way to reach the host.
 */
package com.bk.android.time.model;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.bk.android.time.app.edit.EditStateTarget;
import com.bk.android.time.ui.DialogHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseViewModel extends BackgroundExecutor<DialogHost>
        implements EditStateTarget, DialogHost {
    public static final String NOT_NET_DIALOG = "NOT_NET_DIALOG";
    public static final String WAITING_DIALOG = "WAITING_DIALOG";
    public static final String TRAFFIC_WARNING_DIALOG = "TRAFFIC_WARNING_DIALOG";

    protected BaseViewModel self = this;
    private Context context;

    /**
     * A strong reference beside the weak callback entry; isDismissed uses it to test whether a
     * Fragment host is still added.
     */
    private DialogHost host;

    public BaseViewModel(Context context, DialogHost host) {
        this.context = context;
        this.host = host;
        if (host != null) {
            super.addCallBack(host);
            // The host is asked to register this model during construction, before any subclass fields
            // are initialised.
            host.registerListener(this);
        }
    }

    @SuppressWarnings(value = {"unchecked"})
    @Override
    public BaseDialogViewModel createDialogModel(String type, Object title,
                                                 Object... customParams) {
        DialogHost dialogHost = getHost();
        if (dialogHost != null) {
            try {
                return dialogHost.createDialogModel(type, title, customParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected DialogHost getHost() {
        // Reads through super because this class's own getCallBacks returns null; the constructor
        // adds the only entry, so index 0 is the host.
        ArrayList<WeakReference<DialogHost>> refs = super.getCallBacks();
        WeakReference<DialogHost> ref = refs.isEmpty() ? null : refs.get(0);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    /**
     * These final no-ops stop subclasses from adding a second host or walking the list; the
     * constructor reaches the real addCallBack through super.
     */
    @Override
    @Deprecated
    public final void forEachCallBack(CallBackFilter<DialogHost> filter) {

    }

    @Override
    @Deprecated
    public final void addCallBack(DialogHost callBack) {

    }

    @Override
    @Deprecated
    protected final ArrayList<WeakReference<DialogHost>> getCallBacks() {
        return null;
    }

    @Override
    public void registerListener(EditStateTarget dialog) {
        DialogHost dialogHost = getHost();
        if (dialogHost != null) {
            try {
                dialogHost.registerListener(dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetAvailabilityChanged(boolean available) {
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
    }

    @Override
    public void onLanguageChanged() {
    }

    @Override
    public void finish() {
        DialogHost dialogHost = getHost();
        if (dialogHost != null) {
            try {
                dialogHost.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: a finishing Activity context returns true at once; otherwise a Fragment host that
     * is no longer added returns true; any other context or host gives false.
     */
    public boolean isDismissed() {
        boolean ret = false;
        if (context instanceof Activity) {
            ret = ((Activity) context).isFinishing();
        }
        if (!ret && host instanceof Fragment) {
            ret = !((Fragment) host).isAdded();
        }
        return ret;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
