/*
 * Adds network error handling to the data view model: failed requests and data errors become
 * toasts or host error screens, and their retry runnables are parked in one of three lists.
 * deferredTasks run when onNetAvailabilityChanged reports the network back, retryTasks are handed
 * to the host's retry hook, and pendingTasks sit behind the load-error retry. The last two are
 * each wrapped in a RetryTaskRunnable that holds its list weakly, while this model holds the lists
 * and only weak references to the runnables.
 */
package com.bk.android.time.model;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.DataResult;
import com.bk.android.data.RequestManager;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.util.MessageIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.Logger;
import com.didizq.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseNetDataViewModel extends BaseDataViewModel implements
        NetActivityHost {

    private ArrayList<Runnable> deferredTasks = new ArrayList<Runnable>();
    private ArrayList<Runnable> retryTasks = new ArrayList<Runnable>();
    private ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();
    private WeakReference<RetryTaskRunnable> retryRef = new WeakReference<RetryTaskRunnable>(
            null);
    private WeakReference<RetryTaskRunnable> pendingRef = new WeakReference<RetryTaskRunnable>(
            null);

    public BaseNetDataViewModel(Context context, NetActivityHost host) {
        super(context, host);
    }

    /**
     * Decides both the overlay state and the incomplete flag passed to the host's error screens.
     */
    protected abstract boolean hasCachedData();

    protected boolean shouldShowOverlay() {
        return hasCachedData();
    }

    @Override
    public void showLoadError(Runnable retryTask, boolean incomplete) {
        NetActivityHost host = (NetActivityHost) getHost();
        if (host != null) {
            try {
                host.showLoadError(retryTask, incomplete);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * fail must be a BaseEntity or null. The code check comes first, so code "13559" gets its own
     * string resource even when a message is present, and an empty message falls back to the
     * default error.
     */
    private void showEntityError(Object fail) {

        String message = null;
        BaseEntity entity = (BaseEntity) fail;
        if (entity != null) {
            message = entity.getMessage();
        }
        if (entity != null && "13559".equals(entity.getCode())) {
            ToastUtils.showToast(getContext(), R.string.result_code_err_illegal_words);
        } else if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(getContext(), message);
        } else {
            ToastUtils.showToast(getContext(), MessageIds.DEFAULT_ERROR);
        }
    }

    /**
     * Status 5 reports the error and defers r until onNetAvailabilityChanged(true). Status 6 registers r with
     * the host's retry. Any other status queues r with a load error, or shows a toast when the id
     * is not retryable. A null r skips all of this.
     */
    @Override
    public boolean onRequestError(Runnable r, String reqId, int status) {
        if (r != null) {
            setOverlayEnabled(shouldShowOverlay());
            if (status == RequestManager.STATUS_NO_NET) {
                retryOrShowError(reqId);
                if (isRetryable(reqId)) {
                    // For STATUS_NO_NET with a retryable id, the error from retryOrShowError is
                    // shown and r is also deferred; a non-retryable id gets only the NET_ERROR
                    // toast.
                    deferredTasks.add(r);
                }
            } else if (status == RequestManager.STATUS_NEED_LOGIN) {
                registerRetry(r);
            } else {
                if (isRetryable(reqId)) {
                    queueNetTask(r);
                } else {
                    ToastUtils.showToast(getContext(), MessageIds.DEFAULT_ERROR);
                }
            }
        }
        return super.onRequestError(r, reqId, status);
    }

    @Override
    public boolean onDataError(Runnable r, String reqId, Object fail) {
        setOverlayEnabled(shouldShowOverlay());
        // Unlike onRequestError, r is not null-checked; RetryTaskRunnable.run passes over a null
        // task queued here.
        if (isRetryable(reqId)) {
            queueNetTask(r);
        } else {
            showEntityError(fail);
        }
        return super.onDataError(r, reqId, fail);
    }

    /**
     * By default every request is retryable; returning false swaps the error screens for toasts.
     */
    protected boolean isRetryable(String reqId) {
        return true;
    }

    @Override
    public boolean onRequestStart(String reqId, int status) {
        setOverlayEnabled(shouldShowOverlay());
        return super.onRequestStart(reqId, status);
    }

    @Override
    public boolean onDataResult(String reqId, Object result, DataResult<?> item) {
        return super.onDataResult(reqId, result, item);
    }

    protected void retryOrShowError(String reqId) {
        // Example: with no cached data and a retryable id the host shows its net error with
        // incomplete false; with cached data only a NET_ERROR toast appears and the current
        // content stays.
        if (!hasCachedData() && isRetryable(reqId)) {
            reportNetError();
        } else
            ToastUtils.showToast(getContext(), MessageIds.NET_ERROR);
    }

    @Override
    public boolean onRequestEnd(String reqId, int status) {
        setOverlayEnabled(shouldShowOverlay());
        return super.onRequestEnd(reqId, status);
    }

    @Override
    public void onNetRestored() {
        NetActivityHost host = (NetActivityHost) getHost();
        if (host != null) {
            try {
                host.onNetRestored();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showNetError(boolean incomplete) {
        NetActivityHost host = (NetActivityHost) getHost();
        if (host != null) {
            try {
                host.showNetError(incomplete);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
        NetActivityHost host = (NetActivityHost) getHost();
        if (host != null) {
            try {
                host.setOverlayEnabled(enabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void closeDialog() {
        NetActivityHost host = (NetActivityHost) getHost();
        if (host != null) {
            try {
                host.closeDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerRetry(Runnable r) {
        // Every call adds to the same list and registers the same runnable while it lives, so one
        // host retry runs all tasks registered so far and then clears them.
        retryTasks.add(r);
        RetryTaskRunnable retryRun = retryRef.get();
        // The field is weak, so the runnable lives only while the host keeps it; once collected, a
        // fresh one over the same list is made.
        if (retryRun == null) {
            retryRun = new RetryTaskRunnable(retryTasks);
            retryRef = new WeakReference<RetryTaskRunnable>(retryRun);
        }
        NetActivityHost host = (NetActivityHost) getHost();
        if (host != null) {
            try {
                host.registerRetry(retryRun);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetAvailabilityChanged(boolean available) {
        if (available) {
            // Runs only when the network is available, in insertion order, then empties the list.
            for (Runnable r : deferredTasks) {
                r.run();
            }
            deferredTasks.clear();
        }
    }

    public final void queueNetTask(Runnable task) {
        pendingTasks.add(task);
        RetryTaskRunnable retryRun = pendingRef.get();
        if (retryRun == null) {
            retryRun = new RetryTaskRunnable(pendingTasks);
            pendingRef = new WeakReference<RetryTaskRunnable>(retryRun);
        }
        // hasCachedData is passed as the incomplete flag, telling the host whether content is
        // already on screen.
        showLoadError(retryRun, hasCachedData());
    }

    public void runIfLoggedIn(Runnable task) {
        if (task != null) {
            // When not logged in, the task is registered for the host's retry instead of run, so
            // it runs only when the host fires that retry.
            if (!UserProfileStore.isLoggedIn()) {
                ToastUtils.showToast(getContext(), R.string.tip_not_login_doing);
                registerRetry(task);
            } else {
                task.run();
            }
        }
    }

    public void reportNetError() {
        showNetError(this.hasCachedData());
    }

    // Runs and then clears a weakly held list of queued tasks.
    private static class RetryTaskRunnable implements NetActivityHost.RetryRunnable {
        /**
         * Weak so the runnable does not keep the model's list alive; once the list is gone, run
         * and cancel do nothing.
         */
        private WeakReference<ArrayList<Runnable>> tasks;

        private RetryTaskRunnable(ArrayList<Runnable> tasks) {
            this.tasks = new WeakReference<ArrayList<Runnable>>(tasks);
        }

        @Override
        public void cancel() {
            ArrayList<Runnable> tasks = this.tasks.get();
            if (tasks != null) {
                tasks.clear();
            }
        }

        /**
         * When the runnable is finalized after the host drops it, the shared list is emptied, so
         * tasks waiting on a discarded retry are not run by the next runnable.
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            cancel();
        }

        @Override
        public void run() {
            // An exception from any task is logged and clears the list, so no task that ran
            // runs again on the next retry.
            try {
                ArrayList<Runnable> taskList = tasks.get();
                if (taskList != null) {
                    for (Runnable task : taskList) {
                        if (task != null)
                            task.run();
                    }
                    taskList.clear();
                }
            } catch (Exception e) {
                Logger.e("BaseNetDataViewModel", e);
                cancel();
            }
        }
    }
}
