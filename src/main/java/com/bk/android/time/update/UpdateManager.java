/*
 * Runs the app's update checks and sets up the update controller. Every check goes through
 * dispatchCheck: a result cached in lastClientInfo is reported at once, and otherwise listeners
 * join the single running ListenerDispatcher. UpdateCheckTask ends that dispatcher's job by
 * sending the result and end, then clears the dispatcher. Two listener slots sit beside it:
 * dialogListener blocks a second manual check while one runs, and updateListener marks the newest
 * automatic check, the only one allowed to prompt. All of this state is static and unsynchronised,
 * shared by every caller in the process.
 */
package com.bk.android.time.update;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import com.bk.android.data.http.HttpClientFactory;
import com.bk.android.task.AsyncJob;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.util.CacheDirs;
import com.bk.android.time.util.Dialogs;
import com.bk.android.update.AppExitHandler;
import com.bk.android.update.DownloaderFactory;
import com.bk.android.update.NotificationProvider;
import com.bk.android.update.UpdateConfig;
import com.bk.android.update.UpdateController;
import com.bk.android.update.UpdateInfo;
import com.bk.android.util.DeviceInfo;
import com.didizq.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateManager {
    /**
     * Newest automatic-check wrapper; each startUpdateCheck replaces it, so older wrappers stop
     * prompting.
     */
    static UpdateManager.UpdateListener updateListener;
    /**
     * Non-null while a manual check is open; DialogUpdateListener.onEnd resets it.
     */
    static UpdateManager.UpdateListener dialogListener;
    /**
     * The check in flight, or null when none is running.
     */
    static UpdateManager.ListenerDispatcher checkDispatcher;
    /**
     * Set by UpdateCheckTask after a successful online check; while it is set, dispatchCheck
     * reports it without a request.
     */
    static ClientInfo lastClientInfo = null;

    /**
     * Copies the server fields into the controller's type and adds the installed version code of
     * this app as the last argument.
     */
    public static UpdateInfo toUpdateInfo(ClientInfo clientInfo) {
        return new UpdateInfo(clientInfo.isForceUpdate(), clientInfo.getVersionName(), clientInfo.getUpdateMessage(), clientInfo.getDownloadUrl(), clientInfo.getFileSize(), clientInfo.getVersionCode(), DeviceInfo.getVersionCode(App.getInstance()));
    }

    /**
     * Starts a manual check unless one is already open. With a cached result the whole
     * start-result-end cycle runs inside dispatchCheck. So the dialog is closed and dialogListener
     * reset before the dismiss listener is attached, and that listener gets a null task.
     */
    public static void showUpdateDialog(Activity activity) {
        if(dialogListener == null) {
            CommonDialogViewModel waitingDialog = Dialogs.createWaitingDialog(activity);
            dialogListener = new DialogUpdateListener(activity, waitingDialog);
            AsyncJob task = dispatchCheck(dialogListener);
            waitingDialog.setOnDismissListener(new CheckDialogDismissListener(task));
        }
    }

    /**
     * Automatic check with no caller listener, so only the prompt from ChainedUpdateListener can
     * result.
     */
    public static void runUpdateCheck() {
        startUpdateCheck(null);
    }

    /**
     * A null listener is allowed, since the wrapper checks for it.
     */
    public static void startUpdateCheck(UpdateManager.UpdateListener updateListener) {
        UpdateManager.updateListener = new ChainedUpdateListener(updateListener);
        dispatchCheck(UpdateManager.updateListener);
    }

    /**
     * Hands the controller its download folder under the cache root, the HTTP downloader, the
     * notification builder, the close-app handler and the screen class it opens.
     */
    public static void initUpdateModule(Context context) {
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.downloadDir = CacheDirs.getRootDir() + "updateApk/";
        updateConfig.downloaderFactory = new UpdateManager.HttpDownloaderFactory();
        updateConfig.notificationProvider = new UpdateManager.NotificationFactory();
        updateConfig.exitHandler = new UpdateManager.CloseAppHandler();
        updateConfig.activityClass = UpdateActivity.class;
        UpdateController.init(context, updateConfig);
    }

    /**
     * Reports a cached result right away, joins a running check, or starts a new one.
     * Returns the running task, or null when a cached result was used.
     */
    private static AsyncJob dispatchCheck(UpdateManager.UpdateListener updateListener) {
        AsyncJob task = null;
        if(lastClientInfo != null) {
            updateListener.onStart();
            updateListener.onResult(true, lastClientInfo);
            updateListener.onEnd();
        } else if(checkDispatcher != null) {
            checkDispatcher.addListener(updateListener);
            // onStart goes to every live listener here, so listeners already waiting receive it
            // again.
            checkDispatcher.notifyStart();
            task = checkDispatcher.task;
        } else {
            checkDispatcher = new UpdateManager.ListenerDispatcher();
            checkDispatcher.addListener(updateListener);
            checkDispatcher.notifyStart();
            checkDispatcher.task = new AsyncJob(new UpdateCheckRequest());
            checkDispatcher.task.start();
            task = checkDispatcher.task;
        }

        return task;
    }

    /**
     * Fans one check's start, result and end out to its listeners. They are held weakly, so a
     * listener nobody else keeps can be collected; cleared entries are skipped but stay in the
     * list.
     */
    static class ListenerDispatcher {
        /**
         * The job running the request; showUpdateDialog reads it for its dismiss listener and
         * UpdateCheckTask reads it for cancellation.
         */
        AsyncJob task;
        private ArrayList<WeakReference<UpdateManager.UpdateListener>> listeners;

        private ListenerDispatcher() {
            this.listeners = new ArrayList<>();
        }

        private void notifyStart() {
            Iterator<WeakReference<UpdateManager.UpdateListener>> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                WeakReference<UpdateManager.UpdateListener> reference = iterator.next();
                if(reference.get() != null) {
                    reference.get().onStart();
                }
            }

        }

        /**
         * Adds the listener only if no live entry equals it: the loop returns on a match and
         * appends when the end of the list is reached.
         */
        private void addListener(UpdateManager.UpdateListener updateListener) {
            Iterator<WeakReference<UpdateManager.UpdateListener>> iterator = this.listeners.iterator();

            WeakReference<UpdateManager.UpdateListener> reference;
            do {
                if(!iterator.hasNext()) {
                    this.listeners.add(new WeakReference(updateListener));
                    return;
                }

                reference = iterator.next();
            } while(reference.get() == null || !reference.get().equals(updateListener));

        }

        final void notifyResult(boolean isOnLine, ClientInfo updateInfo) {
            Iterator<WeakReference<UpdateManager.UpdateListener>> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                WeakReference<UpdateManager.UpdateListener> reference = iterator.next();
                if(reference.get() != null) {
                    reference.get().onResult(isOnLine, updateInfo);
                }
            }

        }

        final void notifyEnd() {
            Iterator<WeakReference<UpdateManager.UpdateListener>> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                WeakReference<UpdateManager.UpdateListener> reference = iterator.next();
                if(reference.get() != null) {
                    reference.get().onEnd();
                }
            }

        }
    }

    /**
     * Builds the download notifications. One progress notification and its remote views are built
     * once, then updated on every later call.
     */
    private static class NotificationFactory implements NotificationProvider {
        private Notification cachedNotification;

        private NotificationFactory() {
        }

        @Override
        public Notification createProgressNotification(Context context, UpdateInfo updateInfo, Intent intent, long downloadSize, long fileSize) {
            int progress = 0;
            if(fileSize != 0 && fileSize > 0) {
                // Float maths: 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                progress = (int)((float)downloadSize * 1.0F / (float)fileSize * 100.0F);
            }

            RemoteViews views;
            if(this.cachedNotification == null) {
                views = new RemoteViews(context.getPackageName(), R.layout.uniq_update_notification_download_lay);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setTicker(context.getString(R.string.update_client_tip));
                builder.setOngoing(true);
                builder.setContent(views);
                this.cachedNotification = builder.build();
            } else {
                views = this.cachedNotification.contentView;
            }

            // Request code hashCode()+1 keeps this pending intent apart from the failure one,
            // which uses hashCode(); FLAG_UPDATE_CURRENT puts the new intent's extras in place.
            this.cachedNotification.contentIntent = PendingIntent.getActivity(context, this.hashCode() + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // A known size shows the bar and a downloaded/total title; an unknown size shows the
            // downloaded amount as text instead.
            if(fileSize > 0) {
                views.setProgressBar(R.id.notification_download_progress, 100, progress, false);
                views.setViewVisibility(R.id.notification_download_progress, View.VISIBLE);
                views.setViewVisibility(R.id.notification_download_content_tv, View.GONE);
                StringBuilder sizeBuilder = new StringBuilder();
                sizeBuilder.append(Formatter.formatFileSize(context, downloadSize));
                if(fileSize > 0) {
                    sizeBuilder.append("/");
                    sizeBuilder.append(Formatter.formatFileSize(context, fileSize));
                }

                views.setTextViewText(R.id.notification_download_title_tv, context.getString(R.string.update_client_size_tip, new Object[]{sizeBuilder.toString()}));
            } else {
                views.setViewVisibility(R.id.notification_download_content_tv, View.VISIBLE);
                views.setTextViewText(R.id.notification_download_content_tv, Formatter.formatFileSize(context, downloadSize));
                views.setViewVisibility(R.id.notification_download_progress, View.GONE);
                views.setTextViewText(R.id.notification_download_title_tv, context.getString(R.string.update_client_tip));
            }

            return this.cachedNotification;
        }

        /**
         * Builds a fresh notification on each call, which opens the given intent when tapped.
         */
        @Override
        public Notification createFailNotification(Context context, UpdateInfo updateInfo, Intent intent) {
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, this.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String titleText = context.getString(R.string.update_download_fail_tip);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(titleText);
            builder.setContentText(context.getString(R.string.update_download_fail_click_tip));
            builder.setAutoCancel(true);
            builder.setTicker(titleText);
            builder.setContentIntent(resultPendingIntent);
            // Auto-cancel removes the notification once it is tapped.
            builder.setDefaults(Notification.DEFAULT_SOUND);
            return builder.build();
        }
    }

    /**
     * Each download request gets its own HTTP client from HttpClientFactory and a GET for the URL.
     */
    static class HttpDownloaderFactory implements DownloaderFactory {
        private HttpDownloaderFactory() {
        }

        @Override
        public DownloaderFactory.Request createRequest(Context context, String url) {
            DefaultHttpClient httpClient = HttpClientFactory.createClient(context);
            HttpGet request = new HttpGet(url);
            return new HttpDownloadRequest(this, httpClient, request);
        }
    }

    private static class CloseAppHandler implements AppExitHandler {
        private CloseAppHandler() {
        }

        @Override
        public IntentFilter getCloseAppFilter() {
            // closeApp broadcasts the same action this filter matches, so receivers registered
            // with the filter are told to close.
            return new IntentFilter("com.lectek.android.action.CLOSE_APP");
        }

        @Override
        public void closeApp(Context context) {
            context.sendBroadcast(new Intent("com.lectek.android.action.CLOSE_APP"));
        }

        @Override
        public void resetUpdatePrompt(Context context) {
            // Overwrites the version remembered by the Later button of the prompt screen.
            AppSettings.getInstance().setShowUpdate("", false);
        }
    }

    /**
     * Callbacks of one check, in the order start, result, end. A dispatched check that is
     * cancelled, or that finishes while App.isEnteredApp() is false, skips onResult but still
     * ends. DialogUpdateListener treats a null clientInfo as nothing to offer.
     */
    public interface UpdateListener {
        void onStart();

        void onResult(boolean isOnLine, ClientInfo clientInfo);

        void onEnd();
    }
}
