/*
 * Backs a RecyclerView with item_tehui_details cards, each showing a Good's thumbnail, name and
 * price. The adapter owns its own ArrayList: refresh empties it, copies the given items in and
 * rebinds everything. onCreateViewHolder inflates a card, and its ViewHolder looks up the three
 * views once. onBindViewHolder then fills those views for the item at each position.
 */
package com.lorvadex.ofilmbao.adpater;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.Good;
import com.lorvadex.ofilmbao.utils.UILUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdp extends RecyclerView.Adapter<GoodsAdp.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before the first refresh.
     */
    private List<Good> goods = new ArrayList<Good>();
    private final DisplayImageOptions options = UILUtils.getUILOptions(R.drawable.a_o);

    /**
     * Because items are copied, later changes to the caller's list do not reach the adapter until
     * refresh is called again. A null argument just clears all cards.
     */
    public void refresh(List<Good> goods){
        if(this.goods != null){
            this.goods.clear();
        }else{
            this.goods = goods;
        }
        if(goods != null){
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_tehui_details, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Good good = getItem(position);
        ImageLoader.getInstance().displayImage(good.getThumb(), holder.logoIv, options);
        if(!TextUtils.isEmpty(good.getName())){
            holder.nameTv.setText(good.getName());
        }else{
            holder.nameTv.setText(null);
        }
        // A price of 12.5 becomes the fixed label, then 12.5, then the currency suffix. An empty
        // price blanks the field instead.
        if(!TextUtils.isEmpty(good.getPrice())){
            holder.priceTv.setText(TextUtils.concat("优惠价：", good.getPrice(),"元"));
        }else{
            holder.priceTv.setText(null);
        }
    }

    public Good getItem(int position){
        return goods.get(position);
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * Holds the three views found once when the card is created, so binding only sets their
     * content.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoIv;
        private TextView nameTv;
        private TextView priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            logoIv = (ImageView) itemView.findViewById(R.id.iv_item_tehui_details_goods);
            nameTv = (TextView) itemView.findViewById(R.id.tv_item_tehui_details_goods_name);
            priceTv = (TextView) itemView.findViewById(R.id.tv_item_tehui_details_goods_price);
        }
    }
}
