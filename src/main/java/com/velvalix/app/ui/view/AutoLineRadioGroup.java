/*
 * Lays out its radio buttons as a fixed grid of three per row, placed from the top-left corner by
 * their measured sizes. onMeasure lets RadioGroup measure the children, then takes the full width
 * from the spec and a height of row count times a child height. onLayout walks the children in
 * order and uses rowOf, which counts rows from 1, to wrap after every third child.
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

public class AutoLineRadioGroup extends RadioGroup {

	public AutoLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoLineRadioGroup(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int acturalWidth = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int row = rowOf(i);
			// Each row starts again at the left edge.
			if (row != rowOf(i - 1)) {
				acturalWidth = 0;
			}
			// acturalWidth is the running right edge within the row: in a row of 100-wide buttons
			// the second one spans 100 to 200.
			acturalWidth += w;
			int left = acturalWidth - w;
			// Rows count from 1, so the first row spans 0 to h; for i = 4 with h = 40, row 2 gives
			// top 40 and bottom 80. Padding and the l and t arguments are not added.
			int top = row * h - h;
			int right = acturalWidth;
			int bottom = row * h;
			Log.i("AutoLineRadioGroup", "onLayout i : " + i + " , row :" + row + " , width :" + w + " , height :" + h 
				+ " left :" + left + ",top:" + top + ",right:" + right + ",bottom:" + bottom + ", " + child.getLayoutParams());
			child.layout(left, top, right, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int acturalWith = MeasureSpec.getSize(widthMeasureSpec);
		int acturalHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		int childCount = getChildCount();
		// The last child's row is the row count, e.g. 3 children give 1 row.
		int row = rowOf(childCount - 1);
		int childHeight = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			childHeight = child.getMeasuredHeight();
			
			Log.i("AutoLineRadioGroup", "onMeasure child index : " + i + " , childWidth : " + childWidth + " , childHeight :" + childHeight);
		}
		Log.i("AutoLineRadioGroup", "onMeasure acturalWith : " + acturalWith + ",acturalHeight" + acturalHeight);
		// childHeight holds the last child's height after the loop. With no children, rowOf(-1) is
		// 1 and the height is 0.
		setMeasuredDimension(acturalWith, row*childHeight);
	}

	private int rowOf(int childIndex) {
		final int COLUMN_COUNT = 3;
		return childIndex / COLUMN_COUNT + 1;
	}
}
