/*
 * Children are rebuilt in fillViews, measured at their own width in onMeasure, and placed left to
 * right in onLayout, which also records maxScrollX. Scrolling uses the view's own scrollX, which
 * onLayout and trackDrag both keep between 0 and maxScrollX. onInterceptTouchEvent and
 * onTouchEvent share trackDrag and its lastX and dragging state, so a drag that begins over a
 * clickable child is handed to this view once it passes the touch slop. Selection is not
 * supported: there is never a selected view, and setSelection does nothing.
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of its adapter's views, laid out side by side from the left. Every view is built again
 * when the adapter's data changes. A sideways drag scrolls the row when it is wider than the view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final int touchSlop;
    private float lastX;
    /**
     * Set by the first move past touchSlop and cleared only by the next ACTION_DOWN, so the rest
     * of the gesture scrolls without checking the slop again.
     */
    private boolean dragging;
    /**
     * How far the row reaches past the right edge, set on each layout.
     */
    private int maxScrollX;

    /**
     * A change and an invalidation both rebuild every child; getView is always given a null
     * convertView, so no views are reused.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter first stops its later changes from rebuilding this
        // view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillViews() {
        // The InLayout variants add and remove children without a layout request for each one; the
        // single requestLayout at the end then measures and places the new row.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // A child that has no params is given WRAP_CONTENT for both width and height.
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width is measured EXACTLY; WRAP_CONTENT and MATCH_PARENT are negative, so
            // they get UNSPECIFIED and the child takes its natural width. Height follows the
            // parent's spec minus the vertical padding.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Width is the sum of the child widths plus horizontal padding: children of 100 and 150
        // with 10 padding on each side give 270, which AT_MOST 200 cuts to 200 and EXACTLY 300
        // sets to 300.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: the last child ends at x = 260, right padding is 10 and the view is 200 wide,
        // so maxScrollX = 70; a row that fits gives 0.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Keeps the current scroll, pulling it back only when the row has become shorter than
        // before.
        scrollTo(Math.min(getScrollX(), maxScrollX), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A drag that starts on a clickable item is taken over here once it passes the touch slop.
        return trackDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackDrag(event);
        // Returning true keeps the rest of the gesture coming to this view even before a drag
        // starts.
        return true;
    }

    private boolean trackDrag(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX stays at the down point until the slop is passed, so the first scroll step
                // includes the distance moved within the slop.
                if (!dragging && Math.abs(x - lastX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger left raises scrollX: with lastX 120, x 100 and scrollX 30,
                    // the new value is 50, then held within 0 to maxScrollX.
                    int scrollX = getScrollX() + (int) (lastX - x);
                    scrollTo(Math.max(0, Math.min(scrollX, maxScrollX)), 0);
                    lastX = x;
                }
                break;
            default:
                break;
        }
        // Once true, onInterceptTouchEvent takes the gesture away from the child under the finger.
        return dragging;
    }
}
