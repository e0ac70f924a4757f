/*
 * Lets the user type a minimum and maximum price in a drop-down window under an anchor view, and
 * passes both to a listener after converting them with PriceFormatter.toFen. The constructor only
 * stores its arguments; show() inflates the layout, wires its views through bindViews and opens
 * the window, after which the confirm button runs confirmPrice. isShowing and dismiss act on the
 * window made by the latest show().
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvalix.app.R;
import com.velvalix.app.util.PriceFormatter;

public class FormulaSelectPricePop {
    private Context context;
    private OnPriceSelectedListener listener;
    private View anchorView;
    private PopupWindow popupWindow;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private Button confirmButton;

    public FormulaSelectPricePop(Context context, View anchorView, OnPriceSelectedListener listener){
        this.context = context;
        this.anchorView = anchorView;
        this.listener = listener;
    }

    private void bindViews(View contentView) {
        contentView.findViewById(R.id.emptyView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        minPriceEdit = contentView.findViewById(R.id.minPriceET);
        maxPriceEdit = contentView.findViewById(R.id.maxPriceET);
        confirmButton = contentView.findViewById(R.id.confirmPriceBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPrice();
            }
        });
    }

    private void confirmPrice(){
        // Each failed check throws a RuntimeException whose message becomes a long toast, leaving
        // the window open and the listener uncalled; text that Double.parseDouble cannot read
        // fails the same way through NumberFormatException. Example: an empty minimum field stops
        // at the first check with the minimum-price message before the maximum is even read.
        try {
            Editable min = minPriceEdit.getText();
            Log.i("FormulaSelectPricePop","confirmAction min : "+min);
            if (TextUtils.isEmpty(min))
                throw new RuntimeException("请输入最低价");

            Editable max = maxPriceEdit.getText();
            Log.i("FormulaSelectPricePop","confirmAction max : "+max);
            if (TextUtils.isEmpty(max))
                throw new RuntimeException("请输入最高价");

            long minPrice = PriceFormatter.toFen(Double.parseDouble(min.toString()));
            long maxPrice = PriceFormatter.toFen(Double.parseDouble(max.toString()));
            // Equal values are accepted; only a minimum strictly above the maximum is rejected.
            if (minPrice > maxPrice)
                throw new RuntimeException("最低价不能大于最高价");

            if (listener!=null){
                listener.onPriceSelected(minPrice,maxPrice);
            }
            // The window closes only on success, and it closes even when no listener is set.
            popupWindow.dismiss();
        } catch (Exception e) {
            Toast.makeText(context,e.getLocalizedMessage(),Toast.LENGTH_LONG).show();

        }
    }

    public void show(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_formula_select_price_pop,null,false);
        bindViews(contentView);
        // The window is as tall as the anchor is now, which is 0 if the anchor has not been laid
        // out yet.
        int barHeight = anchorView.getHeight();

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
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
        // NullPointerException if show() has not been called.
        popupWindow.dismiss();
    }

    public interface OnPriceSelectedListener{
        void onPriceSelected(long minPrice,long maxPrice);
    }
}
