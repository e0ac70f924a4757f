/*
 * Binds a credit log row: a signed score, the creation date and the description.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.CreditLog;
import com.velvalix.app.util.DateUtil;

import java.util.ArrayList;

public class CreditLogAdapter  extends BaseListAdapter<CreditLog> {

    public CreditLogAdapter(Context context, ArrayList<CreditLog> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void bindView(ViewHolder holder, CreditLog item, int position) {
        TextView tv = holder.findView(R.id.ruleTV);
        StringBuilder sb =   new StringBuilder();
        // Rule "add" adds a "+" prefix and "sub" adds a "-" prefix; any other rule shows the bare
        // score. For example, rule "sub" with score 5 shows "-5". getRule must not return null.
        if(item.getRule().equals("add")){
            sb.append("+");
        }else if(item.getRule().equals("sub")){
            sb.append("-");
        }
        sb.append(item.getScore());
        tv.setText(sb);

        tv = holder.findView(R.id.dateTV);
        tv.setText(DateUtil.toDateOnly(item.getCreateTime()));

        tv = holder.findView(R.id.contentTV);
        tv.setText(item.getDescription());
    }

}
