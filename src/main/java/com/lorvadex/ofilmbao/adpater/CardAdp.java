/*
 * Shows a list of card consumption records, one row per ConsumptionItem, with the balance after
 * the spend, the spend time and the amount taken. refresh replaces the data or empties it, and
 * getView binds each row through a cached view holder.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.ConsumptionItem;
import com.lorvadex.ofilmbao.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class CardAdp extends BaseAdapter{
    /**
     * Held by reference; a null refresh clears this same list object, which the caller may still
     * hold.
     */
    private List<ConsumptionItem> consumptionItems;
    private LayoutInflater inflater;

    public CardAdp(Context context, List<ConsumptionItem> consumptionItems) {
        this.consumptionItems = consumptionItems;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A non-null list replaces the current one; null empties the current list in place. Errors are
     * printed and skip the redraw.
     */
    public void refresh(List<ConsumptionItem> consumptionItems){
        try {
            if (consumptionItems != null) {
                this.consumptionItems = consumptionItems;
            } else {
                this.consumptionItems.clear();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getCount() {
        return consumptionItems.size();
    }

    @Override
    public ConsumptionItem getItem(int position) {
        return consumptionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates item_card only when no recycled row is offered, and otherwise reuses the holder
     * stored in its tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_card, null);
            holder.balanceTv = (TextView) convertView.findViewById(R.id.tv_item_card_available_balance);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_card_time);
            holder.consumptionTv = (TextView) convertView.findViewById(R.id.tv_item_card_consumption);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsumptionItem consumptionItem = getItem(position);
        // The balance is shown behind a fixed label, for example a balance of 80 becomes the label
        // followed by 80.
        holder.balanceTv.setText(TextUtils.concat("余额：",String.valueOf(consumptionItem.getBalance())));
        // The consume time goes straight into the Date constructor without seconds-to-milliseconds
        // scaling, and is shown as month-day hour:minute.
        holder.timeTv.setText(DateUtil.getTime(new Date(consumptionItem.getConsume_Time()), "MM-dd HH:mm"));
        // The amount is shown with a minus sign in front; a fund value of 12.5 shows as -12.5.
        holder.consumptionTv.setText(TextUtils.concat("-", String.valueOf(consumptionItem.getConsume_Fund())));
        return convertView;
    }

    /**
     * Caches the three text views of an item_card row so binding skips findViewById.
     */
    static class ViewHolder {
        TextView balanceTv;
        TextView timeTv;
        TextView consumptionTv;
    }
}
