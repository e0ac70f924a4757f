/*
 * Radio button whose compound drawables from XML are resized to a square of the iconSize
 * attribute, which is 30 pixels when the attribute is absent.
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.velvalix.app.R;

public class FormulaTypeRadioButton extends RadioButton {
	public FormulaTypeRadioButton(Context context) {
		super(context);
	}

	public FormulaTypeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormulaTypeRadioButton);
		int iconSize = a.getDimensionPixelSize(R.styleable.FormulaTypeRadioButton_iconSize, 30);
		a.recycle();

		Drawable[] drawables = getCompoundDrawables();
		for (int i = 0; i < drawables.length; i++) {
			Drawable d = drawables[i];
			if (d != null) {
				d.setBounds(0, 0, iconSize, iconSize);
			}
		}
		// setCompoundDrawables uses the bounds set above, so reapplying the same drawables makes
		// the new size take effect. The one-argument constructor leaves the drawables at their
		// original size.
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}
}
