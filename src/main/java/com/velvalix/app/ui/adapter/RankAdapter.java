/*
 * Shows ranking rows, each with a name and a total. The style chosen at construction controls how
 * the pair is displayed.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.RankItem;
import com.velvalix.app.util.AccountUtil;

import java.util.ArrayList;

/**
 * 排行适配器
 */

public class RankAdapter extends BaseListAdapter<RankItem> {

    /**
     * Style value passed unchanged to AccountUtil.showQuantityOrPrice.
     */
    private int barStyle; // 样式

    /**
     * The parameter order puts style before layoutId, unlike the other list adapters that take a
     * layoutId.
     */
    public RankAdapter(Context context, ArrayList<RankItem> list, int style, int layoutId) {
        super(context, list, layoutId);

        barStyle = style;
    }

    @Override
    public void bindView(ViewHolder viewHolder, RankItem item, int position) {
        TextView nameTv = viewHolder.findView(R.id.nameTV);
        TextView valueTv = viewHolder.findView(R.id.valueTV);

        // All formatting of name and total is left to AccountUtil.showQuantityOrPrice.
        AccountUtil.showQuantityOrPrice(nameTv, valueTv, barStyle, item.getName(), item.getTotal());
    }
}
