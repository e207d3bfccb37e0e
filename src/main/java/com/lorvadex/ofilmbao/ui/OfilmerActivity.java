/*
 * Shows the profile of the member whose UID arrives in the intent and sets up one action button to
 * add them as a friend, send them a message, or neither. getMember starts GetMemberTask only when
 * the user is logged in; otherwise display(null) shows the default portrait. On success,
 * onPostExecute fills the views through display, records memberUid and adds the portrait URL to
 * imageUrls, which a tap on the head image passes to BrowserActivity. It then sets up addtofriend
 * by checking the chat client's current user, the contact list and the blacklist. addContact sends
 * a friend request on a worker thread and, once it succeeds, calls getMember again to refresh the
 * screen.
 */
package com.lorvadex.ofilmbao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.huanxin.DemoHelper;
import com.lorvadex.ofilmbao.huanxin.ui.ChatActivity;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.ImageUrl;
import com.lorvadex.ofilmbao.model.Member;
import com.lorvadex.ofilmbao.model.MemberResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.squareup.okhttp.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * 类描述：用户信息
 */
public class OfilmerActivity extends BaseActivity {

	private ImageView headIv;
	private TextView nameTv, statusTv, sexTv, homeTv, departmentTv;
	private ProgressDialog progressDialog;
	private GetMemberTask getMemberTask;
	private DisplayImageOptions options;
	/**
	 * Holds the entries passed to BrowserActivity; only the single imageUrl object is ever added,
	 * so the list has at most one entry and stays empty until a fetch succeeds.
	 */
	private List<ImageUrl> imageUrls = new ArrayList<ImageUrl>();
	/**
	 * One shared instance is reused, so each refresh overwrites its big URL in place instead of
	 * adding a new entry.
	 */
	private ImageUrl imageUrl = new ImageUrl();
	private String uid;
	/**
	 * Set only from a successful response; addContact and the message button read it, and it is
	 * null before the first success.
	 */
	private String memberUid;
	private LinearLayout set_notallow_layout;
	private LinearLayout userinfo_layout;
	private Button addtofriend;
	@Override
	public void getIntentExtra(Intent data) {
		// getStringExtra returns null when the extra is absent, and that null is passed to the
		// request unchanged.
		uid = data.getStringExtra("UID");
	}

	@Override
	public void preCreate() 
	{
		options = UILUtils.getUILOptions(R.drawable.ic_default_portrait);
	}
	
	@Override
	public void setLayout() 
	{
		setContentView(R.layout.activity_ofilmer);
		setPagerTitle(getString(R.string.title_detailed_information));
	}

	@Override
	public void findView() 
	{
		headIv = (ImageView) findViewById(R.id.iv_ofilmer_headimg);
		nameTv = (TextView) findViewById(R.id.tv_ofilmer_name);
		statusTv = (TextView) findViewById(R.id.tv_ofilmer_state);
		sexTv = (TextView) findViewById(R.id.tv_ofilmer_sex);
		homeTv = (TextView) findViewById(R.id.tv_ofilmer_home);
		departmentTv = (TextView) findViewById(R.id.tv_ofilmer_department);
		addtofriend = (Button) findViewById(R.id.addtofriend);
		set_notallow_layout = (LinearLayout) findViewById(R.id.set_notallow_layout);
		userinfo_layout = (LinearLayout) findViewById(R.id.userinfo_layout);
	}

