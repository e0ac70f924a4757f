/*
 * Stand-in for the code entry view com.tuo.customview.VerificationCodeView (not served by any
 * registry here): a row of boxes showing the digits typed into a transparent EditText laid over
 * them. Its length is the layout's android:maxLength (6 when not set). The listener's
 * inputComplete() is called when every box is filled, deleteContent() when a digit is deleted.
 */
package com.tuo.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerificationCodeView extends FrameLayout {

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private final LinearLayout boxes;
    private final EditText editText;
    private final int length;
    private InputCompleteListener listener;
    private int lastLength;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
        length = ta.getInt(0, 6);
        ta.recycle();
        float density = getResources().getDisplayMetrics().density;

        boxes = new LinearLayout(context);
        boxes.setMinimumHeight((int) (44 * density));
        for (int i = 0; i < length; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(0xFF212121);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            boxes.addView(box, lp);
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackground(null);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showCode("");
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    private void showCode(String code) {
        for (int i = 0; i < length; i++) {
            TextView box = (TextView) boxes.getChildAt(i);
            box.setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke((int) (getResources().getDisplayMetrics().density),
                    i == code.length() ? 0xFF1E88E5 : 0xFFB0BEC5);
            box.setBackground(border);
        }
        boolean deleted = code.length() < lastLength;
        lastLength = code.length();
        if (listener == null) {
            return;
        }
        if (deleted) {
            listener.deleteContent();
        }
        if (code.length() == length) {
            listener.inputComplete();
        }
    }
}
