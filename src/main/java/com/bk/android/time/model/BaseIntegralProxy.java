/*
 * Turns RequestManager events into NetCallback notices that reach listeners on the main thread.
 * Requests go out through sendRequest with this object as the manager's listener. The state,
 * progress, finish and removal events that come back are sorted by status, and a request's entry
 * in the requests map decides whether data or an error follows. Each notice is queued on the
 * shared serial worker, so the notices for one event keep the order in which they are issued here.
 */
package com.bk.android.time.model;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.BaseNetDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.data.RequestManager;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.util.Logger;

import java.util.HashMap;

/**
 * Bridges RequestManager events to NetCallback listeners. Each notify method wraps the event in a
 * BackgroundTask and hands it to the background worker.
 */
public class BaseIntegralProxy extends
        BackgroundExecutor<BaseIntegralProxy.NetCallback> implements RequestManager.Listener {
    protected static final String TAG = BaseIntegralProxy.class.getSimpleName();
    /**
     * Built during field initialisation with this object as its listener, so callbacks start
     * arriving here as soon as a request is sent.
     */
    private RequestManager requestManager = new RequestManager(
            getContext(), this);
    /**
     * Requests by id whose outcome is still owed to listeners; a finish or a STATUS_DONE state
     * removes the entry, and without one only the status and end notices go out.
     */
    HashMap<String, BaseDataRequest> requests = new HashMap<String, BaseDataRequest>();

    /**
     * A NetCallback adapter whose handlers all return false, so a listener can override just the
     * events it needs.
     */
    public static class DataListener implements NetCallback {

        @Override
        public boolean onRequestError(Runnable r, String reqId, int status) {
            return false;
        }

        @Override
        public boolean onDataError(Runnable r, String reqId, Object fail) {
            return false;
        }

        @Override
        public boolean onRequestStart(String reqId, int status) {
            return false;
        }

        @Override
        public boolean onProgress(String reqId, int byteSent, int byteTotal) {
            return false;
        }

        @Override
        public boolean onDataChanged(String key,
                                      BaseIntegralProxy model) {
            return false;
        }

        @Override
        public boolean onDataResult(String reqId, Object result,
                                    DataResult<?> item) {
            return false;
        }

        @Override
        public boolean onRequestEnd(String reqId, int status) {
            return false;
        }

        @Override
        public boolean onRequestStatus(String reqId, int status) {
            return false;
        }

        @Override
        public boolean isDismissed() {
            return false;
        }

    }

    public interface NetCallback {

        boolean onRequestError(Runnable r, String reqId, int status);

        boolean onDataError(Runnable r, String reqId, Object fail);

        boolean onRequestStart(String reqId, int status);

        boolean onProgress(String reqId, int byteSent, int byteTotal);

        boolean onDataChanged(String key, BaseIntegralProxy model);

        boolean onDataResult(String reqId, Object result, DataResult<?> item);

        boolean onRequestEnd(String reqId, int status);

        boolean onRequestStatus(String reqId, int status);

        boolean isDismissed();
    }

    /**
     * Base for the queued notices: run executes on the worker thread and hands work to the main
     * thread around doInBackground.
     */
    public abstract class BackgroundTask implements Runnable {
        public abstract Object doInBackground();

        /** Runs on the main thread before doInBackground. */
        protected void onPreExecute() {
        }

        /** Runs on the main thread with the result of doInBackground. */
        protected void onPostExecute(DataResult<?> result) {
        }

        public String getTaskKey() {
            // Built from the fully qualified class name, an underscore and the decimal hash code,
            // so it is unique only as far as hashCode is.
            return BackgroundTask.this.getClass().getName() + "_"
                    + BackgroundTask.this.hashCode();
        }

        @Override
        @SuppressWarnings("unchecked")
        public final void run() {
            BackgroundExecutor.runOnMainThread(new PreExecuteTask(this));
            DataResult result = new DataResult<Object>();
            Object resultData = null;
            // An exception is logged and swallowed; the result is still marked finished with null
            // data, so onPostExecute runs regardless and must accept a null payload.
            try {
                resultData = doInBackground();
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
            result.setFinished(true);
            result.setData(resultData);
            BackgroundExecutor.runOnMainThread(new PostExecuteTask(this, result));
        }
    }

    protected void execute(BackgroundTask task) {
        BackgroundExecutor.execute(task);
    }

    /**
     * The id RequestManager uses for this listener is the object's hash code.
     */
    @Override
    public final Integer getListenerId() {
        return hashCode();
    }

    protected void notifyRequestError(Runnable r, String reqId, int status) {
        execute(new RequestErrorTask(this, r, reqId, status));
    }

    protected void notifyDataError(Runnable r, String reqId, Object fail) {
        execute(new DataErrorTask(this, r, reqId, fail));
    }

    protected void notifyDataResult(String reqId, Object result,
                                    DataResult<?> item) {
        execute(new DataResultTask(this, reqId, result, item));
    }

    protected void notifyRequestEnd(String reqId, int status) {
        execute(new RequestEndTask(this, reqId, status));
    }

    protected void notifyRequestStart(String reqId, int status) {
        execute(new RequestStartTask(this, reqId, status));
    }

    protected void notifyProgress(String reqId, int byteSent, int byteTotal) {
        execute(new ProgressTask(this, reqId, byteSent, byteTotal));
    }

    protected void notifyRequestStatus(String reqId, int status) {
        execute(new RequestStatusTask(this, reqId, status));
    }

    protected void notifyRequestRemoved(String reqId) {
        execute(new RequestRemovedTask(this, reqId));
    }

    /** Tells every NetCallback, on the main thread, that the data of group key changed. */
    protected void notifyDataChanged(final String key) {
        // Nothing is done off the main thread; the task passes through the serial worker so the
        // change notice lands after the notices queued before it.
        execute(new BackgroundTask() {
            @Override
            public Object doInBackground() {
                return null;
            }

            @Override
            protected void onPostExecute(DataResult<?> r) {
                forEachCallBack(new CallBackFilter<NetCallback>() {
                    @Override
                    public boolean accept(NetCallback callBack) {
                        return callBack.onDataChanged(key, BaseIntegralProxy.this);
                    }
                });
            }
        });
    }

    /**
     * reqId is unused here, so a subclass can override to judge results per request. A null result
     * or one with null data is invalid.
     */
    protected boolean isResultValid(String reqId, DataResult<Object> result) {
        return result != null && result.getData() != null;
    }

    /**
     * Status 1 reports a start and status 2 a status change. Status 3 reports status and end,
     * then, if the request was still tracked, sends either the data or a request error. For
     * every other status, valid data is forwarded as well.
     */
    @Override
    public final void onRequestStateChanged(String reqId, int status, DataResult<Object> result) {
        // The checks are separate ifs, and anything other than STATUS_DONE falls to the final
        // else. For STATUS_CACHE with non-null data, listeners get a status notice and then a data
        // result.
        if (status == RequestManager.STATUS_START) {
            notifyRequestStart(reqId, status);
        }
        if (status == RequestManager.STATUS_CACHE) {
            notifyRequestStatus(reqId, status);
        }
        if (status == RequestManager.STATUS_DONE) {
            notifyRequestStatus(reqId, status);
            notifyRequestEnd(reqId, status);
            BaseDataRequest request = requests.remove(reqId);
            if (request != null) {
                if (isResultValid(reqId, result)) {
                    notifyDataResult(reqId, result.getData(), result);
                } else {
                    // A net request gets a RetryTask built on it so the error handler can resend
                    // it; any other request reports the error with no retry.
                    if (BaseNetDataRequest.class.isInstance(request))
                        notifyRequestError(new RetryTask(this, request),
                                reqId, status);
                    else
                        notifyRequestError(null, reqId, status);
                }
            }
        } else if (isResultValid(reqId, result)) {
            notifyDataResult(reqId, result.getData(), result);
        }
    }

    protected boolean sendRequest(BaseDataRequest request) {
        return sendRequest(request, false);
    }

    protected boolean sendRequest(BaseDataRequest request, boolean disableSpam) {
        return sendRequest(request, disableSpam, null);
    }

    /**
     * The adapter wraps this proxy, the optional spam callback and the request; the boolean is
     * whatever RequestManager.send returns.
     */
    protected boolean sendRequest(BaseDataRequest request, boolean disableSpam,
                                  RequestManager.Callback spamCallback) {
        return requestManager.send(request, disableSpam,
                new RequestCallbackAdapter(this, spamCallback, request));
    }

    @Override
    public void onProgress(String reqId, int byteSent, int byteTotal) {
        notifyProgress(reqId, byteSent, byteTotal);
    }

    /**
     * The end is always notified first. A status 3 with an invalid result is turned into 4 so it
     * takes the retry path. For a BaseEntity, isSuccess decides between a data result and a
     * failure carrying EntityRetryTask.
     */
    @Override
    public final void onRequestFinished(String reqId, int status, DataResult<Object> result) {
        // Sent before the map lookup, so listeners see the end even for a request that is no
        // longer tracked.
        notifyRequestEnd(reqId, status);
        BaseDataRequest request = requests.remove(reqId);
        if (request != null) {
            // This also keeps a STATUS_DONE with a null result away from result.getData below.
            // Example: STATUS_DONE with null data becomes STATUS_FAIL and, for a net request,
            // gives a request error carrying RequestRetryTask.
            if (status == RequestManager.STATUS_DONE
                    && !isResultValid(reqId, result))
                status = RequestManager.STATUS_FAIL;
            if (status == RequestManager.STATUS_DONE) {
                // A BaseEntity payload is judged by its own isSuccess; a failed one goes to
                // onDataError with the entity as the failure object.
                if (result.getData() instanceof BaseEntity) {
                    BaseEntity entity = (BaseEntity) result.getData();
                    if (entity.isSuccess()) {
                        notifyDataResult(reqId, entity, result);
                    } else {
                        notifyDataError(new EntityRetryTask(this,
                                        request), reqId,
                                entity);
                    }
                } else {
                    notifyDataResult(reqId, result.getData(), result);
                }
            } else if (BaseNetDataRequest.class.isInstance(request)) {
                notifyRequestError(new RequestRetryTask(this, request), reqId,
                        status);
            } else {
                notifyRequestError(null, reqId, status);
            }
        }
    }

    protected void cancelRequest(String reqId) {
        requestManager.cancel(reqId);
    }

    protected void stopRequest(String reqKey) {
        // Goes through the static RequestManager.stop, keyed by request key with no callback, not
        // through this proxy's manager.
        RequestManager.stop(reqKey, null);
    }

    @Override
    public final void onRequestRemoved(String reqId) {
        notifyRequestRemoved(reqId);
    }
}
