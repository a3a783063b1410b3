/*
 * Launches camera, gallery-pick and crop activities and turns their results into an image file
 * path, which is delivered through notifyDataResult under ADD_IMG_KEY. startCapture chooses
 * between two flows by whether a two-element crop size is set. With a crop size, the photo goes to
 * captureUri and returns under REQUEST_COVER_CAPTURE, where it is cropped. Without one, the photo
 * is written to capturePath and returns under REQUEST_COVER_IMAGE, where it is rotated upright
 * from its EXIF orientation. pickImage leads into startCrop, whose output file is reported under
 * REQUEST_COVER_CROP. Each result must reach onActivityResult on the same instance, because
 * captureUri and capturePath are held here between the launch and the result.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.util.CacheDirs;
import com.bk.android.util.BitmapUtil;

import java.io.File;
import java.io.Serializable;

/**
 * 类:拍照添加图片Model<br>描述:拍照添加图片的主要操作
 */
public class AddImgModel extends BaseIntegralProxy {
	public static final int REQUEST_COVER_CAPTURE = 7001;
	public static final int REQUEST_CROP_IMG = 7002;
	private static final int REQUEST_COVER_IMAGE = 7003;
	public static final int REQUEST_IMAGE = 7004;
	public static final int REQUEST_COVER_CROP = 7005;
	public static final String ADD_IMG_KEY = "ADD_IMG_KEY";
	/**
	 * Crop width and height in pixels, used only when it has exactly two elements; otherwise
	 * cropping is free and startCapture takes the no-crop path.
	 */
	private int[] cropSize;
	/**
	 * Output Uri of a photo that is waiting to be cropped; startCapture sets it and
	 * onActivityResult clears it once the crop has been launched.
	 */
	private Uri captureUri;
	/**
	 * File the camera writes to in the no-crop flow; startCapture sets it and onActivityResult
	 * clears it once the path has been reported.
	 */
	private String capturePath;
	public AddImgModel(boolean needCropSize) {
		// true gives a fixed 300x300 crop; false leaves cropSize null, so hasCropSize returns
		// false.
		this(needCropSize?new int[]{300,300}:null);
	}
	
	public AddImgModel(int[] cropSize) {
		this.cropSize = cropSize;
	}

	public void setImageHandler(Activity activity,ImageHandler imageHandler){
	}

	/**
	 * 词方法用于图像捕捉或裁减、保存，注意在VM中调用时需传递Activity对象。
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		boolean isFinish = false;
		// A successful REQUEST_CROP_IMG only reports that the flow is finished; nothing is saved
		// or notified here.
		if (requestCode == REQUEST_CROP_IMG && resultCode == Activity.RESULT_OK) {
			isFinish = true;
		} else if (resultCode != Activity.RESULT_CANCELED) {
			// Every result except a cancel enters the switch; among these cases only
			// REQUEST_COVER_IMAGE checks RESULT_OK itself.
			switch (requestCode) {
			case REQUEST_COVER_CAPTURE:
					// A returned Intent is saved from its extras or its data Uri. With no Intent,
					// or an empty one (the camera wrote the photo to the requested output), the
					// photo is cropped from captureUri, which is then cleared so a later result
					// cannot reuse it.
					if (data != null && (data.getExtras() != null || data.getData() != null)) {
						saveImageFromIntent(data);
					} else if (captureUri != null) {
						startCropWithData(activity, REQUEST_COVER_CAPTURE, captureUri,null);
						captureUri = null;
					}
					isFinish = true;
				break;
			case REQUEST_COVER_IMAGE:
				if (resultCode == Activity.RESULT_OK&&capturePath!=null) {
					try {
						ExifInterface exif = new ExifInterface(capturePath);
						// 根据Orientation判断是否旋转图片
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						// For example ORIENTATION_ROTATE_90 gives 90 degrees; the decoded bitmap
						// is rotated and saved over the same file, so the reported path shows the
						// picture upright.
						if (orientation != ExifInterface.ORIENTATION_NORMAL) {
							float rotation = exifRotation(orientation);
							Bitmap tempBitmap = BitmapUtil.decodeFile(capturePath, -1);
							Matrix matrix = new Matrix();
						    matrix.postRotate(rotation);
						    Bitmap newBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
							BitmapUtil.saveBitmap(capturePath, newBitmap);
							newBitmap.recycle();
						}
					} catch (Exception e) {
						  e.printStackTrace(); // 失败后直接使用默认值
					}
					// The path is reported even when reading or rotating failed, in which case the
					// file is left as the camera wrote it.
					notifyDataResult(ADD_IMG_KEY, capturePath, null);
					capturePath = null;
				}
				isFinish = true;
				break;
			case REQUEST_IMAGE:
				// The picked image is cropped into the avatar file, and its result returns under
				// REQUEST_COVER_CROP; isFinish stays false because the flow continues.
				startCrop(activity, REQUEST_COVER_CROP,data.getData());
				break;
			case REQUEST_COVER_CROP:
				// startCrop writes its output to the avatar path instead of returning it in the
				// Intent, so the file's existence is checked rather than the result data.
				File avatar = new File(CacheDirs.getAvatarPath());
				if (avatar!=null&&avatar.exists()) {
					notifyDataResult(ADD_IMG_KEY, CacheDirs.getAvatarPath(), null);
				}
				break;
			}
		}
		return isFinish;
	}

	/**
	 * 通过文件夹获取图片
	 */
	public void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * 判断是否有图像尺寸
	 * 
	 * @return true表示输出固定图像尺寸
	 */
	public boolean hasCropSize() {
		// Only a length of exactly two (width, height) counts; any other length means no fixed
		// size.
		return null != cropSize && cropSize.length == 2;
	}

