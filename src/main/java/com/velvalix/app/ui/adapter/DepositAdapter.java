/*
 * Renders deposit records as rows. Each row shows the record's creation date and a sentence built
 * from the record's rule and its money amount.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.Deposit;
import com.velvalix.app.util.DateUtil;

import java.util.ArrayList;

public class DepositAdapter extends BaseListAdapter<Deposit> {
    public DepositAdapter(Context context, ArrayList<Deposit> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, Deposit item, int position) {
        TextView timeTV = viewHolder.findView(R.id.createTimeTV);
        timeTV.setText(DateUtil.toDateOnly(item.getCreateTime()));

        TextView contentTV = viewHolder.findView(R.id.contentTV);

        StringBuilder content = new StringBuilder();

        // Only the rules "add" and "sub" produce text, each placing the amount between fixed
        // phrases. Any other rule leaves the content empty. A null rule throws
        // NullPointerException on equals.
        if (item.getRule().equals("add")) {
            content.append("成功提交").append(item.getMoney()).append("万元质押金");
        } else if (item.getRule().equals("sub")) {
            content.append("减少").append(item.getMoney()).append("万元质押金");
        }

        contentTV.setText(content);
    }
}
