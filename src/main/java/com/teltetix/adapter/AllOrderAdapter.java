/*
 * Feeds a list view one order row per string map. Each row fills the item_all_order layout with
 * the order time, service, car address and a status label. The label colour is chosen from
 * orderState, branching further on isRefund for states 2 and 3 and on cancelReason for states 4 to
 * 6. getItem returns the row map and getItemId returns the position.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.helper.ViewHolder;

import java.util.List;
import java.util.Map;

public class AllOrderAdapter extends BaseAdapter
{

    private List<Map<String, String>> list;
    private Context context;

    public AllOrderAdapter(List<Map<String, String>> list, Context context)
    {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return this.list.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return this.list.get(position);
    }

    @Override
    public long getItemId(final int position)
    {

        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent)
    {
        // Inflates only when no recycled row is supplied.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_all_order, null);
        }
        final TextView tv_setTime = ViewHolder.get(convertView, R.id.tv_setTime);
        final TextView tv_show_clean = ViewHolder.get(convertView, R.id.tv_show_clean);
        final TextView tv_show_address = ViewHolder.get(convertView, R.id.tv_show_address);
        final TextView tv_show_staus = ViewHolder.get(convertView, R.id.tv_show_staus);

        // Concatenating with "" turns a missing orderTime into the text null instead of failing.
        tv_setTime.setText("" + this.list.get(position).get("orderTime"));
        tv_show_clean.setText(this.list.get(position).get("service"));
        tv_show_address.setText(this.list.get(position).get("carAddress"));

        // orderState must be present, because equals is called on it. State 1 uses the library's
        // red.
        if (this.list.get(position).get("orderState").equals("1"))
        {
            tv_show_staus.setText("");
            tv_show_staus.setTextColor(this.context.getResources().getColor(com.centaline.lib.R.color.red));
        }
        else if (this.list.get(position).get("orderState").equals("2"))
        {
            // Either isRefund value ends in gray_text, but isRefund must still be present because
            // equals is called on it.
            if (this.list.get(position).get("isRefund").equals("1"))
            {
                tv_show_staus.setText("");
                tv_show_staus.setTextColor(this.context.getResources().getColor(R.color.gray_text));
            }
            else
            {
                tv_show_staus.setText("");
                tv_show_staus.setTextColor(this.context.getResources().getColor(R.color.gray_text));
            }
        }
        else if (this.list.get(position).get("orderState").equals("3"))
        {
            // As in state 2, either isRefund value ends in gray_text.
            if (this.list.get(position).get("isRefund").equals("1"))
            {
                tv_show_staus.setText("");
                tv_show_staus.setTextColor(this.context.getResources().getColor(R.color.gray_text));
            }
            else
            {
                tv_show_staus.setText("");
                tv_show_staus.setTextColor(this.context.getResources().getColor(R.color.gray_text));
            }
        }
        else if (this.list.get(position).get("orderState").equals("8"))
        {
            tv_show_staus.setText("");
            tv_show_staus.setTextColor(this.context.getResources().getColor(R.color.gray_text));
        }
        else if (this.list.get(position).get("orderState").equals("4"))
        {
            // For state 4, an empty and a non-empty cancelReason both end in rigistor_top; the key
            // must still be present.
            if (!this.list.get(position).get("cancelReason").equals(""))
            {
                tv_show_staus.setTextColor(this.context.getResources().getColor(R.color.rigistor_top));
                tv_show_staus.setText("");
            }
            else
            {
                tv_show_staus.setText("");
                tv_show_staus.setTextColor(this.context.getResources().getColor(R.color.rigistor_top));
            }
        }
        else if (this.list.get(position).get("orderState").equals("5"))
        {
            // For state 5, a non-empty cancelReason gives rigistor_top and an empty one gives the
            // library's yellow.
            if (!this.list.get(position).get("cancelReason").equals(""))
            {
                tv_show_staus.setTextColor(this.context.getResources().getColor(R.color.rigistor_top));
                tv_show_staus.setText("");
            }
            else
            {
                tv_show_staus.setText("");
                tv_show_staus.setTextColor(this.context.getResources().getColor(com.centaline.lib.R.color.yellow));
            }
        }
        else if (this.list.get(position).get("orderState").equals("6"))
        {
            // For state 6, a non-empty cancelReason gives rigistor_top and an empty one gives the
            // library's red.
            if (!this.list.get(position).get("cancelReason").equals(""))
            {
                tv_show_staus.setTextColor(this.context.getResources().getColor(R.color.rigistor_top));
                tv_show_staus.setText("");
            }
            else
            {
                tv_show_staus.setText("");
                tv_show_staus.setTextColor(this.context.getResources().getColor(com.centaline.lib.R.color.red));
            }
        }
        else if (this.list.get(position).get("orderState").equals("7"))
        {
            tv_show_staus.setText("");
            tv_show_staus.setTextColor(this.context.getResources().getColor(com.centaline.lib.R.color.red));
        }
        // An orderState outside 1 to 8 matches no branch, so the status view keeps whatever the
        // recycled row last set.
        return convertView;
    }

}
