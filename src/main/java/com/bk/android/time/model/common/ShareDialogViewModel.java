/*
 * Backs a share dialog. Each platform button passes the ShareEntity given to the constructor to a
 * ShareHelper, closes the dialog, then notifies the optional finish listener with a null view. The
 * QZone button's visibility is set once at construction from ShareHelper.isQZoneSupported(), and
 * the title may be null.
 */
package com.bk.android.time.model.common;

import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.thridparty.ShareEntity;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class ShareDialogViewModel extends BaseDialogViewModel {
    public final StringObservable bTitle = new StringObservable();
    public final BooleanObservable bIsShowQZone=new BooleanObservable(true);

    /**
     * Created in the constructor before any click can reach a command.
     */
    ShareHelper shareManager;
    /**
     * Optional; every command checks it for null before calling it.
     */
    View.OnClickListener finishListener;
    public final ViewClickCommand bWXClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View view) {
            shareManager.shareToWeChat();
            finish();
            // The listener receives null rather than the clicked view, so it cannot rely on its
            // argument.
            if (null != finishListener)
                finishListener.onClick(null);
        }
    };
    public final ViewClickCommand bFriendnClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View view) {
            shareManager.shareToWeChatMoments();
            finish();
            if (null != finishListener)
                finishListener.onClick(null);
        }
    };
    public final ViewClickCommand bQQClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View view) {
            shareManager.shareToQQ();
            finish();
            if (null != finishListener)
                finishListener.onClick(null);
        }
    };
    public final ViewClickCommand bWeiboClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View view) {
            shareManager.shareToWeibo();
            finish();
            if (null != finishListener)
                finishListener.onClick(null);
        }
    };
    public final ViewClickCommand bQZoneClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View view) {
            shareManager.shareToQZone();
            finish();
            if (null != finishListener)
                finishListener.onClick(null);
        }
    };
    public final ViewClickCommand bCancelClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View view) {
            // Unlike the share buttons, cancel calls the listener before finish().
            if(null!=finishListener)
                finishListener.onClick(null);finish();
        }
    };
    /**
     * Delegates with a null title and no listener.
     */
    public ShareDialogViewModel(Context context,ShareEntity entity) {
        this(context,null,entity,null);
    }

    public ShareDialogViewModel(Context context, String title,ShareEntity entity) {
        this(context,title,entity,null);
    }
    
    public ShareDialogViewModel(Context context, String title,ShareEntity entity,View.OnClickListener listener){
    	super(context);
    	bTitle.set(title);
    	shareManager=new ShareHelper(context, entity);
    	finishListener=listener;
    	// Read once, after the helper is built from the entity.
    	bIsShowQZone.set(shareManager.isQZoneSupported());
    }
}
