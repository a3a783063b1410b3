/*
 * Base for comment editors: it adds add-image and send commands to the HTML editor and fixes the
 * image limit at one. Subclasses supply sendComment, which SendCommentCommand runs.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.binding.command.OnClickCommand;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;

public abstract class BaseCommentViewModel extends BaseAddHtmlViewModel {
    public BooleanObservable bCanReply;

    public BooleanObservable bCanAddImg;
    public ObjectObservable bHint;

    public OnClickCommand bAddImgClickCommand;
    public OnClickCommand bSendClickCommand;

    protected BaseCommentViewModel() {
        AddImgClickCommand addImg = new AddImgClickCommand();
        addImg.viewModel = this;
        bAddImgClickCommand = addImg;
        SendCommentCommand send = new SendCommentCommand();
        send.viewModel = this;
        bSendClickCommand = send;
    }

    @Override
    protected int getMaxImageCount() {
        // With one image allowed, a single image already in the HTML leaves zero remaining.
        return 1;
    }

    protected abstract void sendComment();
}
