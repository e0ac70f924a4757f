/*
 * Lays out radio buttons as a wrapping flow of rows, and keeps a single selection across buttons
 * placed directly in the group and buttons inside horizontal LinearLayout rows. addView installs a
 * click listener on each such button. Every click, and check() with a button id, goes through
 * selectButton, which checks the button, unchecks the others through uncheckOthers, records the id
 * in the base RadioGroup and then calls the stored listener. onMeasure measures the children and
 * adds up wrapped rows to get its own size, and onLayout places them using the same wrapping rule.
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

/**
 * 1.可多行显示的RadioGroup
 * 2.RadioGroup中可添加水平LinearLayout,LinearLayout中的RadioButton也要遵循RadioGroup单独选择的逻辑
 */

public class RadioGroupEx extends RadioGroup{

    /**
     * Single listener slot; set only through the overridden setter, so the base RadioGroup never
     * sees it and all change callbacks come from selectButton, or from check(-1) for a clear.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;

    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioGroupEx(Context context) {
        super(context);
    }

    /**
     * 选择子RadioButton
     * 单独控制小组件和子元素的逻辑
     * @param rb 被选择的RadioButton
     */
    private void selectButton(RadioButton rb){
        // The button is checked first and the rest cleared after, so a click on an already checked
        // button leaves it checked and still notifies the listener.
        rb.setChecked(true);
        uncheckOthers(rb);
        // Records the choice as the group's checked id; unchecking a direct child above may have
        // set that child's id there.
        super.check(rb.getId());
        // The listener runs only after the checked states and the base id are settled, so it can
        // read getCheckedRadioButtonId().
        if (null != checkedChangeListener)
            checkedChangeListener.onCheckedChanged(this,rb.getId());

    }

