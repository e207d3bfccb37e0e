/*
 * Shows another user's profile. The username from the launching intent is shown at once with the
 * locally known nick and avatar, then a server request fetches the member record. The network
 * callback parses the reply into the member field and refreshes the cached contact if one exists.
 * It then sends message 1 for success or 0 for failure to the handler, which closes the progress
 * dialog and either shows an error toast or calls display to fill the views. underCreate writes to
 * the views, so findView must have run before it; the button opens a chat with the same username.
 */
package com.lorvadex.ofilmbao.huanxin.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.huanxin.DemoHelper;
import com.lorvadex.ofilmbao.model.Member;
import com.lorvadex.ofilmbao.model.MemberResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 查看好友
 */
public class UserProfileActivity extends BaseActivity implements OnClickListener {
	private ImageView headIv;
	private TextView nameTv, statusTv, sexTv, homeTv,departmentTv;
	private Button addtofriend;
	private String username;
	private TextView title;
	private LinearLayout set_notallow_layout,userinfo_layout;
	private Member member;

	@Override
	public void preCreate() {
		// May be null when the intent lacks the extra; underCreate then makes no request and shows
		// no name.
		username = getIntent().getStringExtra("username");
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_ofilmer);
	}

	@Override
	public void findView() {
		headIv = (ImageView) findViewById(R.id.iv_ofilmer_headimg);
		nameTv = (TextView) findViewById(R.id.tv_ofilmer_name);
		statusTv = (TextView) findViewById(R.id.tv_ofilmer_state);
		sexTv = (TextView) findViewById(R.id.tv_ofilmer_sex);
		homeTv = (TextView) findViewById(R.id.tv_ofilmer_home);
		departmentTv = (TextView) findViewById(R.id.tv_ofilmer_department);
		addtofriend = (Button) findViewById(R.id.addtofriend);
		title = (TextView) findViewById(R.id.tv_navigation_title);
		set_notallow_layout = (LinearLayout) findViewById(R.id.set_notallow_layout);
		userinfo_layout = (LinearLayout) findViewById(R.id.userinfo_layout);
	}

	@Override
	public void setListener() {
		addtofriend.setOnClickListener(this);
	}

	@Override
	public void underCreate() {
		addtofriend.setText("发送消息");
		title.setText("个人资料");
		// The dialog is closed in handleMessage, which runs for both the success message and the
		// failure message.
		showDialog();
		if (username != null) {
			nameTv.setText(username);
			EaseUserUtils.setUserNick(username, nameTv);
			EaseUserUtils.setUserAvatar(this, username, headIv);

			// The callback never touches views; it only stores member and sends a message number,
			// so display runs on the handler's thread.
			HttpEngine.getInstance().getOthersInfo(username, new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// Stored in the field rather than sent in the message, so handleMessage case 1
					// reads it from there; a later reply would overwrite it.
					member = JSON.parseObject(response.body().string(), MemberResponse.class).getData();
					// An error reply has no data: it is reported as a failed request.
					if (member == null) {
						handler.sendEmptyMessage(0);
						return;
					}
					// Only users already in the contact list are updated; viewing a stranger's
					// profile leaves the cache unchanged.
					EaseUser user = DemoHelper.getInstance().getContactList().get(username);
					//更新本地缓存用户信息
					if (user != null) {
						user.setNick(member.getUname());
						user.setAvatar(member.getHeadimg());
						DemoHelper.getInstance().saveContact(user);
					}
					handler.sendEmptyMessage(1);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发消息
		case R.id.addtofriend:
			// The chat screen receives the same username under the key userId.
			startActivity(new Intent(this, ChatActivity.class).putExtra("userId", username));
			break;
		default:
			break;
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * activity, and handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cancelled before the finishing check, so the dialog is closed even when the reply is
			// then dropped.
			cancelDialog();
			// A reply that comes after the user left the screen is dropped.
			if (isFinishing()) return;
			switch (msg.what) {
			case 0:
				Toast.makeText(UserProfileActivity.this, "获取资料失败,检查网络", Toast.LENGTH_SHORT).show();
				break;

			case 1:
				display(member);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * When uname is empty nothing is changed, so the name and avatar set in underCreate stay on
	 * screen.
	 */
	private void display(Member member){
		if (!TextUtils.isEmpty(member.getUname())) {
			nameTv.setText(member.getUname());
			if (!TextUtils.isEmpty(member.getHeadimg())) {
				// The placeholder shows while the image loads; with no URL, the default avatar
				// itself is loaded.
				Glide.with(this).load(member.getHeadimg()).placeholder(R.drawable.em_default_avatar).into(headIv);
			} else {
				Glide.with(this).load(R.drawable.em_default_avatar).into(headIv);
			}

			// An is_secret of "0" hides the detail block and shows the not-allowed layout; any
			// other value, null included, shows the details.
			if (TextUtils.equals("0", member.getIs_secret())) {
				userinfo_layout.setVisibility(View.GONE);
				set_notallow_layout.setVisibility(View.VISIBLE);
			}else{
				userinfo_layout.setVisibility(View.VISIBLE);
				set_notallow_layout.setVisibility(View.GONE);

				// Empty fields are set to null rather than skipped, so no text from an earlier
				// display call remains.
				if (!TextUtils.isEmpty(member.getSignature())) {
					statusTv.setText(member.getSignature());
				}else {
					statusTv.setText(null);
				}
				// The sex icon goes in the right-hand drawable slot of the name: "男" gives boy,
				// "女" gives gril, and any other value or an empty one clears all four slots.
				if(!TextUtils.isEmpty(member.getSex())){
					if(TextUtils.equals("男", member.getSex())){
						nameTv.setCompoundDrawablesWithIntrinsicBounds(null,
								null, getResources().getDrawable(R.drawable.boy), null);
					}else if(TextUtils.equals("女", member.getSex())){
						nameTv.setCompoundDrawablesWithIntrinsicBounds(null,
								null, getResources().getDrawable(R.drawable.gril), null);
					}else{
						nameTv.setCompoundDrawablesWithIntrinsicBounds(null,
								null, null, null);
					}
				}else{
					nameTv.setCompoundDrawablesWithIntrinsicBounds(null,
							null, null, null);
				}

				if(!TextUtils.isEmpty(member.getSex())){
					sexTv.setText(member.getSex());
				}else{
					sexTv.setText(null);
				}
				if(!TextUtils.isEmpty(member.getCountry())){
					homeTv.setText(member.getCountry());
				}else{
					homeTv.setText(null);
				}
				if(!TextUtils.isEmpty(member.getGname())){
					departmentTv.setText(member.getGname());
				}else{
					departmentTv.setText(null);
				}
			}
		}
	}
}
