/*
 * Dialog-styled screen that the update controller draws into: onCreate attaches it to the
 * controller and finish detaches it. In between, the controller calls one show method per state
 * (details, prompt, downloading, failed), and each replaces the whole layout. Each show method
 * first decides whether a tap outside may close the screen, which only non-forced updates allow.
 * The progress views are looked up only by showDownloading, so updateProgress changes nothing
 * visible before that screen has been shown.
 */
package com.bk.android.time.update;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bk.android.app.BaseActivity;
import com.bk.android.time.data.AppSettings;
import com.bk.android.update.UpdateController;
import com.bk.android.update.UpdateInfo;
import com.bk.android.update.UpdateView;
import com.didizq.R;

public class UpdateActivity extends BaseActivity implements UpdateView {
    /**
     * Set by showDownloading and null until then, which makes updateProgress skip the view
     * updates.
     */
    private ProgressBar progressBar;
    private TextView sizeText;

    /**
     * A forced update must not be dismissed by a tap outside; the call exists from API 11, so
     * older devices keep the default behaviour.
     */
    private void applyTouchOutsideFinish(UpdateInfo updateInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(!updateInfo.isForceUpdate());
        }
    }

    private int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onNetworkStateChanged(boolean available) {
    }

    public void setDialogGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    @Override
    public void updateProgress(UpdateInfo updateInfo, long downloadSize, long fileSize) {
        applyTouchOutsideFinish(updateInfo);
        // Negative sizes or missing views leave the screen as it is.
        if (downloadSize >= 0 && fileSize >= 0 && this.progressBar != null && this.sizeText != null) {
            if (fileSize > 0) {
                // Multiplying before dividing keeps integer maths exact enough: 512000 of 2048000
                // bytes gives 51200000 / 2048000 = 25.
                int progress = (int)((downloadSize * 100) / fileSize);
                if (this.progressBar != null) {
                    this.progressBar.setProgress(progress);
                }
                this.progressBar.setVisibility(View.VISIBLE);
            } else {
                // A total size of zero counts as unknown, so the bar is hidden and only the
                // downloaded amount is shown.
                this.progressBar.setVisibility(View.GONE);
            }
            if (this.sizeText != null) {
                StringBuilder sizeBuilder = new StringBuilder();
                // The text is the downloaded size, followed by a slash and the total when the
                // total is known.
                sizeBuilder.append(Formatter.formatFileSize(this, downloadSize));
                if (fileSize > 0) {
                    sizeBuilder.append("/");
                    sizeBuilder.append(Formatter.formatFileSize(this, fileSize));
                }
                this.sizeText.setText(getString(R.string.update_download_size_tip, new Object[]{sizeBuilder}));
            }
        }
    }

    /**
     * Full details screen, with the version name in the title, scrollable release notes, and
     * Update and Later buttons wired to listener1 and listener2.
     */
    @Override
    public void showUpdateDetails(UpdateInfo updateInfo, View.OnClickListener listener1, View.OnClickListener listener2) {
        applyTouchOutsideFinish(updateInfo);
        AppSettings.getInstance();
        setContentView(R.layout.uniq_update_details_lay);
        ((TextView) findViewById(R.id.update_client_title)).setText(getString(R.string.check_client_update_version_tip, new Object[]{updateInfo.getVersionName()}));
        TextView updateDesc = (TextView) findViewById(R.id.update_message);
        updateDesc.setText(updateInfo.getMessage());
        // Makes the message scroll when it is longer than its view.
        updateDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button updateNow = (Button) findViewById(R.id.dialog_update_now);
        Button updateLater = (Button) findViewById(R.id.dialog_update_later);
        // Later is hidden for forced updates so the only way on is Update; these buttons use the
        // plain click handlers, unlike the prompt screen.
        if (updateInfo.isForceUpdate()) {
            updateLater.setVisibility(View.GONE);
        } else {
            updateLater.setVisibility(View.VISIBLE);
        }
        updateNow.setOnClickListener(new UpdateNowClickListener(this, listener1, updateInfo));
        updateLater.setOnClickListener(new UpdateLaterClickListener(this, listener2, updateInfo));
    }

    /**
     * Downloading screen: the progress views are looked up and kept in fields, and the current
     * progress is painted at once. Cancel runs listener2 and back runs listener1, and both are
     * hidden for forced updates.
     */
    @Override
    public void showDownloading(UpdateInfo updateInfo, View.OnClickListener listener1, View.OnClickListener listener2, long downloadSize, long fileSize) {
        applyTouchOutsideFinish(updateInfo);
        setContentView(R.layout.uniq_update_waitting_lay);
        ((TextView) findViewById(R.id.update_client_title)).setText(getString(R.string.check_client_update_version_tip, new Object[]{updateInfo.getVersionName()}));
        TextView updateDesc = (TextView) findViewById(R.id.update_message);
        updateDesc.setText(updateInfo.getMessage());
        updateDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.progressBar = (ProgressBar) findViewById(R.id.update_pb);
        this.sizeText = (TextView) findViewById(R.id.update_tv);
        updateProgress(updateInfo, (int) downloadSize, (int) fileSize);
        if (updateInfo.isForceUpdate()) {
            findViewById(R.id.update_cancel_btn).setVisibility(View.GONE);
            findViewById(R.id.update_back_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.update_cancel_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.update_back_btn).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.update_cancel_btn).setOnClickListener(listener2);
        findViewById(R.id.update_back_btn).setOnClickListener(listener1);
    }

    /**
     * Same layout as the details screen, but the Later button remembers the skipped version
     * through DismissUpdateClickListener, so automatic checks stop asking for it.
     */
    @Override
    public void showUpdatePrompt(UpdateInfo updateInfo, View.OnClickListener listener1, View.OnClickListener listener2) {
        applyTouchOutsideFinish(updateInfo);
        AppSettings.getInstance();
        setContentView(R.layout.uniq_update_details_lay);
        ((TextView) findViewById(R.id.update_client_title)).setText(getString(R.string.check_client_update_version_tip, new Object[]{updateInfo.getVersionName()}));
        TextView updateDesc = (TextView) findViewById(R.id.update_message);
        updateDesc.setText(updateInfo.getMessage());
        updateDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        ((Button) findViewById(R.id.dialog_update_now)).setOnClickListener(new ConfirmUpdateClickListener(this, listener1, updateInfo));
        Button updateLater = (Button) findViewById(R.id.dialog_update_later);
        if (updateInfo.isForceUpdate()) {
            updateLater.setVisibility(View.GONE);
        } else {
            updateLater.setVisibility(View.VISIBLE);
        }
        updateLater.setOnClickListener(new DismissUpdateClickListener(this, listener2, updateInfo));
    }

    /**
     * Reuses the downloading layout with progress and size hidden; the back button becomes
     * Redownload on listener1 and cancel becomes Later on listener2.
     */
    @Override
    public void showDownloadFailed(UpdateInfo updateInfo, View.OnClickListener listener1, View.OnClickListener listener2) {
        applyTouchOutsideFinish(updateInfo);
        setContentView(R.layout.uniq_update_waitting_lay);
        ((TextView) findViewById(R.id.update_client_title)).setText(getString(R.string.check_client_update_version_tip, new Object[]{updateInfo.getVersionName()}));
        ((TextView) findViewById(R.id.update_message)).setText(R.string.update_download_fail_tip);
        findViewById(R.id.update_pb).setVisibility(View.GONE);
        findViewById(R.id.update_tv).setVisibility(View.GONE);
        Button redownloadButton = (Button) findViewById(R.id.update_back_btn);
        redownloadButton.setText(R.string.update_download_now_redownload);
        redownloadButton.setOnClickListener(listener1);
        Button laterButton = (Button) findViewById(R.id.update_cancel_btn);
        laterButton.setText(R.string.btn_text_next_do);
        laterButton.setOnClickListener(listener2);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is centred and widened to the full screen width before registering with the
        // controller, so it is set up before the controller gets this view.
        setDialogGravity(getDialogGravity());
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(layoutParams);
        UpdateController.getInstance().attachView(this);
    }

    /**
     * Every finish call detaches from the controller first.
     */
    @Override
    public void finish() {
        UpdateController.getInstance().detachActivity(this);
        super.finish();
    }

    /**
     * Inflates without a parent and passes the view on, so every layout goes through the 80% width
     * override below.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    // The dialog always takes 80% of the screen width, whatever params are passed.
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // On a 1080 px wide screen the content is 864 px wide.
        super.setContentView(view, new ViewGroup.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
