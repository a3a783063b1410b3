// Stand-in for gueei Android-Binding's built-in view attributes: the attributes the binder knows on
// plain Android views (text, visibility, enabled, checked, onClick, background, src, imageUrl,
// itemSource with itemTemplate, onItemClicked, selectedPosition, onScrollStateChanged,
// onTextChanged, progress, maxLines, drawableRight, currentItem, onPageSelected, childLayout with
// childModel), and the adapters that show an ArrayListObservable through an item template.
package gueei.binding.viewAttributes;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

import gueei.binding.Binder;
import gueei.binding.BindingType;
import gueei.binding.Observable;
import gueei.binding.ViewAttribute;
import gueei.binding.collections.ArrayListObservable;

public class BuiltInAttributes {

	/** A one-way attribute: the model value goes into the view and nothing comes back. */
	abstract static class OneWay extends ViewAttribute<View, Object> {
		OneWay(View view, String id) {
			super(Object.class, view, id);
		}

		@Override
		protected BindingType AcceptThisTypeAs(Class<?> type) {
			return BindingType.OneWay;
		}

		@Override
		public Object get() {
			return null;
		}
	}

	/** A one-way attribute that also takes the value of a second attribute of its view. */
	public abstract static class Partnered extends OneWay {
		private final String mPartnerId;
		private Object mPartnerValue;

		Partnered(View view, String id, String partnerId) {
			super(view, id);
			mPartnerId = partnerId;
		}

		public String getPartnerId() {
			return mPartnerId;
		}

		public void setPartnerValue(Object value) {
			mPartnerValue = value;
		}

		/** The partner's value now (an observable is read through). */
		Object partner() {
			return mPartnerValue instanceof Observable ? ((Observable<?>) mPartnerValue).get() : mPartnerValue;
		}
	}

	private static final WeakHashMap<View, Binder.InflateResult> sItemViews = new WeakHashMap<View, Binder.InflateResult>();
	private static final WeakHashMap<ViewGroup, ChildrenFollower> sFollowers = new WeakHashMap<ViewGroup, ChildrenFollower>();

	/** The attribute for the id on the view, or null when the binder has none. */
	public static ViewAttribute<?, ?> create(View view, String id) {
		if (id.equals("visibility") || id.equals("enabled") || id.equals("background") || id.equals("imageUrl")) {
			return new Simple(view, id);
		} else if (id.equals("onClick")) {
			return new OnClick(view, id);
		} else if (id.equals("text") && view instanceof TextView) {
			return new Text((TextView) view, id);
		} else if ((id.equals("maxLines") || id.equals("drawableRight")) && view instanceof TextView) {
			return new Simple(view, id);
		} else if (id.equals("onTextChanged") && view instanceof TextView) {
			return new OnTextChanged((TextView) view, id);
		} else if (id.equals("checked") && view instanceof Checkable) {
			return new Simple(view, id);
		} else if (id.equals("src") && view instanceof ImageView) {
			return new Simple(view, id);
		} else if (id.equals("progress") && view instanceof ProgressBar) {
			return new Simple(view, id);
		} else if (id.equals("selectedPosition") && view instanceof AdapterView) {
			return new Simple(view, id);
		} else if (id.equals("onItemClicked") && view instanceof AdapterView) {
			return new OnItemClicked((AdapterView<?>) view, id);
		} else if (id.equals("onScrollStateChanged") && view instanceof AbsListView) {
			return new OnScrollStateChanged((AbsListView) view, id);
		} else if (id.equals("itemSource") && view instanceof ViewGroup) {
			return new ItemSource(view, id);
		} else if (id.equals("currentItem") && view instanceof ViewPager) {
			return new Simple(view, id);
		} else if (id.equals("onPageSelected") && view instanceof ViewPager) {
			return new OnPageSelected((ViewPager) view, id);
		} else if (id.equals("childLayout") && view instanceof ViewGroup) {
			return new ChildLayout((ViewGroup) view, id);
		}
		return null;
	}

	/** One-way attributes that set one property of the view from the model value. */
	static class Simple extends OneWay {
		Simple(View view, String id) {
			super(view, id);
		}

