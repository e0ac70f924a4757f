/*
 * Keeps single selection across RadioButtons placed directly in the group or one level down inside
 * LinearLayout children, handling selection through click listeners. Clicks on buttons in an added
 * LinearLayout and calls to check(id) both go through selectButton. selectButton checks the
 * target, unchecks the rest and reports the id to the listener stored here instead of the base
 * group's. Buttons are wired only when their LinearLayout is added.
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class MyRadioGroupV2 extends RadioGroup {

    private OnCheckedChangeListener checkedChangeListener;

    public MyRadioGroupV2(Context context) {
        super(context);
    }

    public MyRadioGroupV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The single path for both user clicks and check(id), so both report to the listener the same
     * way.
     */
    private void selectButton(RadioButton button) {
        button.setChecked(true);
        uncheckOthers(button);
        // Reports on every call, including a repeat selection of the already-checked button.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(MyRadioGroupV2.this,
                button.getId());
        }
    }

    /**
     * Reaches direct children and one level inside LinearLayouts, matching what addView wires.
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
                    // By the time this runs, RadioButton has already toggled itself on if it was
                    // off, so checking it again leaves it checked.
                    radioButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("MyRadioGroup", "onClick() called with: v = [" + v + "]");
                            selectButton((RadioButton) v);
                        }
                    });
                }
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public void check(int id) {
        // findViewById searches descendants, so a button inside a nested LinearLayout is found. An
        // id with no match, including -1, changes nothing.
        View radioButton = findViewById(id);
        if (radioButton!=null&&radioButton instanceof RadioButton) {
            selectButton((RadioButton) radioButton);
        }
    }

    /**
     * The base RadioGroup never receives this listener, so only selectButton calls it.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
}