    /**
     * 清除被选中元素的兄弟元素
     */
    private void uncheckOthers(RadioButton rb){
        // Only direct children and the children of direct LinearLayout rows are visited, so
        // buttons nested deeper are left as they are. Passing null unchecks every button reached,
        // which is how check(-1) clears the group.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++){
            View targetView = getChildAt(i);
            if (targetView instanceof RadioButton){
                RadioButton button = (RadioButton) targetView;
                if (targetView != rb){
                    button.setChecked(false);
                }
            }else if (targetView instanceof LinearLayout){
                int innerChild = ((LinearLayout) targetView).getChildCount();
                for (int j = 0; j < innerChild;j++){
                    View linInnerView = ((LinearLayout)targetView).getChildAt(j);
                    if (linInnerView instanceof  RadioButton){
                        RadioButton innerButton = (RadioButton) linInnerView;
                        if (innerButton != rb){
                            innerButton.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only buttons already inside the row when the row is added get the click listener, so a
        // button put into the row afterwards is not wired. setOnClickListener replaces any click
        // listener the button had before.
        if (child instanceof LinearLayout){
            int innerChild = ((LinearLayout) child).getChildCount();
            for (int i = 0; i < innerChild;i++){
                View innerView = ((LinearLayout) child).getChildAt(i);
                if (innerView instanceof  RadioButton){
                    innerView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectButton((RadioButton) v);
                        }
                    });
                }

            }

        }else if (child instanceof RadioButton){
            // Direct buttons go through selectButton too, so row buttons are cleared and the
            // listener is told.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectButton((RadioButton) v);
                }
            });
        }
        super.addView(child, index, params);
    }

    @Override
    public void check(int id) {
        // findViewById searches the whole subtree, so ids inside nested rows resolve too.
        // check(-1), as clearCheck() calls it, clears the selection; any other id that matches
        // nothing, or a non-button, is ignored.
        View targetView = findViewById(id);
        if (null != targetView && targetView instanceof  RadioButton){
           selectButton((RadioButton)targetView);
        }else if (id == -1){
            uncheckOthers(null);
            super.check(id);
            if (null != checkedChangeListener)
                checkedChangeListener.onCheckedChanged(this, id);
        }
    }

    /**
     * 摆放视图，摆在一行行满了，放下一行
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows fill from left to right. A child that would run past the right padding starts a new
        // row at the left padding, moved down by the tallest height seen in the row so far,
        // margins included. Example: width 300, padding 10 on each side, 120-wide children without
        // margins: the first sits at 10 and the second at 130, ending at 250. The third would need
        // 250 + 120 + 10 = 380 > 300, so it starts a new row at 10.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int childCount = getChildCount();
        int currentRadioButtonHeight = 0;//当前行中，最高的RadioButton

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            //当前行放不下 maxWidth = 左右内边距+所有RadioButton宽(包括左右边距）总和
            if (left + lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin + getPaddingRight() > (r - l)) {
                //摆放下一行
                left = getPaddingLeft();
                // For the first child the row height is still 0, so a child too wide even for an
                // empty row stays on the top row and runs past the right edge.
                top += currentRadioButtonHeight;
                //每次摆放新的一行的时候清空currentRadioButtonHeight当前行中最高的RadioButton（的高度加边距后）
                currentRadioButtonHeight = getChildAt(i).getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                //在新的一行里摆放该RadioButton
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin; // lp.topMargin 别忽略Y上的边距啊
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());

                left += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            } else {
                //还可以显示。currentRadioButtonHeight记录当前行最高的RadioButton加上其子View上下margin后的高度。
                currentRadioButtonHeight = Math.max(currentRadioButtonHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                //当前行又放下了一个RadioButton，调整left
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin; // lp.topMargin 别忽略Y上的边距啊
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());

                left += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            }

        }
    }

    /**
     * 是一个简化版的流式布局，
     * 我们直接把measure的模式传递给子View，然后再通过子View的测量去进一步测量得出自己的Wrap_content的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // measureChildren gives each child the group's own specs minus its padding, so the
        // measured widths read in the loop below are already set.
        measureChildren(widthMeasureSpec,heightMeasureSpec);

        //wrap_content 应该需要计算摆放所有child(RadioButton)的宽高

        int maxWidth = 0; //控件摆放后宽度，高度
        int maxHeight = 0;
        int childCount = getChildCount();

        int currentRadioButtonHeight =0; //当前行一个RadioButton的高度
        int currentWidth =0;//当前行，子view摆放的总宽度，摆在一行里

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            //测量的宽高已经拿到了
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin;
            // This is the same wrapping test as in onLayout, but it compares against the spec size
            // rather than the final width; with an EXACTLY width the two normally agree.
            if (currentWidth + childWidth + getPaddingLeft()+ getPaddingRight() > widthSize) {
                //另起一行
                maxWidth = Math.max(currentWidth,maxWidth);
                maxHeight +=currentRadioButtonHeight;
                currentRadioButtonHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                //新的一行，只记录这一个child
                currentWidth = childWidth;

                Log.v("RadioGroupEx", "maxHeight:" + maxHeight + "---maxWidth:" + maxWidth);
            } else {
                //仍在同一行
                currentWidth +=childWidth;
                //记录当前行的最大高度(把margin也加上)
                currentRadioButtonHeight = Math.max(currentRadioButtonHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            //最后一个元素，说明目前内容就装完了
            if(i == childCount -1){
                // The last row's width and height are added only here, because the wrap branch
                // adds only the row it has just finished. With no children the loop never runs and
                // the size is the padding alone.
                maxWidth = Math.max(currentWidth,maxWidth);
                maxHeight +=currentRadioButtonHeight;
            }
        }

        //如果Mode是EXACTLY，使用请求值，否则用 左右内边距+子View measure后的宽度
        int contentWidth = maxWidth +getPaddingLeft() + getPaddingRight();
        int contentHeight = maxHeight + getPaddingBottom() + getPaddingTop();
        // EXACTLY keeps the requested size, and any other mode uses the content size. Example:
        // spec width 300, padding 10 on each side, three children 120 wide and 40 high: rows of
        // 240 and 120 give 240 + 20 = 260 wide and 80 + 20 = 100 high.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : contentWidth,
                (heightMode == MeasureSpec.EXACTLY) ? heightSize:contentHeight);
    }

    @Override
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }
}
