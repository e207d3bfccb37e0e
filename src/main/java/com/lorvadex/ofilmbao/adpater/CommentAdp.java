/*
 * Binds a list of Comment records to item_comment rows in a ListView, each showing the sender's
 * avatar, name, relative post time and text. refresh either appends one new comment to the current
 * list or swaps in a whole list, and both then notify the view. getView recycles rows through a
 * ViewHolder tag and gives each avatar a click listener that opens the sender through
 * Utils.skipToOfilmer.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.Comment;
import com.lorvadex.ofilmbao.utils.CommentUtils;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.Utils;

import java.util.Date;
import java.util.List;

public class CommentAdp extends BaseAdapter {

	private List<Comment> comments;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Context mContext;

	public CommentAdp(Context context, List<Comment> comments) {
		this.mContext = context;
		this.comments = comments;
		inflater = LayoutInflater.from(context);
		options = UILUtils.getUILOptions(R.drawable.ic_default_portrait);
	}

	/**
	 * Appends to whatever list the adapter holds, which may be the caller's own. A null comment is
	 * ignored and nothing is notified.
	 */
	public void refresh(Comment comment) {
		if (comment != null) {
			comments.add(comment);
			notifyDataSetChanged();
		}
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the reference is swapped, not
	 * copied.
	 */
	public void refresh(List<Comment> comments) {
		if (comments != null) {
			this.comments = comments;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Comment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_item_comment_headimg);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_comment_name);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_comment_time);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_item_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Comment comment = getItem(position);
		
		// A new listener is made on every bind and captures this row's comment. A recycled avatar
		// therefore opens the sender of the comment it shows now, not that of its former row.
		holder.headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.skipToOfilmer(mContext, comment.getFromid());
			}
		});

		ImageLoader.getInstance().displayImage(comment.getFrom_headimg(), holder.headIv, options);

		// The sender name falls back to the sender id, then to empty text.
		if(!TextUtils.isEmpty(comment.getFrom_uname())){
			holder.nameTv.setText(comment.getFrom_uname());
		}else if(!TextUtils.isEmpty(comment.getFromid())){
			holder.nameTv.setText(comment.getFromid());
		}else{
			holder.nameTv.setText(null);
		}
		
		// addtime is read as epoch seconds and scaled to milliseconds for
		// DateUtil.getTimeDiffDesc. A non-numeric value is printed and blanks the field, so one
		// bad record does not stop the list from drawing.
		if (!TextUtils.isEmpty(comment.getAddtime())) {
			try {
				holder.timeTv.setText(DateUtil.getTimeDiffDesc(new Date(Long.parseLong(comment.getAddtime()) * 1000)));
			} catch (Exception e) {
				e.printStackTrace();
				holder.timeTv.setText(null);
			}
		} else {
			holder.timeTv.setText(null);
		}

		String content = CommentUtils.getContent(comment);

		holder.contentTv.setText(content);

		return convertView;
	}

	static class ViewHolder {
		ImageView headIv;
		TextView nameTv;
		TextView timeTv;
		TextView contentTv;
	}

}
