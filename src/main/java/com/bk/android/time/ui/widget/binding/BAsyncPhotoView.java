/*
 * Adapts AsyncPhotoView for the binding framework and for paged, scrollable containers.
 * createViewAttribute maps each layout attribute id to a small ViewAttribute that converts the
 * bound value and forwards it to a setter on the view. The PagerItem callbacks reset zoom when a
 * page is hidden. canScroll reports whether the zoomed image still has content past the edge in
 * the drag direction. Every attribute is write-through only, and each get() reports null.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.bk.android.time.ui.widget.AsyncPhotoView;
import com.bk.android.time.ui.widget.image.ImageInfo;
import com.bk.android.ui.widget.ScrollableView;
import com.bk.android.ui.widget.viewpager.PagerItem;

import gueei.binding.BindingType;
import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class BAsyncPhotoView extends AsyncPhotoView implements PagerItem,
		IBindableView<BAsyncPhotoView>,ScrollableView {

	public BAsyncPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setLifeCycleEnabled(boolean enable) {
		
	}

	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(
			String attributeId) {
		// Unknown attribute ids fall through to null, so only the seven listed ids are handled by
		// this view; a new bindable property needs both a branch here and its own attribute class.
		return attributeId.equals("defaultImgRes") ? new DefaultImgResAttribute(
				this, attributeId) : attributeId.equals("imageUrl") ? new ImageUrlAttribute(
				this, attributeId) : attributeId.equals("zoomable") ? new ZoomableAttribute(
				this, attributeId) : attributeId.equals("finishPostAnimation") ? new FinishPostAnimationAttribute(
				this, attributeId) : attributeId.equals("finishPreAnimation") ? new FinishPreAnimationAttribute(
				this, attributeId) : attributeId.equals("quality") ? new QualityAttribute(
				this, attributeId) : attributeId.equals("buildThumbUrl") ? new BuildThumbUrlAttribute(
						this, attributeId) : null;
	}
	
	@Override
	public boolean isPagingLocked() {
		return false;
	}

	@Override
	public void onPageShown() {
		
	}

	@Override
	public void onPageHidden() {
		// Resetting to scale 1 means a page that was zoomed is unzoomed when it comes back into
		// view.
		setScale(1);
	}

	@Override
	public void onPageRecycled() {
		
	}


	@Override
	public boolean canScroll(View view, int dx, int dy,
			int x, int y) {
		// The touch y is compared with getTop() and getBottom(), so it has to be in the same
		// coordinate space as this view's position in its parent; outside that band the view never
		// claims the scroll.
		if ((getTop() > y)
				|| (getBottom() < y)) {
			return false;
		}

		// Scrollable while the zoomed image still extends past the edge in the scroll direction
		RectF displayRect = getDisplayRect();
		// Example with a view 1080 wide: a display rect from -200 to 1300 is scrollable both ways;
		// a rect from 0 to 1080 (unzoomed) gives false for either sign of dx, so the outer
		// container takes the drag.
		return dx > 0 ? displayRect.left < 0 : displayRect.right > (getRight() - getLeft());
	}

	public static class BuildThumbUrlAttribute extends ViewAttribute<BAsyncPhotoView,Object> {
		public BuildThumbUrlAttribute(BAsyncPhotoView view, String attributeId) {
			super(Object.class, view, attributeId);
		}

		@Override
		protected BindingType AcceptThisTypeAs(Class<?> type) {
			return BindingType.OneWay;
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// Takes either a real Boolean or the literal strings "true"/"false"; any other value,
			// including null or "yes", leaves the current setting unchanged.
			if(newVal instanceof Boolean){
				getView().setNeedBuildThumbUrl((Boolean) newVal);
			}else if(newVal instanceof String){
				if(newVal.equals("true")){
					getView().setNeedBuildThumbUrl(true);
				}else if(newVal.equals("false")){
					getView().setNeedBuildThumbUrl(false);
				}
			}
		}

		@Override
		public Object get() {
			return null;
		}
	}
	
	public static class ZoomableAttribute extends
			ViewAttribute<BAsyncPhotoView, Object> {
		public ZoomableAttribute(BAsyncPhotoView view, String attributeId) {
			super(Object.class, view, attributeId);
		}

		@Override
		protected BindingType AcceptThisTypeAs(Class<?> type) {
			// Declared OneWay for any source type, so values only flow from the model into the
			// view.
			return BindingType.OneWay;
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// Same conversion rules as BuildThumbUrlAttribute: Boolean or exact "true"/"false"
			// string, anything else ignored.
			if (newVal instanceof Boolean) {
				getView().setZoomable((Boolean) newVal);
			} else if (newVal instanceof String) {
				if (newVal.equals("true")) {
					getView().setZoomable(true);
				} else if (newVal.equals("false")) {
					getView().setZoomable(false);
				}
			}
		}

		@Override
		public Object get() {
			return null;
		}
	}

	public static class FinishPreAnimationAttribute extends
			ViewAttribute<BAsyncPhotoView, Object> {
		public FinishPreAnimationAttribute(BAsyncPhotoView view,
				String attributeId) {
			super(Object.class, view, attributeId);
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// An Integer is routed to the int overload of the setter and an Animation object to
			// the Animation overload; any other value is ignored.
			if (newVal instanceof Integer) {
				getView().setFinishPreAnimation(((Integer) newVal).intValue());
			} else if (newVal instanceof Animation) {
				getView().setFinishPreAnimation((Animation) newVal);
			}
		}

		@Override
		public Object get() {
			return null;
		}
	}

	public static class FinishPostAnimationAttribute extends
			ViewAttribute<BAsyncPhotoView, Object> {
		public FinishPostAnimationAttribute(BAsyncPhotoView view,
				String attributeId) {
			super(Object.class, view, attributeId);
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// Mirrors FinishPreAnimationAttribute, choosing the setter overload by the value's
			// runtime type.
			if (newVal instanceof Integer) {
				getView().setFinishPostAnimation(((Integer) newVal).intValue());
			} else if (newVal instanceof Animation) {
				getView().setFinishPostAnimation((Animation) newVal);
			}
		}

		@Override
		public Object get() {
			return null;
		}
	}

	/**
	 * 质量级别
	 */
	public static class QualityAttribute extends ViewAttribute {

		public QualityAttribute(AsyncPhotoView view, String attributeId) {
			super(Integer.class, view, attributeId);
		}

		public Integer getQuality() {
			return null;
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// Non-Integer values, null included, are ignored, so the last quality set stays in
			// effect.
			if (newVal instanceof Integer) {
				((AsyncPhotoView) getView()).setQuality((Integer) newVal);
			}
		}

		@Override
		public Object get() {
			return getQuality();
		}
	}
	
	public static class DefaultImgResAttribute extends ViewAttribute {

		public DefaultImgResAttribute(BAsyncPhotoView view, String attributeId) {
			super(Integer.class, view, attributeId);
		}

		public Integer getDefaultImgRes() {
			return null;
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// Non-Integer values are ignored and the previous default image stays.
			if (newVal instanceof Integer) {
				((BAsyncPhotoView) getView()).setDefaultImgRes((Integer) newVal);
			}
		}

		@Override
		public Object get() {
			return getDefaultImgRes();
		}
	}
	
	public static class ImageUrlAttribute
	extends ViewAttribute<BAsyncPhotoView,Object> {
		public ImageUrlAttribute(BAsyncPhotoView view, String attributeId) {
			super(Object.class, view, attributeId);
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// Accepts a URL string or an ImageInfo; every other value, null included, clears the
			// image by passing a null URL.
			if(newVal instanceof String){
				getView().setImageUrl((String)newVal);
			}else if(newVal instanceof ImageInfo){
				getView().setImageInfo((ImageInfo)newVal);
			}else{
				getView().setImageUrl(null);
			}
		}

		@Override
		public Object get() {
			return null;
		}
	}
}
