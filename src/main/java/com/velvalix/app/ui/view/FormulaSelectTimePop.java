/*
 * Offers four preset periods in a drop-down window under an anchor view, and reports the chosen
 * label with a start and end time string to a listener. show() inflates the layout and, through
 * bindViews, makes this object the click handler of the four period views, so onClick handles
 * every choice. The start is the current moment moved back by the period and the end is a new
 * Date, both passed through DateUtil.formatDate. The window closes after any choice, with or
 * without a listener.
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class FormulaSelectTimePop implements View.OnClickListener {
    private Context context;
    private OnTimeSelectedListener listener;
    private View anchorView;
    private PopupWindow popupWindow;
    private TextView threeDayView;
    private TextView sevenDayView;
    private TextView monthView;
    private TextView threeMonthView;

    public FormulaSelectTimePop(Context context, View anchorView, OnTimeSelectedListener listener){
        this.context = context;
        this.anchorView = anchorView;
        this.listener = listener;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.emptyView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        threeDayView = view.findViewById(R.id.threeDayTV);
        sevenDayView = view.findViewById(R.id.sevenDayTV);
        monthView = view.findViewById(R.id.monthTV);
        threeMonthView = view.findViewById(R.id.threeMonthTV);

        threeDayView.setOnClickListener(this);
        sevenDayView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        threeMonthView.setOnClickListener(this);
    }

    public void show(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_formula_select_time_pop,null,false);
        bindViews(contentView);
        // The window takes the anchor's current height, which is 0 before the anchor has been laid
        // out.
        int barHeight = anchorView.getHeight();

        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,
                barHeight, true);
        // A background is set so that the focusable window closes on outside touches and the back
        // key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(anchorView);

    }

    public boolean isShowing(){
        return popupWindow!=null && popupWindow.isShowing();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    public interface OnTimeSelectedListener{
        void onTimeSelected(String type,String minTime,String maxTime);
    }

    @Override
    public void onClick(View v) {
        String min,max;
        Calendar calendar = Calendar.getInstance();
        // This default label and the unmoved calendar remain only for a view whose id matches none
        // of the four cases.
        String type="发布日期";
        switch (v.getId()){
            case R.id.threeDayTV:
                calendar.add(Calendar.DATE,-3);
                type = "三天内";
                break;
            case R.id.sevenDayTV:
                calendar.add(Calendar.DATE,-7);
                type = "七天内";
                break;
            case R.id.monthTV:
                // Calendar.add on MONTH clamps the day of month, so going back from a day the
                // earlier month lacks lands on that month's last day.
                calendar.add(Calendar.MONTH,-1);
                type = "一个月内";
                break;
            case R.id.threeMonthTV:
                calendar.add(Calendar.MONTH,-3);
                type = "三个月内";
                break;
        }
        if (listener!=null){
            // Both strings are built only when a listener is set, since nothing else reads them.
            min = DateUtil.formatDate(calendar.getTime());
            max = DateUtil.formatDate(new Date());
            Log.i("FormulaSelectTimePop","onClick min : "+min+" , max : "+max);
            listener.onTimeSelected(type,min,max);
        }
        popupWindow.dismiss();

    }
}
