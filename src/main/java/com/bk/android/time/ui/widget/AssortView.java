/*
 * Draws the letters in equal-height rows and maps a touch's Y position to a row with the same
 * arithmetic. selectedIndex holds the highlighted row, or -1 for none. The listener hears a letter
 * only when the row under the finger changes, and hears the release on up or cancel.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter index bar: "#" and A–Z top to bottom; reports the letter under the finger while pressed or
 * sliding, and the release when lifted.
 */
public class AssortView extends View {

	/**
	 * The order here is both the drawing order and the order the touch index maps into.
	 */
	private static final String[] LETTERS = new String[] { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectedIndex = -1;
	private AssortViewListener listener;

	public AssortView(Context context) {
		super(context);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchAssortListener(AssortViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: height 540 gives rows of 20 px, 14 px text, and the first baseline at 16 px.
		float itemHeight = getHeight() / (float) LETTERS.length;
		paint.setTextSize(itemHeight * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == selectedIndex ? Color.RED : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: height 540 and y 100 gives 100 / 540 * 27 = 5, so "E". A finger sliding above
		// or below the view clamps to "#" or "Z".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Moving within the same row sends nothing, so the listener is not called repeatedly.
			if (index != selectedIndex) {
				selectedIndex = index;
				invalidate();
				if (listener != null) {
					listener.onLetterSelected(LETTERS[index]);
				}
			}
			// Returning true on down is what keeps the move and up events coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectedIndex = -1;
			invalidate();
			if (listener != null) {
				listener.onLetterReleased();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface AssortViewListener {
		void onLetterSelected(String letter);

		void onLetterReleased();
	}
}
