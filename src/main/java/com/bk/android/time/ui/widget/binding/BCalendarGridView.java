/*
 * Binds a CalendarBaseGridView to the binding framework. createViewAttribute supplies attributes
 * for the item source, spacing, selected position and item click command. Value attributes convert
 * the bound value and call the matching setter, falling back to 0 or null for values of the wrong
 * type. Click handling goes through a multicast listener installed as the grid's single calendar
 * click listener, which fans each click out to every registered OnItemClickedAttribute, and each
 * attribute then invokes its bound command.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.time.ui.widget.CalendarBaseGridView;

import gueei.binding.Binder;
import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.listeners.ViewMulticastListener;
import gueei.binding.viewAttributes.ViewEventAttribute;

public class BCalendarGridView extends CalendarBaseGridView implements
		IBindableView<BCalendarGridView> {

	public BCalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(
			String attributeId) {
		// Unknown ids return null; only these five are bound on this view.
		return attributeId.equals("itemSource") ? new ItemSourceAttribute(this,
				attributeId) : attributeId.equals("horizontalSpacing") ? new HorizontalSpacingAttribute(
				this, attributeId) : attributeId.equals("verticalSpacing") ? new VerticalSpacingAttribute(
				this, attributeId) : attributeId.equals("selectedPosition") ? new SelectedPositionAttribute(
				this, attributeId) : attributeId.equals("onItemClicked") ? new OnItemClickedAttribute(
				this, attributeId) : null;
	}

	public static class VerticalSpacingAttribute extends ViewAttribute {
		public VerticalSpacingAttribute(CalendarBaseGridView view,
				String attributeId) {
			super(Number.class, view, attributeId);
		}

		public Number getVerticalSpacing() {
			return null;
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// Any Number is truncated with intValue, so 8.7 becomes 8 pixels; non-numbers and null
			// reset spacing to 0.
			if (newVal instanceof Number) {
				((CalendarBaseGridView) getView()).setVerticalSpacing(((Number) newVal).intValue());
			} else
				((CalendarBaseGridView) getView()).setVerticalSpacing(0);
		}

		@Override
		public Object get() {
			return getVerticalSpacing();
		}
	}

	public static class HorizontalSpacingAttribute extends ViewAttribute {
		public HorizontalSpacingAttribute(CalendarBaseGridView view,
				String attributeId) {
			super(Number.class, view, attributeId);
		}

		public Number getHorizontalSpacing() {
			return null;
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// Same rule as vertical spacing: Numbers truncated, anything else sets 0.
			if (newVal instanceof Number) {
				((CalendarBaseGridView) getView()).setHorizontalSpacing(((Number) newVal).intValue());
			} else
				((CalendarBaseGridView) getView()).setHorizontalSpacing(0);
		}

		@Override
		public Object get() {
			return getHorizontalSpacing();
		}
	}

	public static class SelectedPositionAttribute extends ViewAttribute {
		public SelectedPositionAttribute(CalendarBaseGridView view,
				String attributeId) {
			super(Integer.class, view, attributeId);
		}

		public Integer getSelectedPosition() {
			return null;
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// A non-Integer value, null included, selects position 0.
			if (newVal instanceof Integer)
				((CalendarBaseGridView) getView()).setSelection((Integer) newVal);
			else
				((CalendarBaseGridView) getView()).setSelection(0);
		}

		@Override
		public Object get() {
			return getSelectedPosition();
		}
	}

	public static class ItemSourceAttribute extends
			ViewAttribute<CalendarBaseGridView, Object> {
		public ItemSourceAttribute(CalendarBaseGridView view, String attributeId) {
			super(Object.class, view, attributeId);
		}

		@Override
		protected void doSetAttributeValue(Object newVal) {
			// Only an ArrayListObservable is used as data; any other value clears the grid by
			// passing null.
			if (newVal instanceof ArrayListObservable)
				getView().setData((ArrayListObservable) newVal);
			else
				getView().setData(null);
		}

		@Override
		public Object get() {
			return null;
		}
	}

	/**
	 * Holds the registered listeners and, once registered on the grid, forwards each calendar
	 * click to all of them in registration order.
	 */
	public static class CalendarItemClickMulticastListener
			extends
			ViewMulticastListener<CalendarBaseGridView.CalendarItemClickListener>
			implements CalendarBaseGridView.CalendarItemClickListener {

		@Override
		public void onCalendarItemClick(CalendarBaseGridView view, int position) {
			for (CalendarBaseGridView.CalendarItemClickListener l : listeners) {
				l.onCalendarItemClick(view, position);
			}
		}

		@Override
		public void registerToView(View view) {
			// Installs itself as the grid's only calendar click listener; views of other types are
			// skipped.
			if (view instanceof CalendarBaseGridView) {
				((CalendarBaseGridView) view).setOnCalendarItemClickListener(this);
			}
		}
	}

	public class OnItemClickedAttribute extends ViewEventAttribute implements
			CalendarBaseGridView.CalendarItemClickListener {

		public OnItemClickedAttribute(CalendarBaseGridView view,
				String attributeId) {
			super(view, attributeId);
		}

		protected void registerCalendarListener(final CalendarBaseGridView view) {
			// Obtains the grid's shared multicast listener from Binder so several attributes can
			// receive clicks through the grid's one listener slot.
			Binder.getMulticastListenerForView(view,
					CalendarItemClickMulticastListener.class).register(this);
		}

		@Override
		public void onCalendarItemClick(CalendarBaseGridView view, int position) {
			// Passes the clicked view and position to the bound command.
			invokeCommand(view, position);
		}

		@Override
		protected void registerToListener(View view) {
			// Casts without a check, so this attribute must only be created for a
			// CalendarBaseGridView, as createViewAttribute does.
			registerCalendarListener((CalendarBaseGridView) view);
		}
	}

}