	@Override
	public void setListener() 
	{
		headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OfilmerActivity.this, BrowserActivity.class);
				// The cast relies on ArrayList implementing Serializable; POSITION 0 selects the
				// only entry.
				intent.putExtra("IMAGEURLS", (Serializable) imageUrls);
				intent.putExtra("POSITION", 0);
				startActivity(intent);
			}
		});
	}

	@Override
	public void underCreate() 
	{
		getMember(uid);
	}

	private void display(Member member) 
	{
		// 未登录时没有成员信息，只显示默认头像
		if(member == null)
		{
			headIv.setImageResource(R.drawable.ic_default_portrait);
			return;
		}
		
		if(!TextUtils.isEmpty(member.getHeadimg()))
		{
			ImageLoader.getInstance().displayImage(member.getHeadimg(), headIv, options);
		}
		else
		{
			headIv.setImageResource(R.drawable.ic_default_portrait);
		}
		
		nameTv.setText(member.getUname());
		// An is_secret of "0" hides the details and shows the not-allowed layout; any other value,
		// including null, shows them.
		if(TextUtils.equals("0", member.getIs_secret())){
			userinfo_layout.setVisibility(View.GONE);
			set_notallow_layout.setVisibility(View.VISIBLE);
		}else{
			userinfo_layout.setVisibility(View.VISIBLE);
			set_notallow_layout.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(member.getSignature()))
			{
				statusTv.setText(member.getSignature());
			}else
			{
				// Each field is cleared explicitly so that text from an earlier display does not
				// survive a refresh that lacks that field.
				statusTv.setText(null);
			}
			
			if(!TextUtils.isEmpty(member.getSex())){
				// The icon to the right of the name is boy for "男" and the other drawable for "女";
				// any other value or an empty one removes it.
				if(TextUtils.equals("男", member.getSex())){
					nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.boy), null);
				}else if(TextUtils.equals("女", member.getSex())){
					nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.gril), null);
				}else{
					nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);
				}
			}else{
				nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			}
			if(!TextUtils.isEmpty(member.getSex()))
			{
				sexTv.setText(member.getSex());
			}else{
				sexTv.setText(null);
			}
			

			if(!TextUtils.isEmpty(member.getCountry()))
			{
				homeTv.setText(member.getCountry());
			}
			else
			{
				homeTv.setText(null);
			}
			
			if(!TextUtils.isEmpty(member.getGname()))
			{
				departmentTv.setText(member.getGname());
			}
			else
			{
				departmentTv.setText(null);
			}
		}
	}
	
	/**
	 * @Title: getMember 描述：获取成员
	 * @param uid
	 */
	private void getMember(String uid) 
	{
		// When the user is not logged in, no request is made.
		if(UserManager.getInstance().isLogin())
		{
			if(getMemberTask == null)
			{
				getMemberTask = new GetMemberTask();
				getMemberTask.execute(uid);
			}
		}
		else
		{
			display(null);
		}
	}

	/** 
	 * 类描述：获取成员
	 */
	class GetMemberTask extends AsyncTask<String, Void, MemberResponse> 
	{
		@Override
		protected void onPreExecute() 
		{
			// The shared dialog from the base activity stays open until onPostExecute cancels it.
			proDialog.show();
		}

		@Override
		protected MemberResponse doInBackground(String... params) 
		{
			MemberResponse memResponse = null;
			try {
				// params[0] is the uid handed to execute by getMember.
				Response response = HttpEngine.getInstance().getMemberInfo(params[0]);
				memResponse = JSON.parseObject(response.body().string(), MemberResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return memResponse;
		}
		
		@Override
		protected void onPostExecute(MemberResponse memResponse) {
			super.onPostExecute(memResponse);
			getMemberTask = null;
			if(isFinishing()) 
				return;
			
			proDialog.cancel();
			if(ResponseUtils.isResponseSuccess(memResponse))
			{
				// Any exception in this block, such as null data or a null current user, is
				// printed and leaves the rest of the button setup undone.
				try {
					OfilmerActivity.this.display(memResponse.getData());
					memberUid = memResponse.getData().getUid();
					// The portrait list is changed here, on the main thread that the browser reads it from.
					imageUrl.setBig(memResponse.getData().getHeadimg());
					if (!imageUrls.contains(imageUrl)) imageUrls.add(imageUrl);
					// There are three cases: the member is the signed-in user (button hidden), the
					// member is a contact (blacklisted or messageable), or the member is neither
					// (offer to add).
					if(EMClient.getInstance().getCurrentUser().equals(memberUid)) {
						addtofriend.setVisibility(View.GONE);
					} else if (DemoHelper.getInstance().getContactList().containsKey(memberUid)) {
						//用户已经在联系人里面
						if(EMClient.getInstance().contactManager().getBlackListUsernames().contains(memberUid)){
							addtofriend.setText("已被您加入黑名单");
							// A blacklisted contact keeps the label but the button no longer
							// responds to taps.
							addtofriend.setClickable(false);
						}else{
							addtofriend.setText("发消息");
							addtofriend.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									startActivity(new Intent(OfilmerActivity.this, ChatActivity.class).putExtra("userId", memberUid));
								}
							});
						}
					}else{
						addtofriend.setText("添加好友");
						addtofriend.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								addContact();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			getMemberTask = null;
		}
	}
	public void addContact(){
        
        // Adding yourself is refused with a dialog before anything is sent.
        if(EMClient.getInstance().getCurrentUser().equals(memberUid)){
            new EaseAlertDialog(this, R.string.not_add_myself).show();
            return;
        }
        
        // An existing contact gets a dialog instead of a request, and blacklisted contacts get a
        // separate message.
        if(DemoHelper.getInstance().getContactList().containsKey(memberUid)){    
            //let the user know the contact already in your contact list
            if(EMClient.getInstance().contactManager().getBlackListUsernames().contains(memberUid)){
                new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
                return;
            }
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
            return;
        }
        
        progressDialog = new ProgressDialog(this);
        String stri = getResources().getString(R.string.Is_sending_a_request);
        progressDialog.setMessage(stri);
        // Touching outside the dialog does not close it; only the success or failure callback
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        
        new Thread(new Runnable() {
            public void run() {
                try {
                    //demo use a hardcode reason here, you need let user to input if you like
                    String s = getResources().getString(R.string.Add_a_friend);
                    // This blocking call runs off the main thread; the request reason is a fixed
                    // string resource.
                    EMClient.getInstance().contactManager().addContact(memberUid, s);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            String s1 = getResources().getString(R.string.send_successful);
                            Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT).show();
                            // Fetching again rebuilds the button from the updated contact state.
                            getMember(uid);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                            // The exception's message is appended directly after the failure text.
                            Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