	/**
	 * 启动图像剪裁
	 * 
	 * @param imageUri
	 *            图像源路径URI
	 */
	public void startCrop(Activity activity, int requestCode, Uri imageUri) {
		// Ratio and output size both come from cropSize, e.g. {300,300} gives a 1:1 crop of
		// 300x300 pixels; without a crop size the user crops freely. The result is written to
		// the avatar file, not returned in the Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		if (hasCropSize()) {
			intent.putExtra("aspectX", cropSize[0]);
			intent.putExtra("aspectY", cropSize[1]);
			intent.putExtra("outputX", cropSize[0]);
			intent.putExtra("outputY", cropSize[1]);
		}
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheDirs.getAvatarPath())));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		activity.startActivityForResult(intent, requestCode);

	}

	/**
	 * 内存拷贝模式，不保存图片
	 */
	public void startCropWithData(Activity activity, int requestCode, Uri imageUri, Bitmap bitmap) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		// Only the Uri's path is kept, and it is rebuilt as a file Uri.
		if (imageUri != null) {// 裁剪地址
			String path = imageUri.getPath();
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");

		} else {// 地址为空时传入Bitmap，否则改为选择图片
			if (bitmap != null) {
				intent.putExtra("data", bitmap);
			} else {
				// With neither a Uri nor a bitmap, the crop Intent is replaced by a content picker
				// for images.
				intent = new Intent(Intent.ACTION_GET_CONTENT);
			}
			intent.setType("image/*");

		}

	

		// Unlike startCrop, the crop flag itself is set only when a size exists.
		if (hasCropSize()) {// 有尺寸的话设置裁剪参数
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", cropSize[0]);
			intent.putExtra("aspectY", cropSize[1]);
			intent.putExtra("outputX", cropSize[0]);
			intent.putExtra("outputY", cropSize[1]);
		}
		// The crop result comes back in the Intent's extras; under REQUEST_COVER_CAPTURE,
		// onActivityResult passes it to saveImageFromIntent, which reads the bitmap from "data".
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 图像捕捉
	 */
	public void startCapture(Activity activity) {
		// With a crop size, the photo is cropped after capture; without one, it is only rotated
		// and reported.
		if (hasCropSize()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				captureUri = createCaptureUri();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				activity.startActivityForResult(intent, REQUEST_COVER_CAPTURE);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capturePath = CacheDirs.newRecordImagePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
			activity.startActivityForResult(intent, REQUEST_COVER_IMAGE);
		}
	}

	/**
	 * 拍照捕捉图片放在内存卡上的路径
	 * 
	 * @return 返回内存卡路径中的Uri
	 */
	private Uri createCaptureUri() {
		// Each call takes a fresh record image path from CacheDirs.
		return Uri.fromFile(new File(CacheDirs.newRecordImagePath()));
	}

	/**
	 * 验证传入的Key是否相等
	 */
	public boolean isAddImgKey(String key) {
		// key must not be null.
		return key.equals(ADD_IMG_KEY);
	}

	/**
	 * 保存包含图案的Bundle文件
	 */
	private void saveImageFromIntent(Intent data) {
		try {
			// Extras take precedence: a bitmap under "data" is saved to a new file, and the data
			// Uri is decoded only when there are no extras. The path is notified only if
			// saveBitmap returns true, and any exception drops the result without notice.
			Bundle bundle = data.getExtras();

			if (null != bundle) {
				String fileName = CacheDirs.newRecordImagePath();
				Bitmap headImg = bundle.getParcelable("data");
				if (BitmapUtil.saveBitmap(fileName, headImg)) {
					notifyDataResult(ADD_IMG_KEY, fileName, null);
				}
			} else {
				if (data.getData() != null) {
					String fileName = CacheDirs.newRecordImagePath();
					if (BitmapUtil.saveBitmap(fileName, BitmapUtil.decodeUri(data.getData()))) {
						notifyDataResult(ADD_IMG_KEY, fileName, null);
					}
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * 自定的图像类<br>
	 * 用于承载图像
	 */
	public static class BitmapInfo implements Serializable {
		private static final long serialVersionUID = 4165270628796877976L;
		/**
		 * Id
		 */
		public String mId;
		/**
		 * 路径
		 */
		public String mPath;
		/**
		 * 时长
		 */
		public long mDuration;
		/**
		 * 大小
		 */
		public long mSize;
		/**
		 * 是否已上传
		 */
		public boolean isUpload;
		/**
		 * 宽度
		 */
		public int mWidth;
		/**
		 * 高度
		 */
		public int mHeight;
		/**
		 * 最后修改时间
		 */
		public long mLastModified;
		/**
		 * 视频
		 */
		private boolean isVideo;
		/**
		 * 经纬度
		 */
		public String[] mLongitude;
		/**
		 * 图像信息描述
		 */
		public BitmapInfo(String path, int width, int height) {
			this.mPath = path;
			this.mWidth = width;
			this.mHeight = height;
			if (path != null) {
				// Equal paths give equal ids, but different paths may share a hash code; a null
				// path gives "0".
				mId = String.valueOf(path.hashCode());
			} else {
				mId = "0";
			}
		}
		/**
		 * 是否是视频
		 */
		public boolean isVideo(){
			return isVideo;
		}
	}

	/**
	 * 计算图片的角度
	 */
	private static float exifRotation(int orientation) {
		// Maps the three rotation orientations to degrees for Matrix.postRotate; mirrored,
		// transposed and unknown orientations return 0.
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		} else {
			// Angle of 0 rotates nothing
			return 0;
		}
	}
}
