/*
 * Base view model for editors whose content is HTML text that can hold images and face keys. The
 * constructor binds each click and focus command to this instance, and those commands call back
 * into its methods and observables: the face panel flag, the edit-focus flag and the add-image
 * dialog. Subclasses set the image limit through getMaxImageCount, and the remaining count is
 * worked out on each call by parsing the current HTML. Both picker paths first close the add-image
 * dialog, then either show the limit toast or start the image model with the hosting Activity.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bk.android.binding.command.OnClickCommand;
import com.bk.android.binding.command.OnGainFocusCommand;
import com.bk.android.binding.command.OnItemClickCommand;
import com.bk.android.binding.command.OnLostFocusCommand;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.util.ToastUtils;
import com.didizq.R;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;

public abstract class BaseAddHtmlViewModel extends BaseNetDataViewModel {
    /**
     * Key passed to createDialogModel when the add-image dialog is built.
     */
    public static final String ADD_DIALOG = "ADD_IMG_DIALOG";

    /**
     * Source of the editor content; getHtml and setHtml forward to it.
     */
    public interface AddHtmlView {
        public String getHtml();

        public void setHtml(String html);
    }

    public class FaceItemViewModel {
        public IntegerObservable bFaceRes;
        public String mFaceKey;
    }

    public class FaceGroupItemViewModel {
        public ArrayListObservable<FaceItemViewModel> bFaceItems;
        public OnItemClickCommand bOnFaceItemClickCommand;
        BaseAddHtmlViewModel parentViewModel;

        {
            FaceItemClickCommand faceItemClick = new FaceItemClickCommand();
            faceItemClick.group = this;
            bOnFaceItemClickCommand = faceItemClick;
            parentViewModel = BaseAddHtmlViewModel.this;
        }
    }

    public OnClickCommand bShootingImgClickCommand;
    public OnClickCommand bPhotoImgClickCommand;
    public OnClickCommand bDeleteImgClickCommand;
    public OnClickCommand bCancelClickCommand;
    public OnClickCommand bContentClickCommand;
    public OnClickCommand bFaceClickCommand;

    public OnGainFocusCommand bOnGainFocusCommand;
    public OnLostFocusCommand bOnLostFocusCommand;

    public ArrayListObservable<FaceGroupItemViewModel> bFaceGroupItems;

    /**
     * ToggleFacePanelCommand flips this flag and HideFacePanelCommand sets it to false.
     */
    public BooleanObservable bIsShowFacePanle = new BooleanObservable(false);
    public BooleanObservable bIsProgressShow = new BooleanObservable(false);
    public IntegerObservable bSyncProgress = new IntegerObservable(0);
    public BooleanObservable bCanDeleteImg = new BooleanObservable(false);
    /**
     * True while the edit field has focus; the gain-focus and lost-focus commands set it.
     */
    public BooleanObservable bIsEditContent = new BooleanObservable(false);
    protected AddImgModel imgModel;
    private AddHtmlView htmlView;
    /**
     * The add-image dialog while it is open. The dismiss listener set in showAddImgDialog resets
     * it to null, and commands in this package read it directly.
     */
    BaseDialogViewModel dialog;

    /**
     * Each command gets this instance as its viewModel before it is exposed through its b-field.
     */
    protected BaseAddHtmlViewModel() {
        super(null, null);
        OpenPhotoPickerCommand shooting = new OpenPhotoPickerCommand();
        shooting.viewModel = this;
        bShootingImgClickCommand = shooting;
        OpenPhotoPickerWithHandlerCommand photo = new OpenPhotoPickerWithHandlerCommand();
        photo.viewModel = this;
        bPhotoImgClickCommand = photo;
        DismissAddImgDialogCommand cancel = new DismissAddImgDialogCommand();
        cancel.viewModel = this;
        bCancelClickCommand = cancel;
        HideFacePanelCommand content = new HideFacePanelCommand();
        content.viewModel = this;
        bContentClickCommand = content;
        ToggleFacePanelCommand face = new ToggleFacePanelCommand();
        face.viewModel = this;
        bFaceClickCommand = face;
        GainFocusEditCommand gainFocus = new GainFocusEditCommand();
        gainFocus.viewModel = this;
        bOnGainFocusCommand = gainFocus;
        LostFocusEditCommand lostFocus = new LostFocusEditCommand();
        lostFocus.viewModel = this;
        bOnLostFocusCommand = lostFocus;
    }

    protected abstract int getMaxImageCount();

    protected int getRemainingImageCount() {
        int maxCount = 0;
        // Counts the parsed entries that carry a non-empty image URL. Text or face entries and a
        // null parse result add nothing, so HTML holding two images and some text gives 2.
        ArrayList<MixDataInfo> list = MixDataInfo.parseMixDataList(getHtml());
        if (list != null) {
            for (MixDataInfo info : list) {
                if (!TextUtils.isEmpty(info.getImgUrl()))
                    maxCount++;
            }
        }
        // The result is not clamped. With a max of 1 and two images it is -1. With a max of 1 and
        // one image it is 0. Callers treat zero or less as the limit reached.
        return getMaxImageCount() - maxCount;
    }

    /**
     * Hook that ToggleFacePanelCommand runs right after the panel flag flips.
     */
    protected void onFacePanelToggled() {
        // do nothing.
    }

    protected void setHtml(String html) {
        htmlView.setHtml(html);
    }

    protected String getHtml() {
        return htmlView.getHtml();
    }

    /**
     * Closes the dialog only when it exists and is still showing; otherwise nothing happens.
     */
    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.finish();
        }
    }

    protected void openPhotoPicker() {
        if (dialog != null && dialog.isShowing()) {
            dialog.finish();
        }

        if (getRemainingImageCount() <= 0) {
            ToastUtils.showToast(getContext(), getFormatString(R.string.photo_select_limit, getMaxImageCount()));
        } else {
            // The context must be an Activity for this cast to succeed.
            imgModel.startCapture((Activity) getContext());
        }
    }

    /**
     * Subclasses can override this to build a different handler; selectCount is the number of
     * images still allowed.
     */
    protected ImageHandler createImageHandler(int selectCount) {
        return ImageHandler.createHandler(selectCount, false);
    }

    protected void openPhotoPickerWithHandler() {
        if (dialog != null && dialog.isShowing()) {
            dialog.finish();
        }

        // The remaining count caps the picker: with a max of 3 and one image already in the HTML,
        // the handler is created for 2.
        int selectCount = getRemainingImageCount();
        if (selectCount <= 0) {
            ToastUtils.showToast(getContext(), getFormatString(R.string.photo_select_limit, getMaxImageCount()));
        } else {
            imgModel.setImageHandler((Activity) getContext(), createImageHandler(selectCount));
        }
    }

    public void showAddImgDialog() {
        dialog = createDialogModel(ADD_DIALOG, this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener's parameter shadows the field, so the field is reached through the
                // outer instance.
                BaseAddHtmlViewModel.this.dialog = null;
            }
        });
        dialog.show();
    }
}
