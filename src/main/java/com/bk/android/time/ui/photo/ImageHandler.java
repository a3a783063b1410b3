/*
 * Holds the settings for one photo-picking session and the current selection, keyed by image id in
 * the order images were picked. toggleSelect enforces the count limit and the media rules, then
 * tells registered listeners the new count. The selection map is written out as an entry list
 * through SelectMapSerializer and rebuilt on read. The transient fields are created lazily, so
 * they still work after deserialization. A factory picks the upload-record subclass when asked.
 */
package com.bk.android.time.ui.photo;

import com.bk.android.time.model.lightweight.AddImgModel.BitmapInfo;
import com.bk.android.time.widget.ImageCacheManager;
import com.bk.android.util.FileUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageHandler implements Serializable {
	public static final int DATA_TYPE_IMG = 0;
	public static final int DATA_TYPE_VIDEO = 1;
	public static final int DATA_TYPE_IMG_VIDEO = 2;
	private boolean isRelease = true;
	/**
	 * 是否打印
	 */
	private boolean isSelectPrint;
	private boolean isDirMain;
	private boolean isGotoCamera;
	private boolean mCanSelectAll;
	private boolean mCanPreviewSelect = true;
	
	
	private boolean hadCamera;
	private boolean hadCloudPhoto;
	private int mDataType;
	/**
	 * A negative value allows any number of selections, and 0 allows none.
	 */
	private int mPhotoNumberLimit = 0;
	public interface SelectListener {
		void onSelectCountChanged(int size);
	}

    /**
     * Remark shown next to a group's date. The base getDateRemark returns null, so groups show no
     * remark.
     */
    public class DateRemark {
		private boolean visible;
		private String remark;
		public String getRemark() {
			return remark;
		}
		public boolean isVisible() {
			return visible;
		}
	}
	public static class ImageRecordUploadHandler extends ImageHandler {
		private static final long serialVersionUID = -7692875961138476515L;
		public ImageRecordUploadHandler(int photoNumberLimit, boolean hadCamera,
				boolean hadCloudPhotos) {
			super(photoNumberLimit, hadCamera, hadCloudPhotos);
		}
		@Override
		public int getUploadTipRes(){
			return 0;
		}
		@Override
		public void onImageUploaded(BitmapInfo bitmapInfo) {	
		}
	}
	private static final long serialVersionUID = 6615162825841441919L;
	public static ImageHandler createHandler(int photoNumberLimit, boolean hadCamera) {
		return createHandler(photoNumberLimit, hadCamera, false, false);
	}
	/**
	 * With isRecordUpload true, it returns the subclass, whose upload tip resource and upload hook
	 * are both no-ops.
	 */
	public static ImageHandler createHandler(int photoNumberLimit,
			boolean hadCamera, boolean isRecordUpload, boolean hadCloudPhotos) {
		if(!isRecordUpload) {
			return new ImageHandler(photoNumberLimit, hadCamera, hadCloudPhotos);
		}else {
			return new ImageRecordUploadHandler(photoNumberLimit, hadCamera, hadCloudPhotos);
		}
	}
	
	/**
	 * Returns true unless both sides are at least 480 pixels. For example, 640x360 gives true and
	 * 480x480 gives false.
	 */
	public static boolean isBelowMinSize(int width, int height){
		boolean result = false;
		if(width < height){
			result = !(width >= 480 && height >= 480);
		} else {
			result = !(width >= 480 && height >= 480);
		}
		return result;
	}
	

	/**
	 * Transient, so default serialization skips it and ensureSelectMap recreates it as an empty
	 * map when it is null.
	 */
	private transient LinkedHashMap<String, BitmapInfo> mSelectMap = new LinkedHashMap<String, BitmapInfo>();
	private transient ArrayList<SelectListener> mSelectListeners;
	private LinkedHashMap<String, BitmapInfo> ensureSelectMap() {
		if (mSelectMap == null) {
			mSelectMap = new LinkedHashMap<String, BitmapInfo>();
		}
		return mSelectMap;
	}
	private ArrayList<SelectListener> ensureSelectListeners() {
		if (mSelectListeners == null) {
			mSelectListeners = new ArrayList<SelectListener>();
		}
		return mSelectListeners;
	}
	
	public ImageHandler(int photoNumberLimit, boolean hadCamera, boolean hadCloudPhotos) {
		mPhotoNumberLimit = photoNumberLimit;
		this.hadCamera = hadCamera;
		this.hadCloudPhoto = hadCloudPhotos;
		isDirMain = hadCloudPhotos;
	}
	
	//序列化
	private void readObject(ObjectInputStream in) throws IOException,
	ClassNotFoundException {
		in.defaultReadObject();	
		Object obj = in.readObject();
		setSelectMap(SelectMapSerializer.toSelectMap(obj));
		
	}
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(SelectMapSerializer.toEntryList(ensureSelectMap()));	
		
	}
	
	public void onImageUploaded(BitmapInfo bitmapInfo) {
		
	}

	public int getUploadTipRes(){
		return 0;
	}
	
	public String getLastImagePath() {
		return mLastImagePath;
	}
	private String mLastImagePath;
	public DateRemark getDateRemark(long startTime, long endTime) {
		return null;
	}
	/**
	 * Checked only in print mode. A width or height of 0 is treated as unknown and never counts as
	 * too small.
	 */
	public boolean isSizeTooSmall(int width, int height) {
		return isSelectPrint && width != 0 && height != 0 ? isBelowMinSize(width, height) : false;
	}
	
	/** 
	 * Could can select all images. 
	 * */
	public boolean isLargeLimit(){
		// Select-all for a group is offered only when the limit is 20 or more.
		return mPhotoNumberLimit >= 20;
	}
	
	public boolean isSelected(BitmapInfo info) {
		return info == null ? false : ensureSelectMap().containsKey(info.mId);
	}
	
	/**
	 * Rejects null, videos longer than 121000 ms, and http images with no cached file. Adding only
	 * happens while the selection is under the limit, but removing always succeeds. Listeners are
	 * called even when nothing changed. The return value is the final selected state, so with a
	 * limit of 9 and 9 already picked, toggling a new image returns false.
	 */
	public boolean toggleSelect(BitmapInfo info) {
		if (info == null) {
			return false;
		}
		if(info.isVideo() && info.mDuration > 121000){
			return false;
		}
		if (info.mPath.startsWith("http://") && !FileUtils.isFileExist(ImageCacheManager.getInstance().getCacheFilePath(info.mPath))) {
			return false;
		}
		if (!isSelected(info)) {
			if (mPhotoNumberLimit < 0 || ensureSelectMap().size() < mPhotoNumberLimit) {
				ensureSelectMap().put(info.mId, info);
				if (info.isUpload) {
					onImageUploaded(info);
				}
			}
		} else {
			ensureSelectMap().remove(info.mId);
		}
		for (SelectListener l : ensureSelectListeners()) {
			l.onSelectCountChanged(ensureSelectMap().size());
		}
		return isSelected(info);
	}

	public void addSelectListener(SelectListener listener) {
		// The same listener is registered only once.
		if (!ensureSelectListeners().contains(listener)) {
			ensureSelectListeners().add(listener);
		}
	}

	public LinkedHashMap<String, BitmapInfo> getSelectMap() {
		return ensureSelectMap();
	}
	
	/**
	 * A null value is allowed; ensureSelectMap will later replace it with an empty map.
	 */
	public void setSelectMap(LinkedHashMap<String, BitmapInfo> selectMap) {
		mSelectMap = selectMap;
		
	}
	
	public int getPhotoNumberLimit() {
		return mPhotoNumberLimit;
	}

}
