/*
 * Shows a list of ImageUrl entries in an AdapterView, loading each entry's big image into its own
 * row. The row layout depends on how many images there are: a lone image uses item_img_self, and
 * two or more use item_image. getViewTypeCount reports these two kinds so recycled views keep
 * their layout. The caller supplies the inflater and image options, and refresh replaces or clears
 * the list.
 */
package com.lorvadex.ofilmbao.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.ImageUrl;

import java.util.ArrayList;
import java.util.List;

public class ImageAdp extends BaseAdapter {

    /**
     * Starts as an empty list so getCount works before any refresh. After a non-null refresh it is
     * the caller's list itself.
     */
    private List<ImageUrl> imageUrls;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public ImageAdp(LayoutInflater inflater, DisplayImageOptions options){
        imageUrls = new ArrayList<>();
        this.inflater = inflater;
        this.options = options;
    }

    /**
     * These are the two view type values. They must stay within 0 to getViewTypeCount() - 1,
     * because the list uses them as indexes for its recycled views.
     */
    private final int VALUE_SELF = 0;
    private final int VALUE_COMMON = 1;

    /**
     * A null argument clears the current list in place, which also empties a caller's list passed
     * in earlier. Otherwise the reference is swapped.
     */
    public void refresh(List<ImageUrl> imageUrls) {
        try {
            if(imageUrls == null){
                this.imageUrls.clear();
            }else{
                this.imageUrls = imageUrls;
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public ImageUrl getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        int type;

        // The type depends on the list size, not on the position, so at any moment every row has
        // the same type. One image gives VALUE_SELF, and three give VALUE_COMMON. An empty list
        // falls back to BaseAdapter's default of 0.
        if (imageUrls.size() == 1) {
            type = VALUE_SELF;
        } else if (imageUrls.size() <= 1) {
            type = super.getItemViewType(position);
        } else {
            type = VALUE_COMMON;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ViewHolder2 holder2;
        // A fresh view gets the layout and holder class of its type. A recycled view is only
        // handed back for the same type, so the tag casts below match.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case VALUE_SELF:
                    convertView = inflater.inflate(R.layout.item_img_self, parent, false);
                    holder2 = new ViewHolder2();
                    holder2.imageView = (ImageView) convertView.findViewById(R.id.img);
                    convertView.setTag(holder2);
                    ImageLoader.getInstance().displayImage(getItem(position).getBig(), holder2.imageView, options);
                    break;
                case VALUE_COMMON:
                    convertView = inflater.inflate(R.layout.item_image, parent, false);
                    holder = new ViewHolder();
                    holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(holder);
                    ImageLoader.getInstance().displayImage(getItem(position).getBig(), holder.imageView, options);
                    break;
                // getItemViewType returns only 0 or 1, so this default branch is never taken.
                default:
                    break;
            }
        } else {
            switch (getItemViewType(position)) {
                case VALUE_SELF:
                    holder2 = (ViewHolder2) convertView.getTag();
                    ImageLoader.getInstance().displayImage(getItem(position).getBig(), holder2.imageView, options);
                    break;
                case VALUE_COMMON:
                    holder = (ViewHolder) convertView.getTag();
                    ImageLoader.getInstance().displayImage(getItem(position).getBig(), holder.imageView, options);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    private static class ViewHolder2 {
        ImageView imageView;
    }

    private static class ViewHolder {
        ImageView imageView;
    }
}
