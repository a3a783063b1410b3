/*
 * Shows a feedback conversation and a compose view for sending new feedback, both backed by
 * FeedbackModel. A list load ends in onDataResult with the model tag. loadFeedbackList then
 * rebuilds the items, fills the contact fields, updates the unread count and opens the compose
 * view when nothing is listed. Sending runs through the same model: onRequestStart shows a waiting
 * dialog, a successful result prepends a local left-side item and closes the compose view, and
 * onRequestEnd hides the dialog. isRetryable reports false for the send request.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bk.android.binding.command.OnClickCommand;
import com.bk.android.binding.command.OnTextChangedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.FeedbackInfo;
import com.bk.android.time.entity.FeedbackList;
import com.bk.android.time.model.BackgroundExecutor;
import com.bk.android.time.model.common.DataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.util.DateUtils;
import com.didizq.R;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class FeedbackViewModel extends PagingLoadViewModel {

    /**
     * One conversation bubble: a left item uses the left background and shows the left view, and a
     * right item uses the right ones.
     */
    public class FeedbackItem {
        public final StringObservable bTime = new StringObservable();
        public final StringObservable bContent = new StringObservable();
        public final IntegerObservable bContentBG = new IntegerObservable();
        public final BooleanObservable bIsLeftViewShow = new BooleanObservable(true);
    }

    public final ArrayListObservable<FeedbackItem> bItems = new ArrayListObservable<FeedbackItem>(
            FeedbackItem.class);

    public final BooleanObservable bIsAddFeedbackViewShow = new BooleanObservable(false);
    public final StringObservable bContent = new StringObservable();
    public final StringObservable bSurplusContentSize = new StringObservable();
    public final StringObservable bQQ = new StringObservable();
    public final StringObservable bNumber = new StringObservable();
    public final BooleanObservable bIsFeedbackEnabled = new BooleanObservable(false);

    public final OnTextChangedCommand bOnTextChangedCommand = new OnTextChangedCommand() {
        @Override
        public void onTextChanged(EditText who, CharSequence s, int start, int before, int count) {
            // Sending is enabled for any non-empty text, and the counter shows 1000 minus the
            // length, so 250 typed characters show 750.
            bIsFeedbackEnabled.set(who.length() > 0);
            bSurplusContentSize.set(BackgroundExecutor.getString(R.string.tip_surplus_content_size,
                    1000 - who.length()));
        }
    };

    public final OnClickCommand bGoFeedbackClickCommand = new OnClickCommand() {

        @Override
        public void onClick(View view) {
            showAddFeedbackView();
        }
    };

    public final OnClickCommand bFeedbackClickCommand = new OnClickCommand() {

        @Override
        public void onClick(View view) {
            String qq = bQQ.get();
            String number = bNumber.get();
            // Null fields become empty strings so that equals can be called on them below.
            qq = qq == null ? "" : qq;
            number = number == null ? "" : number;

            // Contact info left as loaded is sent empty.
            if (qq.equals(lastQQ) && number.equals(lastNumber)) {
                // Both values must match. Editing either one sends both as typed, and before any
                // list load the last values are null, so nothing matches.
                qq = "";
                number = "";
            }
            feedbackModel.submitFeedback(bContent.get(), qq, number);
        }
    };

    /**
     * Contact values from the last loaded list, set in loadFeedbackList and compared when sending.
     */
    String lastQQ;
    String lastNumber;

    FeedbackModel feedbackModel;

    public FeedbackViewModel(Context context, NetActivityHost host) {
        super(context, host);
        // Starts the counter at the full 1000 before any text change.
        bSurplusContentSize.set(BackgroundExecutor.getString(R.string.tip_surplus_content_size, 1000));
        feedbackModel = new FeedbackModel();
        feedbackModel.addCallBack(this);
    }

    private FeedbackItem createFeedbackItem(FeedbackInfo info) {
        FeedbackItem item = new FeedbackItem();
        item.bContent.set(info.getContent());
        // Items hold the time in seconds, as the server sends it and onDataResult stores it;
        // DateUtils takes milliseconds.
        item.bTime.set(DateUtils.format("yyyy-MM-dd HH:mm",
                info.getTime() * 1000));
        item.bIsLeftViewShow.set(info.isLeft());
        item.bContentBG
                .set(info.isLeft() ? R.drawable.ic_feedback_item_bg_l : R.drawable.ic_feedback_item_bg_r);
        return item;
    }

    final void showAddFeedbackView() {
        // Clears the draft each time the compose view opens.
        bContent.set("");
        bIsAddFeedbackViewShow.set(true);
    }

    private void loadFeedbackList() {
        ArrayList<FeedbackInfo> list = feedbackModel.getDataList();
        ArrayListObservable<FeedbackItem> tempItems = new ArrayListObservable<FeedbackItem>(
                FeedbackItem.class);

        for (FeedbackInfo item : list) {
            tempItems.add(createFeedbackItem(item));
        }
        bItems.setAll(tempItems);

        // A null payload leaves the contact fields and the unread count as they were.
        FeedbackList inputData = feedbackModel.getLastDataResult().getData();
        if (inputData != null) {
            lastQQ = inputData.getQq();
            lastNumber = inputData.getNumber();
            bQQ.set(lastQQ);
            bNumber.set(lastNumber);
            NewServerMsgModel.getInstance().updateFeedbackCount(inputData.getUnReadSize());
        }
        // With no history the compose view is the only content, so it opens straight away.
        if (bItems.isEmpty()) {
            showAddFeedbackView();
        }
    }

    public void onFeedbackStateChanged() {

    }

    public boolean handleBackPressed() {
        // Closes the compose view and returns false only when a list exists behind it; with an
        // empty list, or with the view already closed, it returns true.
        if (bIsAddFeedbackViewShow.get() && !bItems.isEmpty()) {
            bIsAddFeedbackViewShow.set(false);
            return false;
        }
        return true;
    }

    @Override
    protected DataModel<?, ?> getPagingModel() {
        return feedbackModel;
    }

    @Override
    protected boolean isRetryable(String key) {
        // The send request is kept out of the superclass retry handling.
        if (feedbackModel.isLastRequest(key)) {
            return false;
        }
        return super.isRetryable(key);
    }

    @Override
    public boolean onRequestStart(String key, int status) {
        if (feedbackModel.isLastRequest(key)) {
            // Sending shows the waiting dialog, and the superclass start handling is skipped.
            showWaitingDialog();
            return false;
        }
        return super.onRequestStart(key, status);
    }

    @Override
    public boolean onDataResult(String key, Object result, DataResult<?> item) {
        if (feedbackModel.isModelTag(key)) {
            loadFeedbackList();
        } else if (feedbackModel.isLastRequest(key)) {
            // The sent text appears at once as a local, left-side item at the top. It is stamped
            // with the current time in seconds to match createFeedbackItem.
            FeedbackInfo info = new FeedbackInfo();
            info.setContent(bContent.get());
            info.setLeft(true);
            info.setLocal(true);
            info.setTime(System.currentTimeMillis() / 1000);
            bItems.add(0, createFeedbackItem(info));
            bIsAddFeedbackViewShow.set(false);
        }
        // Both branches still pass the result on to the superclass.
        return super.onDataResult(key, result, item);
    }

    @Override
    public boolean onRequestEnd(String key, int status) {
        // Hides the dialog shown in onRequestStart and returns false without calling the
        // superclass.
        if (feedbackModel.isLastRequest(key)) {
            hideWaitingDialog();
            return false;
        }
        return super.onRequestEnd(key, status);
    }

    public void reloadFeedback() {
        feedbackModel.refresh();
    }
}