		@Override
		protected void doSetAttributeValue(Object value) {
			View view = getView();
			String id = getAttributeId();
			boolean flag = Boolean.TRUE.equals(value);
			int number = value instanceof Number ? ((Number) value).intValue() : 0;
			if (id.equals("visibility")) {
				view.setVisibility(value instanceof Number ? number : flag ? View.VISIBLE : View.GONE);
			} else if (id.equals("enabled")) {
				view.setEnabled(flag);
			} else if (id.equals("checked")) {
				((Checkable) view).setChecked(flag);
			} else if (id.equals("background")) {
				if (value instanceof Drawable) {
					view.setBackgroundDrawable((Drawable) value);
				} else if (number != 0) {
					view.setBackgroundResource(number);
				} else {
					view.setBackgroundDrawable(null);
				}
			} else if (id.equals("src")) {
				ImageView image = (ImageView) view;
				if (value instanceof Drawable) {
					image.setImageDrawable((Drawable) value);
				} else if (value instanceof Bitmap) {
					image.setImageBitmap((Bitmap) value);
				} else {
					image.setImageResource(number);
				}
			} else if (id.equals("imageUrl")) {
				setImageUrl(view, value == null ? null : value.toString());
			} else if (id.equals("maxLines")) {
				((TextView) view).setMaxLines(value instanceof Number ? number : Integer.MAX_VALUE);
			} else if (id.equals("drawableRight")) {
				TextView text = (TextView) view;
				Drawable[] d = text.getCompoundDrawables();
				Drawable right = number != 0 ? view.getResources().getDrawable(number) : null;
				text.setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], right, d[3]);
			} else if (id.equals("progress")) {
				((ProgressBar) view).setProgress(number);
			} else if (id.equals("selectedPosition")) {
				if (value instanceof Number) {
					((AdapterView<?>) view).setSelection(number);
				}
			} else if (id.equals("currentItem")) {
				if (value instanceof Number) {
					((ViewPager) view).setCurrentItem(number);
				}
			}
		}

		/** An image view that loads URLs has a setImageUrl(String). */
		private static void setImageUrl(View view, String url) {
			try {
				Method m = view.getClass().getMethod("setImageUrl", String.class);
				m.invoke(view, url);
			} catch (NoSuchMethodException e) {
				// not an image view that loads URLs
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Text of a TextView; two-way on an EditText (the model takes what the user types). */
	static class Text extends ViewAttribute<TextView, CharSequence> implements TextWatcher {
		Text(TextView view, String id) {
			super(CharSequence.class, view, id);
			if (view instanceof EditText) {
				view.addTextChangedListener(this);
			}
		}

		@Override
		protected BindingType AcceptThisTypeAs(Class<?> type) {
			return getView() instanceof EditText && (type == Object.class || CharSequence.class.isAssignableFrom(type))
					? BindingType.TwoWay : BindingType.OneWay;
		}

		@Override
		protected void doSetAttributeValue(Object value) {
			CharSequence text = value == null ? "" : value instanceof CharSequence ? (CharSequence) value : value.toString();
			TextView view = getView();
			if (view instanceof EditText && view.getText().toString().equals(text.toString())) {
				return;
			}
			view.setText(text);
		}

		@Override
		public CharSequence get() {
			return getView().getText();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			notifyViewChanged();
		}
	}

	static class OnClick extends ViewEventAttribute<View> implements View.OnClickListener {
		OnClick(View view, String id) {
			super(view, id);
		}

		@Override
		protected void registerToListener(View view) {
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			invokeCommand(v);
		}
	}

	static class OnTextChanged extends ViewEventAttribute<TextView> implements TextWatcher {
		OnTextChanged(TextView view, String id) {
			super(view, id);
		}

		@Override
		protected void registerToListener(TextView view) {
			view.addTextChangedListener(this);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			invokeCommand(getView(), getView(), s, start, before, count);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	static class OnItemClicked extends ViewEventAttribute<AdapterView<?>> implements AdapterView.OnItemClickListener {
		OnItemClicked(AdapterView<?> view, String id) {
			super(view, id);
		}

		@Override
		protected void registerToListener(AdapterView<?> view) {
			view.setOnItemClickListener(this);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invokeCommand(parent, parent, view, position, id);
		}
	}

	static class OnScrollStateChanged extends ViewEventAttribute<AbsListView> implements AbsListView.OnScrollListener {
		OnScrollStateChanged(AbsListView view, String id) {
			super(view, id);
		}

		@Override
		protected void registerToListener(AbsListView view) {
			view.setOnScrollListener(this);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			invokeCommand(view, view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	static class OnPageSelected extends ViewEventAttribute<ViewPager> {
		OnPageSelected(ViewPager view, String id) {
			super(view, id);
		}

		@Override
		protected void registerToListener(final ViewPager view) {
			view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					invokeCommand(view, view, position);
				}
			});
		}
	}

	/**
	 * Shows an ArrayListObservable in an AdapterView, a ViewPager or any other view group, one
	 * itemTemplate per item.
	 */
	static class ItemSource extends Partnered {
		ItemSource(View view, String id) {
			super(view, id, "itemTemplate");
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected void doSetAttributeValue(Object value) {
			ArrayListObservable<?> items = value instanceof ArrayListObservable ? (ArrayListObservable<?>) value : null;
			Object template = partner();
			int layoutId = template instanceof Number ? ((Number) template).intValue() : 0;
			View view = getView();
			if (view instanceof ViewPager) {
				ViewPager pager = (ViewPager) view;
				if (pager.getAdapter() instanceof ItemPagerAdapter) {
					((ItemPagerAdapter) pager.getAdapter()).mRows.release();
				}
				pager.setAdapter(items == null || layoutId == 0 ? null : new ItemPagerAdapter(items, layoutId));
			} else if (!(view instanceof AdapterView)) {
				ViewGroup group = (ViewGroup) view;
				ChildrenFollower old = sFollowers.remove(group);
				if (old != null) {
					old.mRows.release();
				}
				group.removeAllViews();
				if (items != null && layoutId != 0) {
					ChildrenFollower follower = new ChildrenFollower(group, items, layoutId);
					sFollowers.put(group, follower);
					follower.onChanged();
				}
			} else {
				AdapterView adapterView = (AdapterView) view;
				if (adapterView.getAdapter() instanceof ItemAdapter) {
					((ItemAdapter) adapterView.getAdapter()).release();
				}
				ListAdapter adapter = items == null || layoutId == 0 ? null : new ItemAdapter(items, layoutId);
				adapterView.setAdapter(adapter);
			}
		}
	}

	static Binder.InflateResult bindItem(View convertView, ViewGroup parent, int layoutId, Object item) {
		Binder.InflateResult result = convertView != null ? sItemViews.get(convertView) : null;
		if (result == null) {
			result = Binder.inflateView(parent.getContext(), layoutId, parent, false);
			sItemViews.put(result.rootView, result);
		} else {
			result.unbind();
		}
		Binder.bindView(parent.getContext(), result, item);
		return result;
	}

	static class ItemAdapter extends BaseAdapter implements ArrayListObservable.Observer {
		private final ArrayListObservable<?> mItems;
		private final int mLayoutId;

		ItemAdapter(ArrayListObservable<?> items, int layoutId) {
			mItems = items;
			mLayoutId = layoutId;
			items.subscribe(this);
		}

		void release() {
			mItems.unsubscribe(this);
		}

		@Override
		public void onCollectionChanged(ArrayListObservable<?> collection) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mItems.onLoad(position);
			return bindItem(convertView, parent, mLayoutId, mItems.get(position)).rootView;
		}
	}

	/** The pages of a ViewPager: the rows of an ItemAdapter. */
	static class ItemPagerAdapter extends PagerAdapter {
		final ItemAdapter mRows;

		ItemPagerAdapter(ArrayListObservable<?> items, int layoutId) {
			mRows = new ItemAdapter(items, layoutId);
			mRows.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return mRows.getCount();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mRows.getView(position, null, container);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
			Binder.InflateResult result = sItemViews.remove(view);
			if (result != null) {
				result.unbind();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/** Keeps one bound child of a plain view group per row of an ItemAdapter. */
	static class ChildrenFollower extends DataSetObserver {
		private final ViewGroup mGroup;
		final ItemAdapter mRows;

		ChildrenFollower(ViewGroup group, ArrayListObservable<?> items, int layoutId) {
			mGroup = group;
			mRows = new ItemAdapter(items, layoutId);
			mRows.registerDataSetObserver(this);
		}

		@Override
		public void onChanged() {
			for (int i = 0; i < mGroup.getChildCount(); i++) {
				Binder.InflateResult old = sItemViews.remove(mGroup.getChildAt(i));
				if (old != null) {
					old.unbind();
				}
			}
			mGroup.removeAllViews();
			for (int i = 0; i < mRows.getCount(); i++) {
				mGroup.addView(mRows.getView(i, null, mGroup));
			}
		}
	}

	/** Inflates the layout of childLayout into the view group and binds it to childModel. */
	static class ChildLayout extends Partnered {
		ChildLayout(ViewGroup view, String id) {
			super(view, id, "childModel");
		}

		@Override
		protected void doSetAttributeValue(Object value) {
			ViewGroup group = (ViewGroup) getView();
			group.removeAllViews();
			int layoutId = value instanceof Number ? ((Number) value).intValue() : 0;
			if (layoutId == 0) {
				return;
			}
			Binder.InflateResult result = Binder.inflateView(group.getContext(), layoutId, group, false);
			Binder.bindView(group.getContext(), result, partner());
			group.addView(result.rootView);
		}
	}
}
