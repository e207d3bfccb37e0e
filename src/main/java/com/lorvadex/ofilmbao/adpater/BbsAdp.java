/*
 * Binds a list of Bbs posts to list rows, picking one of three row layouts from the category given
 * to the constructor. getView fills a per-layout view holder from each post and stamps the row
 * position onto the avatar and image grid as view tags. The shared click listeners read those tags
 * back to find the post when a view is tapped. The call button instead carries a number string in
 * its tag. refresh either swaps in a new list or appends a page to the current one, then asks the
 * list to redraw.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.constants.BbsType;
import com.lorvadex.ofilmbao.model.Bbs;
import com.lorvadex.ofilmbao.model.ImageUrl;
import com.lorvadex.ofilmbao.model.Man;
import com.lorvadex.ofilmbao.ui.BrowserActivity;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.PhoneUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.ScrollGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The adapter serves one category for its whole life, so every recycled row it receives was built
 * by the same branch of getView.
 */
public class BbsAdp extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; a non-refresh call to refresh appends into this same object.
     */
    private List<Bbs> bbses;
    /**
     * Compared against the BbsType constants in getView; a value matching none of them makes
     * getView inflate nothing.
     */
    private int bbsCat;
    /**
     * Avatar options fall back to the default portrait drawable; itemOptions is handed to each
     * per-row ImageAdp for the post images.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions itemOptions;
    private LayoutInflater inflater;
    private Drawable boyimg;
    private Drawable girlimg;

    /**
     * Resolves the inflater, image options and drawables once, so each getView call only binds
     * data.
     */
    public BbsAdp(int bbsCat, Context context, List<Bbs> bbses) {
        this.context = context;
        this.bbsCat = bbsCat;
        this.bbses = bbses;
        inflater = LayoutInflater.from(context);
        options = UILUtils.getUILOptions(R.drawable.ic_default_portrait);
        itemOptions = UILUtils.getUILOptions(R.drawable.a_o);
        boyimg = context.getResources().getDrawable(R.drawable.boy);

        girlimg = context.getResources().getDrawable(R.drawable.gril);
    }

    /**
     * With isRefresh true the given list replaces the current one, as for a pull-to-refresh. With
     * false it is appended, as for loading the next page. Any exception, such as a null argument
     * on the append path, is printed and skips notifyDataSetChanged, so the list is not redrawn.
     */
    public void refresh(List<Bbs> bbses, boolean isRefresh) {
        try {
            if (isRefresh) {
                this.bbses = bbses;
            } else {
                this.bbses.addAll(bbses);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return bbses.size();
    }

    @Override
    public Bbs getItem(int position) {
        return bbses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView is reused together with the holder in its tag. Every field is written
     * on every call, either with data or with null or GONE, so values from a previous post don't
     * show through.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rent rows use the item_bbs_hz layout: a sex icon, a location line and a type badge, with
        // no image grid.
        if (bbsCat == BbsType.rent) {
            HViewHolder holder;
            // Views are looked up only when a row is first inflated; the holder stored as the tag
            // saves findViewById on later binds.
            if (convertView == null) {
                holder = new HViewHolder();
                convertView = inflater.inflate(R.layout.item_bbs_hz, null);
                holder.headIv = (CircleImageView) convertView.findViewById(R.id.iv_item_convene_head);
                holder.unameTv = (TextView) convertView.findViewById(R.id.tv_item_convene_uname);
                holder.sexIv = (ImageView) convertView.findViewById(R.id.iv_item_sex);
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_convene_time);
                holder.hzType = (TextView) convertView.findViewById(R.id.hz_type);
                holder.whereTv = (TextView) convertView.findViewById(R.id.tv_item_convene_info);
                holder.departmentTv = (TextView) convertView.findViewById(R.id.tv_item_convene_department);
                holder.commentTv = (TextView) convertView.findViewById(R.id.tv_item_convene_comment);
                holder.contentTv = (TextView) convertView.findViewById(R.id.tv_item_convene_content);
                convertView.setTag(holder);
            } else {
                holder = (HViewHolder) convertView.getTag();
            }
            Bbs bbs = getItem(position);
            //头像
            ImageLoader.getInstance().displayImage(bbs.getHeadimg(), holder.headIv, options);
            // The name falls back to the uid when the name is empty, and the field is blanked when
            // both are empty.
            if (!TextUtils.isEmpty(bbs.getUname())) {
                holder.unameTv.setText(bbs.getUname());
            } else if (!TextUtils.isEmpty(bbs.getUid())) {
                holder.unameTv.setText(bbs.getUid());
            } else {
                holder.unameTv.setText(null);
            }
            // Only the two exact sex strings show an icon; any other value, null included, hides
            // it with GONE.
            if (TextUtils.equals("男", bbs.getSex())) {
                holder.sexIv.setImageResource(R.drawable.boy);
                holder.sexIv.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("女", bbs.getSex())) {
                holder.sexIv.setImageResource(R.drawable.gril);
                holder.sexIv.setVisibility(View.VISIBLE);
            } else {
                holder.sexIv.setVisibility(View.GONE);
            }
            //时间
            if (!TextUtils.isEmpty(bbs.getAddtime())) {
                try {
                    // addtime is a count of seconds, scaled to milliseconds for Date; for example
                    // "1500000000" becomes 1500000000000 ms. An unparsable string is caught and
                    // leaves the time blank.
                    holder.timeTv.setText(DateUtil.getTimeDiffDesc(
                            new Date(Long.parseLong(bbs.getAddtime()) * 1000)));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timeTv.setText(null);
                }
            } else {
                holder.timeTv.setText(null);
            }
            //地点
            Man man = bbs.getUdata();
            // getUdata must be non-null here, since its position is read without a check.
            holder.whereTv.setText(man.getPosition());
            //requestType
            if (!TextUtils.isEmpty(man.getHeight())) {
                // The udata height string carries the request type code: 1 shows one label on a
                // blue badge, and 2 shows another on orange. An empty value shows the unknown
                // label on green.
                switch (Integer.parseInt(man.getHeight())) {
                    case 1:
                        holder.hzType.setText(R.string.hezu);
                        holder.hzType.setBackgroundResource(R.drawable.shape_blue);
                        break;
                    case 2:
                        holder.hzType.setText(R.string.chuzu);
                        holder.hzType.setBackgroundResource(R.drawable.shape_orange);
                        break;
                }
            } else {
                holder.hzType.setText(R.string.unknown);
                holder.hzType.setBackgroundResource(R.drawable.shape_green);
            }

            //内容
            if (!TextUtils.isEmpty(bbs.getContent())) {
                holder.contentTv.setText(bbs.getContent());
            } else {
                holder.contentTv.setText(null);
            }

            if (!TextUtils.isEmpty(bbs.getGname())) {
                holder.departmentTv.setText(bbs.getGname());
            } else {
                holder.departmentTv.setText(null);
            }

            //评论数
            if (!TextUtils.equals("0", bbs.getReplies())) {
                // Any reply count other than the exact string "0" is shown as is; "0" shows the
                // generic comment label instead.
                holder.commentTv.setText(bbs.getReplies());
            } else {
                holder.commentTv.setText(R.string.comment);
            }

            // The tag lets the single shared clickListener tell which row's avatar was tapped.
            holder.headIv.setTag(position);
            holder.headIv.setOnClickListener(clickListener);
        } else if (bbsCat == BbsType.lost) {
            // Lost-and-found rows use item_bbs_sw: a type badge, a call button and an image grid,
            // with no sex icon.
            SViewHolder holder;
            if (convertView == null) {
                holder = new SViewHolder();
                convertView = inflater.inflate(R.layout.item_bbs_sw, null);
                holder.headIv = (CircleImageView) convertView.findViewById(R.id.iv_item_convene_head);
                holder.unameTv = (TextView) convertView.findViewById(R.id.tv_item_convene_uname);
                holder.swType = (TextView) convertView.findViewById(R.id.sw_type);
                holder.callPhone = (ImageButton) convertView.findViewById(R.id.callPhone);
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_convene_time);
                holder.swName = (TextView) convertView.findViewById(R.id.sw_name);
                holder.departmentTv = (TextView) convertView.findViewById(R.id.tv_item_convene_department);
                holder.commentTv = (TextView) convertView.findViewById(R.id.tv_item_convene_comment);
                holder.contentTv = (TextView) convertView.findViewById(R.id.tv_item_convene_content);
                holder.gridView = (ScrollGridView) convertView.findViewById(R.id.grid_item_convene);
                // Each inflated row owns one ImageAdp for its grid, which is later fed new image
                // lists through refresh rather than rebuilt.
                holder.imageAdp = new ImageAdp(inflater, itemOptions);
                holder.gridView.setAdapter(holder.imageAdp);
                convertView.setTag(holder);
            } else {
                holder = (SViewHolder) convertView.getTag();
            }
            Bbs bbs = getItem(position);
            //头像
            ImageLoader.getInstance().displayImage(bbs.getHeadimg(), holder.headIv, options);
            if (!TextUtils.isEmpty(bbs.getUname())) {
                holder.unameTv.setText(bbs.getUname());
            } else if (!TextUtils.isEmpty(bbs.getUid())) {
                holder.unameTv.setText(bbs.getUid());
            } else {
                holder.unameTv.setText(null);
            }
            //地点
            Man man = bbs.getUdata();
            holder.swName.setText(man.getPosition());
            if (!TextUtils.isEmpty(man.getHeight())) {
                // Same codes as the rent badge, with other labels and colours: 1 on blue and 2 on
                // green, while an empty value shows unknown on red.
                switch (Integer.parseInt(man.getHeight())) {
                    case 1:
                        holder.swType.setText(R.string.findmylost);
                        holder.swType.setBackgroundResource(R.drawable.shape_blue);
                        break;
                    case 2:
                        holder.swType.setText(R.string.huanmylost);
                        holder.swType.setBackgroundResource(R.drawable.shape_green);
                        break;
                }
            } else {
                holder.swType.setText(R.string.unknown);
                holder.swType.setBackgroundResource(R.drawable.shape_red);
            }

            //电话
            holder.callPhone.setTag(man.getAge());
            // The number is read from the tag at click time, so one listener instance serves every
            // row.
            holder.callPhone.setOnClickListener(callClickListener);

            //时间
            if (!TextUtils.isEmpty(bbs.getAddtime())) {
                try {
                    holder.timeTv.setText(DateUtil.getTimeDiffDesc(
                            new Date(Long.parseLong(bbs.getAddtime()) * 1000)));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timeTv.setText(null);
                }
            } else {
                holder.timeTv.setText(null);
            }

            //内容
            if (!TextUtils.isEmpty(bbs.getContent())) {
                holder.contentTv.setText(bbs.getContent());
            } else {
                holder.contentTv.setText(null);
            }

            if (!TextUtils.isEmpty(bbs.getGname())) {
                holder.departmentTv.setText(bbs.getGname());
            } else {
                holder.departmentTv.setText(null);
            }

            //评论数
            if (!TextUtils.equals("0", bbs.getReplies())) {
                holder.commentTv.setText(bbs.getReplies());
            } else {
                holder.commentTv.setText(R.string.comment);
            }

            //处理图片
            List<ImageUrl> imageUrls = bbs.getImages();
            // Columns follow the image count. For 1 to 3 images the count itself is used, so 2
            // images give 2 columns. For 4 images 2 columns give a 2x2 square. Zero, five or more
            // images, or a null list give 3.
            if (imageUrls != null) {
                if (imageUrls.size() <= 3 && imageUrls.size() > 0) {
                    holder.gridView.setNumColumns(imageUrls.size());
                } else if (imageUrls.size() == 4) {
                    holder.gridView.setNumColumns(2);
                } else {
                    holder.gridView.setNumColumns(3);
                }
            } else {
                holder.gridView.setNumColumns(3);
            }

            holder.headIv.setTag(position);
            holder.headIv.setOnClickListener(clickListener);
            // itemClickListener reads this tag to learn which post the tapped image belongs to;
            // the grid's own position says which image.
            holder.gridView.setTag(position);
            holder.gridView.setOnItemClickListener(itemClickListener);
            // Called after setNumColumns so the grid lays out the new images with the column count
            // just chosen.
            holder.imageAdp.refresh(imageUrls);

        } else if (bbsCat == BbsType.engagement || bbsCat == BbsType.all) {
            // Engagement rows and the all-categories list share the item_bbs_yh layout: a sex icon
            // and an image grid, but no badge or call button.
            YViewHolder holder;
            if (convertView == null) {
                holder = new YViewHolder();
                convertView = inflater.inflate(R.layout.item_bbs_yh, null);
                holder.headIv = (CircleImageView) convertView.findViewById(R.id.iv_item_convene_head);
                holder.unameTv = (TextView) convertView.findViewById(R.id.tv_item_convene_uname);
                holder.sexIv = (ImageView) convertView.findViewById(R.id.iv_item_sex);
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_convene_time);
                holder.departmentTv = (TextView) convertView.findViewById(R.id.tv_item_convene_department);
                holder.commentTv = (TextView) convertView.findViewById(R.id.tv_item_convene_comment);
                holder.contentTv = (TextView) convertView.findViewById(R.id.tv_item_convene_content);
                holder.gridView = (ScrollGridView) convertView.findViewById(R.id.grid_item_convene);
                holder.imageAdp = new ImageAdp(inflater, itemOptions);
                holder.gridView.setAdapter(holder.imageAdp);
                convertView.setTag(holder);
            } else {
                holder = (YViewHolder) convertView.getTag();
            }
            Bbs bbs = getItem(position);
            //头像
            ImageLoader.getInstance().displayImage(bbs.getHeadimg(), holder.headIv, options);
            if (!TextUtils.isEmpty(bbs.getUname())) {
                holder.unameTv.setText(bbs.getUname());
            } else if (!TextUtils.isEmpty(bbs.getUid())) {
                holder.unameTv.setText(bbs.getUid());
            } else {
                holder.unameTv.setText(null);
            }
            if (TextUtils.equals("男", bbs.getSex())) {
                holder.sexIv.setVisibility(View.VISIBLE);
                holder.sexIv.setImageResource(R.drawable.boy);
            } else if (TextUtils.equals("女", bbs.getSex())) {
                holder.sexIv.setVisibility(View.VISIBLE);
                holder.sexIv.setImageResource(R.drawable.gril);
            } else {
                holder.sexIv.setVisibility(View.GONE);
            }


            //时间
            if (!TextUtils.isEmpty(bbs.getAddtime())) {
                try {
                    holder.timeTv.setText(DateUtil.getTimeDiffDesc(
                            new Date(Long.parseLong(bbs.getAddtime()) * 1000)));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timeTv.setText(null);
                }
            } else {
                holder.timeTv.setText(null);
            }


            //内容
            if (!TextUtils.isEmpty(bbs.getContent())) {
                holder.contentTv.setText(bbs.getContent());
            } else {
                holder.contentTv.setText(null);
            }

            if (!TextUtils.isEmpty(bbs.getGname())) {
                holder.departmentTv.setText(bbs.getGname());
            } else {
                holder.departmentTv.setText(null);
            }
            //评论数
            if (!TextUtils.equals("0", bbs.getReplies())) {
                holder.commentTv.setText(bbs.getReplies());
            } else {
                holder.commentTv.setText(R.string.comment);
            }

            //处理图片
            List<ImageUrl> imageUrls = bbs.getImages();
            // Here 0, 1, 2 or 4 images give 2 columns, 3 or 5 and more give 3, and a null list
            // gives 3. For example, 4 images form a 2x2 block.
            if (imageUrls != null) {
                if (imageUrls.size() > 2 && imageUrls.size() != 4) {
                    holder.gridView.setNumColumns(3);
                } else {
                    holder.gridView.setNumColumns(2);
                }
            } else {
                holder.gridView.setNumColumns(3);
            }

            holder.headIv.setTag(position);
            holder.headIv.setOnClickListener(clickListener);
            holder.gridView.setTag(position);
            holder.gridView.setOnItemClickListener(itemClickListener);
            holder.imageAdp.refresh(imageUrls);
        }

        // For a category outside the three branches, the incoming convertView is returned
        // unchanged.
        return convertView;
    }

    /**
     * Opens BrowserActivity with the whole image list of the tapped post plus the index of the
     * tapped image. For example, the third image in row 5 sends the images of post 5 and POSITION
     * 2. The list is cast to Serializable, so the concrete list returned by getImages must
     * implement it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int postPosition = (Integer) parent.getTag();
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("IMAGEURLS", (Serializable) getItem(postPosition).getImages());
            intent.putExtra("POSITION", position);
            context.startActivity(intent);
        }
    };

    /**
     * Maps the avatar's position tag back to its post and hands that post's uid to
     * Utils.skipToOfilmer.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Utils.skipToOfilmer(context, getItem(position).getUid());
        }
    };

    /**
     * Shared by all call buttons; it dials only numbers that pass Utils.isMobileNO.
     */
    private View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag string comes from the udata age value, and anything isMobileNO rejects,
            // a missing value included, is ignored without feedback.
            String mobileNo = String.valueOf(v.getTag());
            if (Utils.isMobileNO(mobileNo)) {
                PhoneUtils.call(context, mobileNo);
            }
        }
    };

    /**
     * Holder for rent rows, filled only from item_bbs_hz.
     */
    private class HViewHolder {
        CircleImageView headIv;
        TextView unameTv;
        ImageView sexIv;
        TextView timeTv;
        TextView whereTv;
        TextView hzType;
        TextView departmentTv;
        TextView commentTv;
        TextView contentTv;
        ScrollGridView gridView;
    }

    /**
     * Holder for engagement and all-category rows, including the grid and its own ImageAdp.
     */
    private class YViewHolder {
        CircleImageView headIv;
        TextView unameTv;
        ImageView sexIv;
        TextView timeTv;
        TextView departmentTv;
        TextView commentTv;
        TextView contentTv;
        ScrollGridView gridView;
        ImageAdp imageAdp;
    }

    /**
     * Holder for lost-and-found rows; callPhone is the button whose tag holds the number to dial.
     */
    private class SViewHolder {
        CircleImageView headIv;
        TextView unameTv;
        TextView timeTv;
        TextView swType;
        ImageButton callPhone;
        TextView swName;
        TextView departmentTv;
        TextView commentTv;
        TextView contentTv;
        ScrollGridView gridView;
        ImageAdp imageAdp;
    }
}
