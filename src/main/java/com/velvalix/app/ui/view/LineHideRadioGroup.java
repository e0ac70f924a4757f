/*
 * Shows one row of radio buttons built from a list of strings, followed by a "更多" (more) text
 * view, and hides the buttons that would not fit beside it. setButtonContentList rebuilds every
 * child: one RadioButton per string, with its id set to its list index, and then the more view,
 * always last. It ends by checking the first entry. onMeasure relies on that child order to decide
 * visibility from left to right. A checked id is mapped back to its string by index and passed to
 * MyOnClickListener, and a tap on the more view goes to onMoreButtonClick.
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvalix.app.R;

import java.util.ArrayList;

public class LineHideRadioGroup extends RadioGroup {

    int horizontalMargin;  // button的横向边距
    int verticalMargin;  // button的纵向边距
    int paddingHorizontal;  // button水平的内边距
    int paddingVertical;  // button垂直的内边距

    /**
     * Holds the labels in button order, so a checked id indexes straight into this list.
     */
    private ArrayList<String> buttonContents = new ArrayList<>();

    private int buttonLayoutRes = R.layout.custom_radio_button;

    private int moreButtonLayoutRes = R.layout.custom_radio_button_more;

    /**
     * Always the last child; onMeasure treats every child before it as an option button.
     */
    private TextView moreButton;

    private MyOnClickListener clickListener;

    public LineHideRadioGroup(Context context) {
        super(context);
        init();
    }

    public LineHideRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 测量子控件的宽度
     */
    private int measureChildWidth(View child, boolean isMore) {
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the label's natural width plus
        // the padding set just before; margins are not included.
        child.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        child.measure(0, 0);
        return child.getMeasuredWidth();
    }

    void init() {
        /** 初始化数据 **/
        ArrayList<String> list = new ArrayList<>();
        // The constructor loads this fixed sample list, so the group already has buttons and a
        // more view before any caller supplies its own list.
        list.add("ABS");
        list.add("ADPOLY");
        list.add("AS(SAN)");
        list.add("GPPS");
        list.add("XDL");
        list.add("X1L");
        list.add("X3L");
        list.add("X4L");
        setButtonContentList(list);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports -1, which has no list entry, so it is filtered out here; a
                // valid id equals the index given to setId.
                if (clickListener != null && checkedId >= 0) {
                    String content = buttonContents.get(checkedId);
                    clickListener.onRadioButtonClick(content, checkedId);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /** 父布局可分配空间宽度 **/
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        /** 子view总宽度 **/
        int childWidthCount = 0;

        /** 除更多按钮外的子view数量 **/
        int buttonCount = getChildCount() - 1;

        // 更多按钮初始大小和padding
        childWidthCount += measureChildWidth(moreButton, true);

        // 表示当前及后续按钮是否隐藏
        boolean hideRest = false;

        // Hiding is one-way: once hideRest is set, every later button stays GONE. For example,
        // with a width of 300, a more view of 60 and three buttons of 100, button 0 gives 160 and
        // 160+100=260 fits, so it shows. Button 1 gives 260 but 260+100=360 overflows, so buttons
        // 1 and 2 are hidden.
        for (int i = 0; i < buttonCount; i++) {
            // 按钮本身的宽度（含内边距）
            View child = getChildAt(i);
            int w = measureChildWidth(child, false);
            int totalWidth = w + childWidthCount;

            if (totalWidth > parentWidth) {  // 已超出父控件宽度
                hideRest = true;
            } else {
                // A button that fits on its own is still hidden when the one after it would not
                // fit.
                if (i + 1 < buttonCount) {// 当前控件不是最后一个控件时，加上下一个控件的宽度进行判断
                    int nextWidth = measureChildWidth(getChildAt(i + 1), false);
                    if (totalWidth + nextWidth > parentWidth) {  // 已超出父控件宽度
                        hideRest = true;
                    } else {
                        // Only buttons that stay visible add their width to the running total.
                        childWidthCount += w;
                    }
                } else {
                    childWidthCount += w;
                }
            }

            child.setVisibility(hideRest ? GONE : VISIBLE);
        }
        // Reports the full size offered by the parent whatever the content; the children keep the
        // sizes from measureChildWidth.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setButtonContentList(ArrayList<String> content) {
        buttonContents.clear();
        buttonContents.addAll(content);

        // 初始化边距
        Resources resources = getContext().getResources();
        horizontalMargin = resources.getDimensionPixelSize(R.dimen.default_margin_smaller);
        verticalMargin = resources.getDimensionPixelSize(R.dimen.default_margin);
        paddingHorizontal = resources.getDimensionPixelOffset(R.dimen.default_margin);
        paddingVertical = resources.getDimensionPixelOffset(R.dimen.default_margin_smaller);

        // Drops both the old buttons and the old more view, so repeated calls do not pile up
        // children.
        removeAllViews();
        for (int i = 0; i < buttonContents.size(); i++) {
            RadioButton button = (RadioButton) LayoutInflater.from(getContext())
                    .inflate(buttonLayoutRes,
                            null);
            android.widget.RadioGroup.LayoutParams params = new android.widget.RadioGroup
                    .LayoutParams(android.widget.RadioGroup.LayoutParams.WRAP_CONTENT,
                    android.widget.RadioGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            button.setText(buttonContents.get(i));
            // The id doubles as the list index used by the checked-change listener.
            button.setId(i);
            addView(button, params);
        }

        // 添加更多
        moreButton = (TextView) LayoutInflater.from(getContext())
                .inflate(moreButtonLayoutRes,
                        null);
        moreButton.setText("更多");
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMoreButtonClick();
                }
            }
        });
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        moreButton.setLayoutParams(params);
        // Added after all the buttons so it stays the last child, as onMeasure expects.
        addView(moreButton, params);

        // RadioGroup.check does nothing when the id is already checked, so clearing first makes
        // check(0) report a change after a rebuild.
        this.clearCheck();
        // Selects the first entry, which fires the change listener with position 0 if one is set;
        // an empty list checks nothing.
        if (!buttonContents.isEmpty()) {
            this.check(0);
        }
    }

    /**
     * The initial check(0) from the constructor runs before any listener can be set, so that first
     * selection is not reported.
     */
    public void setMyClickListener(MyOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface MyOnClickListener {
        void onRadioButtonClick(String buttonName, int position);

        void onMoreButtonClick();
    }
}
