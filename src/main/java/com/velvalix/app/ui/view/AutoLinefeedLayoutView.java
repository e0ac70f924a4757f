/*
 * Flows its children left to right inside the padding and starts a new line when the next visible
 * child no longer fits in the remaining width; each line is as tall as its tallest child.
 * onMeasure measures every child and, unless the height spec is EXACTLY, asks measureHeight for
 * the height that wrapping needs. onLayout repeats the same wrapping in layoutChildren to place
 * the children, so the two loops must keep identical wrap rules.
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局
 */
public class AutoLinefeedLayoutView extends ViewGroup {

	public AutoLinefeedLayoutView(Context context) {
		this(context, null);
	}

	public AutoLinefeedLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AutoLinefeedLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Simulates the line breaks for a given total width and returns the padding plus the sum of
	 * line heights. With lineWidth 300 and children 120, 120 and 120, the third child wraps
	 * because only 60 is left.
	 */
	private int measureHeight(int width) {
		final int lineWidth = width - getPaddingLeft() - getPaddingRight();
		int h = getPaddingTop() + getPaddingBottom();

		int left = lineWidth;
		int lineHeight = 0;
		for (int i = 0, icount = getChildCount(); i < icount; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			// A child wider than the whole line still lands on the current line when it comes
			// first, since lineHeight is 0 there. It then leaves left negative, so the next child
			// wraps.
			if (left < w) {
				h += lineHeight;
				lineHeight = 0;
				left = lineWidth;
			}
			
			left -= w;
			
			if (childHeight > lineHeight) {
				lineHeight = childHeight;
			}
		}

		// Adds the last line, which the loop opens but never closes.
		h += lineHeight;
		return h;
	}

	private void layoutChildren() {
		int count = getChildCount();
		final int lineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int top = getPaddingTop();
		int left = getPaddingLeft();

		int spaceLeft = lineWidth;
		int lineHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children are skipped here, as in measureHeight.
			if (child == null || child.getVisibility() == View.GONE) {
				continue;
			}

			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			
			// Uses the same wrap test as measureHeight, so the measured and laid-out heights
			// agree.
			if (spaceLeft < width) {
				top += lineHeight;
				// new line
				left = getPaddingLeft();
				lineHeight = 0;
				spaceLeft = lineWidth;
			}
			
			layoutChild(child, left, top, width, height);

			spaceLeft -= width;
			left += width;

			if (height > lineHeight) {
				lineHeight = height;
			}
		}
	}

	private void layoutChild(final View child, final int left, final int top, final int width, final int height) {
		child.layout(left, top, left + width, top + height);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);

		int icount = getChildCount();
		for (int i = 0; i < icount; i++) {
			final View childView = getChildAt(i);
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
		}

		// With an EXACTLY height the given size is kept, and lines that do not fit are still laid
		// out below it.
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
			final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int final_height = measureHeight(widthSize);
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(final_height, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

}
