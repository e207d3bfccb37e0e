/*
 * Feeds a ListView with rows built from a list of Che records, one item_pinche row per record.
 * Callers pass the first list to the constructor and later swap or extend it through refresh,
 * which tells the view to rebind. getView reuses recycled rows through a ViewHolder kept as the
 * row's tag, fills every text field from the record and starts an asynchronous avatar load. One
 * shared click listener on the avatar reads the row position back from the view's tag and opens
 * that record's user through Utils.skipToOfilmer.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.Che;
import com.lorvadex.ofilmbao.utils.CheUtils;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

public class CheAdp extends BaseAdapter {

	/**
	 * This is the caller's own list object, not a copy, so appends made by refresh also change the
	 * caller's list.
	 */
	private List<Che> ches;
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions options;
	
	public CheAdp(Context context, List<Che> ches) {
		this.ches = ches;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Built once per adapter, with the default portrait drawable handed to UILUtils, and
		// reused for every avatar load.
		options = UILUtils.getUILOptions(R.drawable.ic_default_portrait);
	}
	
	/**
	 * isRefresh true replaces the backing list with the one given, and false appends its items to
	 * the current list. Any exception, such as a null argument on append, is only printed, and the
	 * view is then not notified.
	 */
	public void refresh(List<Che> ches, boolean isRefresh){
		try {
			if (isRefresh) {
				this.ches = ches;
			} else {
				this.ches.addAll(ches);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return ches.size();
	}

	@Override
	public Che getItem(int position) {
		return ches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Only a fresh row looks up its child views; a recycled row reuses the holder from its
		// tag. Every field below is therefore set on each branch, or text from the row's earlier
		// record would stay visible.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pinche, null);
			holder.headIv = (CircleImageView) convertView.findViewById(R.id.iv_item_pinche_head);
			holder.unameTv = (TextView) convertView.findViewById(R.id.tv_item_pinche_uname);
			holder.releaseTimeTv = (TextView) convertView.findViewById(R.id.tv_item_pinche_release_time);
			holder.typeTv = (TextView) convertView.findViewById(R.id.tv_item_pinche_type);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_pinche_time);
			holder.routeTv = (TextView) convertView.findViewById(R.id.tv_item_pinche_route);
			holder.numberTv = (TextView) convertView.findViewById(R.id.tv_item_pinche_number);
			holder.remarkNameTv = (TextView) convertView.findViewById(R.id.tv_item_pinche_remark_name);
			holder.remarkTv = (TextView) convertView.findViewById(R.id.tv_item_pinche_remark);
			holder.departmentTv = (TextView) convertView.findViewById(R.id.tv_item_pinche_department);
			holder.commentTv = (TextView) convertView.findViewById(R.id.tv_item_pinche_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Che che = getItem(position);

		ImageLoader.getInstance().displayImage(che.getHeadimg(), holder.headIv, options);
		
		// The name falls back to the uid when the user name is empty, and is cleared when both are
		// empty.
		if(!TextUtils.isEmpty(che.getUname())){
			holder.unameTv.setText(che.getUname());
		}else if(!TextUtils.isEmpty(che.getUid())){
			holder.unameTv.setText(che.getUid());
		}else{
			holder.unameTv.setText(null);
		}
		
		// addtime holds epoch seconds. Times 1000 gives the milliseconds Date expects, e.g.
		// 1500000000 -> 1500000000000. The product is a long, so it cannot overflow an int.
		// Non-numeric text is logged and clears the field.
		if(!TextUtils.isEmpty(che.getAddtime())){
			try {
				holder.releaseTimeTv.setText(DateUtil.getTimeDiffDesc(new Date(Long.parseLong(che.getAddtime()) * 1000)));
			} catch (Exception e) {
				e.printStackTrace();
				holder.releaseTimeTv.setText(null);
			}
		}else{
			holder.releaseTimeTv.setText(null);
		}
		
		// An empty type clears the label instead of being passed to getOwnerLabel.
		if(!TextUtils.isEmpty(che.getType())){
			holder.typeTv.setText(CheUtils.getOwnerLabel(che.getType()));
		}else{
			holder.typeTv.setText(null);
		}
		
		if(!TextUtils.isEmpty(che.getOut_time())){
			holder.timeTv.setText(che.getOut_time());
		}else{
			holder.timeTv.setText(null);
		}
		
		holder.routeTv.setText(CheUtils.getRoute(che.getStart_point(), che.getEnd_point()));
		
		if(!TextUtils.isEmpty(che.getMobile())){
			holder.numberTv.setText(che.getMobile());
		}else{
			holder.numberTv.setText(null);
		}
		
		// The remark caption is hidden along with an empty remark, so no bare caption is left in
		// the row.
		if(!TextUtils.isEmpty(che.getRemark())){
			holder.remarkTv.setText(che.getRemark());
			holder.remarkNameTv.setVisibility(View.VISIBLE);
		}else{
			holder.remarkTv.setText(null);
			holder.remarkNameTv.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(che.getGname())){
			holder.departmentTv.setText(che.getGname());
		}else{
			holder.departmentTv.setText(null);
		}
		
		// A count of "0" shows the fixed label instead of a number. Any other value is shown as it
		// is, and a null count also takes this branch and leaves the field empty.
		if(!TextUtils.equals("0", che.getReplies())){
			holder.commentTv.setText(che.getReplies());
		}else{
			holder.commentTv.setText("评论");
		}
		
		// The position is tagged again on every bind because a recycled avatar still carries the
		// position of its former row.
		holder.headIv.setTag(position);
		holder.headIv.setOnClickListener(clickListener);

		return convertView;
	}
	
    /**
     * One listener is shared by all rows. It finds the record through the position tag, so it
     * reads the list as it stands at click time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int position = (Integer) v.getTag();
			Che che = getItem(position);
			Utils.skipToOfilmer(context, che.getUid());
		}
	};

	/**
	 * Caches the child views of one row, so rebinding needs no findViewById calls.
	 */
	static class ViewHolder {
		CircleImageView headIv;
		TextView unameTv;
		TextView releaseTimeTv;
		TextView typeTv;
		TextView timeTv;
		TextView routeTv;
		TextView numberTv;
		TextView remarkNameTv;
		TextView remarkTv;
		TextView departmentTv;
		TextView commentTv;
	}
}
