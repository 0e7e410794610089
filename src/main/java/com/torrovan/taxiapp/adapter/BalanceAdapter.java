/*
 * Shows a list of wallet transactions, one row per entry in the list passed to the constructor,
 * with the trimmed date, type, amount and post amount of each. getView reuses a recycled row when
 * it is given one, looks up the row's child views, colours the amount by its sign and stripes rows
 * by position. The list is held by reference, so the row count follows whatever the list holds
 * when getCount is called.
 */
package com.torrovan.taxiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovan.sam.api.render.Color;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.model.ModelTransactionList;

import java.util.List;

public class BalanceAdapter extends BaseAdapter {

    private Context context;
    private List<ModelTransactionList.DataBean.TransactionsBean> beanList;
    /**
     * Replaced with a fresh holder on every getView call, so it only refers to the row bound most
     * recently.
     */
    ViewHodel viewHodel;

    public BalanceAdapter(Context context, List<ModelTransactionList.DataBean.TransactionsBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_listbalance, null);
        }

        viewHodel = new ViewHodel();

        viewHodel.txt_date = (TextView) convertView.findViewById(R.id.adapter_txt_date);
        viewHodel.txt_list = (TextView) convertView.findViewById(R.id.adapter_txt_list);
        viewHodel.txt_count = (TextView) convertView.findViewById(R.id.adapter_txt_count);
        viewHodel.txt_balance = (TextView) convertView.findViewById(R.id.adapter_txt_balance);
        viewHodel.layout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
        ModelTransactionList.DataBean.TransactionsBean s = beanList.get(position);

        String date = s.getDatetime();
        String list = s.getType();
        int count = s.getAmount();
        int balance = s.getPostAmount();
        String dateText;
        // Keeps the first 11 characters of the timestamp, so a non-null date shorter than that
        // makes substring throw; a null date is passed on to setText as null.
        if (date != null) {
            dateText = date.substring(0, 11);
        } else {
            dateText = date;
        }

        // A positive amount gets the GREEN_BALANCE_INC colour, and zero or a negative amount gets
        // red; for example, 50 is green while 0 and -30 are red.
        if (count > 0) {
            viewHodel.txt_count.setTextColor(context.getResources().getColor(R.color.GREEN_BALANCE_INC));
        } else {
            viewHodel.txt_count.setTextColor(context.getResources().getColor(R.color.RED));
        }

        // Rows 1, 3, 5 get the argb(100, 211, 211, 211) background and rows 0, 2, 4 get opaque
        // white. Both branches set the colour, so a recycled row never keeps its old stripe.
        if (position % 2 == 1) {
            viewHodel.layout.setBackgroundColor(Color.argb(100, 211, 211, 211));
            convertView.setBackgroundColor(Color.argb(100, 211, 211, 211));
        } else {
            viewHodel.layout.setBackgroundColor(0xffffffff);
            convertView.setBackgroundColor(0xffffffff);
        }

        //set Text

        viewHodel.txt_date.setText(dateText);
        viewHodel.txt_list.setText(list);
        viewHodel.txt_count.setText(String.valueOf(count));
        viewHodel.txt_balance.setText(String.valueOf(balance));

        return convertView;
    }

    private class ViewHodel {
        private TextView txt_date, txt_list, txt_count, txt_balance;
        private LinearLayout layout;
    }
}
