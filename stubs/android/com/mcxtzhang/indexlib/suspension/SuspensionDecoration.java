/*
 * Stand-in for the index library's com.mcxtzhang.indexlib.suspension.SuspensionDecoration (not
 * served by any registry here): a RecyclerView.ItemDecoration that puts a title bar with the group
 * tag (getSuspensionTag) above the first item of each group, and keeps the current group's title
 * stuck to the top of the list, pushed up by the next one.
 * setmTitleHeight(int) title height px, setColorTitleBg(int) title background colour,
 * setColorTitleFont(int) title text colour, setTitleFontSize(int) title text size px,
 * setHeaderViewCount(int) header view count (adapter positions before the data), setmDatas(List)
 * the items.
 */
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private List<? extends ISuspensionInterface> datas;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textPadding;
    private int titleHeight;
    private int headerViewCount;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        this.datas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        textPadding = (int) (10 * density);
        titleHeight = (int) (30 * density);
        bgPaint.setColor(0xFFEFEFEF);
        textPaint.setColor(0xFF7A7A7A);
        textPaint.setTextSize(14 * density);
    }

    public SuspensionDecoration setmTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        bgPaint.setColor(color);
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int color) {
        textPaint.setColor(color);
        return this;
    }

    public SuspensionDecoration setTitleFontSize(int textSize) {
        textPaint.setTextSize(textSize);
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        this.datas = datas;
        return this;
    }

    /** The item at this adapter position, or null for header views and positions past the data. */
    private ISuspensionInterface item(int adapterPosition) {
        int i = adapterPosition - headerViewCount;
        return i >= 0 && i < datas.size() ? datas.get(i) : null;
    }

    private boolean startsGroup(int adapterPosition) {
        ISuspensionInterface item = item(adapterPosition);
        if (item == null || !item.isShowSuspension() || item.getSuspensionTag() == null) {
            return false;
        }
        ISuspensionInterface previous = item(adapterPosition - 1);
        return previous == null || !item.getSuspensionTag().equals(previous.getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                drawTitle(canvas, parent, child.getTop() - titleHeight, item(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        ISuspensionInterface item = item(position);
        if (item == null || !item.isShowSuspension() || item.getSuspensionTag() == null) {
            return;
        }
        int top = 0;
        if (startsGroup(position + 1) && first.getBottom() < titleHeight) {
            top = first.getBottom() - titleHeight;
        }
        drawTitle(canvas, parent, top, item.getSuspensionTag());
    }

    private void drawTitle(Canvas canvas, RecyclerView parent, int top, String tag) {
        canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                top + titleHeight, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(tag, parent.getPaddingLeft() + textPadding,
                top + (titleHeight - fm.bottom - fm.top) / 2, textPaint);
    }
}
