/*
 * Keeps single selection across RadioButtons that sit directly in the group or one level down
 * inside LinearLayout children. When a LinearLayout is added, each RadioButton directly inside it
 * gets a touch listener that checks it, unchecks all the others, and reports its id. Reports go to
 * the listener stored here rather than the base group's. Buttons are wired only at addView time,
 * so ones put into a LinearLayout after it is added are not handled.
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class MyRadioGroup extends RadioGroup {

    private OnCheckedChangeListener checkedChangeListener;

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scans direct children and one level of LinearLayout nesting only; buttons nested deeper are
     * left as they are.
     */
    private void uncheckOthers(RadioButton button) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof RadioButton) {
                if (childView != button) {
                    ((RadioButton) childView).setChecked(false);
                }
            } else if (childView instanceof LinearLayout) {
                int innerCount = ((LinearLayout) childView).getChildCount();
                for (int j = 0; j < innerCount; j++) {
                    View innerView = ((LinearLayout) childView).getChildAt(j);
                    if (innerView instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton) innerView;
                        if (radioButton != button) {
                            radioButton.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        if (child instanceof LinearLayout) {
            int childCount = ((LinearLayout) child).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = ((LinearLayout) child).getChildAt(i);
                if (view instanceof RadioButton) {
                    final RadioButton radioButton = (RadioButton) view;
                    // Every event is consumed, so the button's own click handling never runs and
                    // its checked state changes only through this listener.
                    radioButton.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only the lift of a tap selects, so one tap reports once; a touch
                            // that becomes a scroll ends cancelled and selects nothing.
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                return true;
                            }
                            radioButton.setChecked(true);
                            uncheckOthers(radioButton);
                            // Fires on every lift, even when the tapped button was already
                            // checked.
                            if (checkedChangeListener != null) {
                                checkedChangeListener.onCheckedChanged(MyRadioGroup.this,
                                        radioButton.getId());
                            }
                            return true;
                        }
                    });
                }
            }
        }
        // The buttons are wired before the layout is handed to the base group.
        super.addView(child, index, params);
    }

    /**
     * The listener is kept here and never passed to the base RadioGroup, so only selections made
     * through the touch path reach it.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
}
