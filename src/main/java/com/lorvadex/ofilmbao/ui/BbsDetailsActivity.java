/*
 * Shows one forum post in full and lets the user comment on it, delete it or report it. The intent
 * extras pick the post and its category. The category decides which item layout is inflated into
 * the placeholder container and which type-specific views get bound. BbsInfoTask fetches the post
 * and display fills the header, the image grid and the comment list. CommentTask sends a reply and
 * then refetches with scrollBottom set, so the new comment is scrolled into view. Each AsyncTask
 * lives in a field that is cleared when it finishes or is cancelled, and a new one starts only
 * while that field is null.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.CommentAdp;
import com.lorvadex.ofilmbao.adpater.ImageAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.BbsType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.BbsDetails;
import com.lorvadex.ofilmbao.model.BbsDetailsResponse;
import com.lorvadex.ofilmbao.model.Comment;
import com.lorvadex.ofilmbao.model.ImageUrl;
import com.lorvadex.ofilmbao.model.Man;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.PhoneUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.CustomMenuDialog;
import com.lorvadex.ofilmbao.widgets.ScrollGridView;
import com.lorvadex.ofilmbao.widgets.ScrollListView;
import com.squareup.okhttp.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * @description (帖子详情列表展示)
 */
public class BbsDetailsActivity extends BaseActivity {

    /**
     * Built with no Looper argument, so it posts to the thread that creates the activity, the main
     * thread; display uses it to defer the scroll to the bottom.
     */
    private Handler handler = new Handler();
    // 基本数据
    private String id;
    /**
     * Post author's uid from the intent; it is sent with the detail request and opened when the
     * avatar is tapped.
     */
    private String uid;
    /**
     * Replaced on every display and may be null; the grid click listener hands this same list to
     * BrowserActivity.
     */
    private List<ImageUrl> imageUrls;
    /**
     * Image options for the author avatar, used in display.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions itemOptions;

    // 基本View
    private CircleImageView headIv; // 头像
    /**
     * Bound in the rent layout and the fallback layout but not in the lost one; display touches it
     * only for the engagement and rent categories.
     */
    private ImageView sexIv; //性别Icon
    private TextView unameTv; // 姓名
    private TextView timeTv; // 时间
    //失物部分
    private TextView swName; //失物名称
    /**
     * Bound only when bbsCat is lost, so display reads it only in that branch.
     */
    private TextView swType; // 问题类型
    /**
     * Carries the contact number in its tag; it gets a listener only in the lost branch of
     * display.
     */
    private ImageButton callPhone; //联系电话
    // 合租部分
    private TextView hzType; //合租出租类型
    /**
     * Bound only for the rent category, where it shows the post's position field.
     */
    private TextView whereTv; //哪里合租
    private TextView departmentTv; // 部门

    private TextView commentTv; // 评论量
    private ImageAdp imageAdp;
    private ScrollGridView gridView;
    private TextView contentTv; // 内容
    private ScrollListView commentLv; // 评论列表
    private TextView publishTv; // 发表
    // 评论to谁
    String pid;
    /**
     * Created lazily on the first display that has a non-null comment list; the comment list click
     * listener reads items from it.
     */
    private CommentAdp commentAdp;

    private EditText contentEt;
    /**
     * Set true only after a successful comment and read when the refetch completes; nothing shown
     * here resets it, so any later refetch also scrolls to the bottom.
     */
    private boolean scrollBottom;
    /**
     * Task fields double as in-flight guards: each exe or get method starts a task only when its
     * field is null, and the task clears the field in onPostExecute or onCancelled.
     */
    private DeleteTask deleteTask;
    private BbsInfoTask bbsInfoTask;
    private CommentTask commentTask;
    private FeedbackTask feedbackTask;
    private ScrollView scrollView;
    /**
     * Built in underCreate through initMenuDialog; onClick checks for null before showing it.
     */
    private CustomMenuDialog customMenuDialog;

    private ImageButton deleteBtn; // 删除
    /**
     * Visible only when the delete button is hidden, that is for every category other than all.
     */
    private ImageButton moreBtn;

    //帖子类别
    private int bbsCat;

    /**
     * Empty container that receives the category-specific item layout in findView.
     */
    private LinearLayout ly_each_item;

    /**
     * Fast double taps are ignored; the delete button acts on the current post id, and the more
     * button opens the report menu only if it is not already showing.
     */
    public void onClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            if (v == deleteBtn) {
                exeDeleteTask(id);
            } else if (v == moreBtn && customMenuDialog != null
                    && !customMenuDialog.isShowing()) {
                customMenuDialog.show();
            }
        }
    }

    /**
     * The dialog's only callback here is report, which starts FeedbackTask with this post's id.
     */
    private void initMenuDialog() {
        customMenuDialog = new CustomMenuDialog(this,
                new CustomMenuDialog.OnReportListener() {
                    @Override
                    public void onReportClick() {
                        exeFeedbackTask();
                    }
                });
    }

    @Override
    public void getIntentExtra(Intent intent) {
        // The post id drives the detail request, comment posting, deletion and the report text.
        id = intent.getStringExtra("ID");
        uid = intent.getStringExtra("UID");
        // Defaults to 0 when the extra is missing; the value is compared against BbsType constants
        // in findView and display.
        bbsCat=intent.getIntExtra("BBSCAT",0);
    }

    @Override
    public void preCreate() {
        // Avatar options built around the default portrait drawable, which display also sets
        // directly when the post has no avatar URL.
        options = UILUtils.getUILOptions(R.drawable.ic_default_portrait);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_bbs_details);
        setPagerTitle(getString(R.string.details));
    }

    @Override
    public void findView() {
        scrollView = (ScrollView) findViewById(R.id.scroll_bbs_details);
        deleteBtn = (ImageButton) findViewById(R.id.btn_delete);
        moreBtn = (ImageButton) findViewById(R.id.btn_more);
        // The adapter is created before the layout branches so that each branch can attach it to
        // its own grid.
        imageAdp = new ImageAdp(LayoutInflater.from(this), itemOptions);
        commentLv = (ScrollListView) findViewById(R.id.lv_comment);
        contentEt = (EditText) findViewById(R.id.et_bbs_details_content);
        publishTv = (TextView) findViewById(R.id.tv_bbs_details_publish);
        // Only the all category offers delete; every other category offers the more menu instead.
        if(bbsCat==BbsType.all){
            deleteBtn.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.GONE);
        }else {
            deleteBtn.setVisibility(View.GONE);
            moreBtn.setVisibility(View.VISIBLE);
        }
        ly_each_item=(LinearLayout)findViewById(R.id.each_item_ly);
        if(bbsCat==BbsType.lost){
            // Inflated with no parent and then added to the container. The lookups that follow
            // search the activity's whole view tree, so the add must come first or they would find
            // nothing.
            View view= LayoutInflater.from(this).inflate(R.layout.item_bbs_sw,null);
            ly_each_item.addView(view);
            headIv = (CircleImageView) findViewById(R.id.iv_item_convene_head);
            unameTv = (TextView) findViewById(R.id.tv_item_convene_uname);
            swType=(TextView)findViewById(R.id.sw_type);
            callPhone=(ImageButton)findViewById(R.id.callPhone);
            timeTv = (TextView) findViewById(R.id.tv_item_convene_time);
            swName= (TextView) findViewById(R.id.sw_name);
            departmentTv = (TextView) findViewById(R.id.tv_item_convene_department);
            commentTv = (TextView) findViewById(R.id.tv_item_convene_comment);
            contentTv = (TextView) findViewById(R.id.tv_item_convene_content);
            gridView = (ScrollGridView) findViewById(R.id.grid_item_convene);
            // Raises the line cap so the full post text can show in the detail view.
            contentTv.setMaxLines(100);
            gridView.setAdapter(imageAdp);
        }else if(bbsCat==BbsType.rent){
            View view= LayoutInflater.from(this).inflate(R.layout.item_bbs_hz,null);
            ly_each_item.addView(view);
            headIv = (CircleImageView) findViewById(R.id.iv_item_convene_head);
            sexIv=(ImageView)findViewById(R.id.iv_item_sex);
            unameTv = (TextView) findViewById(R.id.tv_item_convene_uname);
            timeTv = (TextView) findViewById(R.id.tv_item_convene_time);
            hzType=(TextView)findViewById(R.id.hz_type);
            whereTv= (TextView) findViewById(R.id.tv_item_convene_info);
            departmentTv = (TextView) findViewById(R.id.tv_item_convene_department);
            commentTv = (TextView) findViewById(R.id.tv_item_convene_comment);
            contentTv = (TextView) findViewById(R.id.tv_item_convene_content);
            gridView = (ScrollGridView) findViewById(R.id.grid_item_convene);
            contentTv.setMaxLines(100);
            gridView.setAdapter(imageAdp);
        }else{
            // Fallback layout for every other category, including all and engagement: avatar, sex
            // icon, name, time, department, comment count, content and images.
            View view= LayoutInflater.from(this).inflate(R.layout.item_bbs_yh,null);
            ly_each_item.addView(view);
            headIv = (CircleImageView) findViewById(R.id.iv_item_convene_head);
            sexIv=(ImageView)findViewById(R.id.iv_item_sex);
            unameTv = (TextView) findViewById(R.id.tv_item_convene_uname);
            timeTv = (TextView) findViewById(R.id.tv_item_convene_time);
            departmentTv = (TextView) findViewById(R.id.tv_item_convene_department);
            commentTv = (TextView) findViewById(R.id.tv_item_convene_comment);
            contentTv = (TextView) findViewById(R.id.tv_item_convene_content);
            gridView = (ScrollGridView) findViewById(R.id.grid_item_convene);
            contentTv.setMaxLines(100);
            gridView.setAdapter(imageAdp);
        }



    }

    @Override
    public void setListener() {
        // Tapping a comment picks the reply target. Tapping one of the user's own comments resets
        // to a top-level comment; any other comment makes its id the pid and shows a reply hint.
        commentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Comment comment = commentAdp.getItem(position);
                String fromId = comment.getFromid();
                // Compared with the logged-in user's uid.
                if (TextUtils.equals(fromId, AppUserManager.getInstance()
                        .getUid())) {
                    pid = null;
                    contentEt.setHint(getString(R.string.comment));
                } else {
                    pid = comment.getId();
                    // Falls back to the raw sender id when the sender has no display name.
                    String s = TextUtils.isEmpty(comment.getFrom_uname()) ? comment.getFromid() : comment.getFrom_uname();
                    contentEt.setHint(TextUtils.concat("回复", s, "："));
                }
            }
        });
        // headIv is bound in every layout branch, so this listener always has a view to attach to.
        headIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    Utils.skipToOfilmer(BbsDetailsActivity.this, uid);
                }
            }
        });
        publishTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    // Passes the current reply target; comment turns a null or empty pid into "0".
                    comment(id, pid);
                }
            }
        });

    }

    /**
     * The parameter pid shadows the field, so mapping it to "0" leaves the field unchanged. Text
     * that is empty after trimming sends nothing; for example "  " trims to "". Text that passes
     * is sent untrimmed.
     */
    private void comment(String data_id, String pid) {
        String content = contentEt.getText().toString();
        if (TextUtils.isEmpty(pid)) {
            pid = "0";
        }
        if (!TextUtils.isEmpty(content.trim())) {
            publish(data_id, pid, content);
        }
    }

    @Override
    public void underCreate() {
        // The dialog is built before the fetch so the more button works while loading.
        initMenuDialog();
        getBbsInfo(id, uid);
    }

    /**
     * A null post does nothing. Each text field is set to null when its source is empty, so a
     * refetch never leaves text from an earlier load.
     */
    private void display(BbsDetails bbsDetails, boolean scrollBottom) {
        if (bbsDetails != null) {
            // 头像
            if (!TextUtils.isEmpty(bbsDetails.getHeadimg())) {
                ImageLoader.getInstance().displayImage(bbsDetails.getHeadimg(), headIv, options);
            } else {
                headIv.setImageResource(R.drawable.ic_default_portrait);
            }
            if (!TextUtils.isEmpty(bbsDetails.getUname())) {
                unameTv.setText(bbsDetails.getUname());
            } else if (!TextUtils.isEmpty(bbsDetails.getUid())) {
                unameTv.setText(bbsDetails.getUid());
            } else {
                unameTv.setText(null);
            }
            // An unmatched sex hides the icon; nothing here makes it visible again on a later
            // display.
            if(bbsCat==BbsType.engagement||bbsCat==BbsType.rent){
                if(TextUtils.equals("男",bbsDetails.getSex())){
                    sexIv.setImageResource(R.drawable.boy);
                }else if(TextUtils.equals("女",bbsDetails.getSex())){
                    sexIv.setImageResource(R.drawable.gril);
                }else{
                    sexIv.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(bbsDetails.getAddtime())) {
                try {
                    // addtime is in seconds and Date takes milliseconds: "1500000000" becomes
                    // 1500000000000 ms. The multiply is done in long, and a parse failure is
                    // caught, leaving the old time text.
                    timeTv.setText(DateUtil.getTimeDiffDesc(new Date(Long.parseLong(bbsDetails.getAddtime()) * 1000)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                timeTv.setText(null);
            }
            // For lost posts, udata's position holds the item name and its height holds a type
            // code.
            if(bbsCat==BbsType.lost){
                Man man=bbsDetails.getUdata();
                swName.setText(man.getPosition());
                if(!TextUtils.isEmpty(man.getHeight())){
                    // Code 1 sets only the text and code 2 also sets a green background; any other
                    // number leaves the label unchanged.
                    switch (Integer.parseInt(man.getHeight())){
                        case 1:
                            swType.setText(R.string.findmylost);
                            break;
                        case 2:
                            swType.setText(R.string.huanmylost);
                            swType.setBackgroundResource(R.drawable.shape_green);
                            break;
                    }
                }else{
                    // A missing code shows unknown on a red background.
                    swType.setText(getString(R.string.unknown));
                    swType.setBackgroundResource(R.drawable.shape_red);
                }
                // The age field holds the contact number. It rides on the button tag so that
                // callClickListener can read it when tapped.
                callPhone.setTag(man.getAge());
                callPhone.setOnClickListener(callClickListener);
            } else if(bbsCat==BbsType.rent){
                Man man=bbsDetails.getUdata();
                whereTv.setText(man.getPosition());
                if(!TextUtils.isEmpty(man.getHeight())){
                    switch (Integer.parseInt(man.getHeight())){
                        case 1:
                            hzType.setText(getString(R.string.hezu));
                            break;
                        case 2:
                            // Code 2 also switches the label to an orange background.
                            hzType.setText(getString(R.string.chuzu));
                            hzType.setBackgroundResource(R.drawable.shape_orange);
                            break;
                    }
                }else{
                    hzType.setText(getString(R.string.unknown));
                    // A missing code shows unknown on a green background.
                    hzType.setBackgroundResource(R.drawable.shape_green);
                }
            }
            if (!TextUtils.isEmpty(bbsDetails.getContent())) {
                contentTv.setText(bbsDetails.getContent());
            } else {
                contentTv.setText(null);
            }
            if (!TextUtils.isEmpty(bbsDetails.getGname())) {
                departmentTv.setText(bbsDetails.getGname());
            } else {
                departmentTv.setText(null);
            }
            // A count of exactly "0" shows the word for comment instead; a null count is not equal
            // to "0", so the text is set to null.
            if (!TextUtils.equals("0", bbsDetails.getReplies())) {
                commentTv.setText(bbsDetails.getReplies());
            } else {
                commentTv.setText(getString(R.string.comment));
            }
            // Columns follow the image count: 1 to 3 images get that many columns, 4 images get 2
            // columns (a 2 by 2 grid), and 0, 5 or more, or a null list get 3 columns. For
            // example, 2 images give 2 columns and 7 give 3.
            imageUrls = bbsDetails.getImages();
            if (imageUrls != null) {
                if (imageUrls.size() <= 3 && imageUrls.size() > 0) {
                    gridView.setNumColumns(imageUrls.size());
                } else if (imageUrls.size() == 4) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(3);
                }
            } else {
                gridView.setNumColumns(3);
            }
            // The listener reads the imageUrls field when tapped, so it always uses the latest
            // list.
            gridView.setOnItemClickListener(itemClickListener);
            imageAdp.refresh(imageUrls);
            // A null comment list leaves the comments already shown in place.
            if (bbsDetails.getComment_list() != null) {
                if (commentAdp == null) {
                    commentAdp = new CommentAdp(this, bbsDetails.getComment_list());
                    commentLv.setAdapter(commentAdp);
                } else {
                    commentAdp.refresh(bbsDetails.getComment_list());
                }
            }
            // Posted as a later message rather than run at once, so the scroll happens after the
            // refreshed views are laid out.
            if (scrollBottom) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    /**
     * 帖子详情
     *
     * @param id
     * @param uid
     */
    private void getBbsInfo(String id, String uid) {
        // A call while a fetch is running is dropped; for example, the refetch after a comment is
        // skipped if the first load has not finished.
        if (bbsInfoTask == null) {
            bbsInfoTask = new BbsInfoTask();
            bbsInfoTask.execute(id, uid);
        }
    }

    /**
     * 发表评论
     *
     * @param data_id
     * @param pid
     * @param content
     */
    private void publish(String data_id, String pid, String content) {
        // A second tap on publish while a comment is sending is dropped, and the text stays in the
        // box until the send succeeds.
        if (commentTask == null) {
            commentTask = new CommentTask();
            commentTask.execute(data_id, pid, content);
        }
    }

    /**
     * Clears the reply target, the text and the hint back to a plain comment after a successful
     * send.
     */
    private void initEdit() {
        pid = null;
        contentEt.setText(null);
        contentEt.setHint(getString(R.string.comment));
    }

    /**
     * Guarded like the other tasks, so repeated delete taps start only one request.
     */
    private void exeDeleteTask(String ids) {
        if (deleteTask == null) {
            deleteTask = new DeleteTask();
            deleteTask.execute(ids);
        }
    }

    private void exeFeedbackTask() {
        if (feedbackTask == null) {
            // The report text names this post's id.
            feedbackTask = new FeedbackTask("举报帖子ID：" + id);
            feedbackTask.execute();
        }
    }

    /**
     * Reports the post through the feedback endpoint. Empty feedback text makes no request and
     * returns null, which onPostExecute handles like a failed response.
     */
    private class FeedbackTask extends AsyncTask<Void, Void, BaseResponse> {

        @Override
        protected void onPreExecute() {
            proDialog.show();
        }

        private String feedback;

        public FeedbackTask(String feedback) {
            this.feedback = feedback;
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            try {
                if (!TextUtils.isEmpty(feedback)) {
                    Response response = HttpEngine.getInstance().feedback(
                            feedback);
                    // The body is parsed with fastjson; any network or parse exception is caught
                    // and null is returned.
                    return JSON.parseObject(response.body()
                            .string(), BaseResponse.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            // The guard is cleared before the finishing check, so it is reset even when the screen
            // is closing.
            feedbackTask = null;
            // UI work is skipped once the activity is finishing.
            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(result)) {
                    ToastUtils.getInstance().showToast(
                            getString(R.string.tips_thanks_for_report));
                } else {
                    ResponseUtils.toast(result);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the guard
            // has to be cleared here too.
            feedbackTask = null;
        }
    }

    /**
     * 删除帖子
     */
    private class DeleteTask extends AsyncTask<String, Void, BaseResponse> {

        @Override
        protected void onPreExecute() {
            proDialog.show();
        }

        @Override
        protected BaseResponse doInBackground(String... params) {
            try {
                // Sends the post id together with the current user's uid.
                Response response = HttpEngine.getInstance().deleteBbs(
                        params[0], AppUserManager.getInstance().getUid());
                return JSON.parseObject(response.body()
                        .string(), BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            deleteTask = null;
            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(result)) {
                    // Reports RESULT_OK to the caller and closes the screen; the toast is shown
                    // after finish.
                    setResult(RESULT_OK);
                    finish();
                    ToastUtils.getInstance().showToast(
                            getString(R.string.tips_delete));
                } else {
                    ResponseUtils.toast(result);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            deleteTask = null;
        }
    }

    /**
     * 发表评论
     */
    private class CommentTask extends AsyncTask<String, Void, BaseResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proDialog.show();
        }

        @Override
        protected BaseResponse doInBackground(String... params) {
            try {
                // The parameter order is data_id, pid, content, matching the order in publish.
                Response response = HttpEngine.getInstance()
                        .sendBbsComment(params[0], params[1], params[2]);
                return JSON.parseObject(response
                        .body().string(), BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            commentTask = null;
            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(result)) {
                    // On success the input is reset, the scroll flag is set and the post is
                    // fetched again, so the new comment appears at the bottom.
                    initEdit();
                    scrollBottom = true;
                    getBbsInfo(id, uid);
                } else {
                    ResponseUtils.toast(result);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            commentTask = null;
        }
    }

    /**
     * 帖子详情task
     */
    private class BbsInfoTask extends
            AsyncTask<String, Void, BbsDetailsResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proDialog.show();
        }

        @Override
        protected BbsDetailsResponse doInBackground(String... params) {
            try {
                // Requests the post by its id and the author uid from the intent.
                Response response = HttpEngine.getInstance().getBbsInfo(
                        params[0], params[1]);
                return JSON.parseObject(
                        response.body().string(), BbsDetailsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BbsDetailsResponse result) {
            super.onPostExecute(result);
            // The guard is cleared first so that later calls to getBbsInfo can start a new fetch.
            bbsInfoTask = null;
            if (!isFinishing()) {
                proDialog.cancel();
                // A null result, from an exception or a parse failure, goes to the toast branch.
                if (ResponseUtils.isResponseSuccess(result)) {
                    BbsDetails bbsDetails = result.getData();
                    // A null data payload reaches display, which ignores it.
                    display(bbsDetails, scrollBottom);
                } else {
                    ResponseUtils.toast(result);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            bbsInfoTask = null;
        }
    }

    /**
     * Opens the image browser with the whole image list and the index of the tapped cell.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(BbsDetailsActivity.this,
                    BrowserActivity.class);
            // The cast needs the list's runtime class to implement Serializable, or it throws
            // ClassCastException.
            intent.putExtra("IMAGEURLS", (Serializable) imageUrls);
            intent.putExtra("POSITION", position);
            startActivity(intent);
        }
    };

    /**
     * Attached only to the lost category's call button in display.
     */
    private View.OnClickListener callClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The tag was set from the post's age field in display. A number that fails the mobile
            // check, or no number at all, is silently ignored.
            String mobileNo=String.valueOf(v.getTag());
            // A null tag becomes the string "null" through String.valueOf before the mobile check.
            if(Utils.isMobileNO(mobileNo)){
                PhoneUtils.call(BbsDetailsActivity.this, mobileNo);
            }
        }
    };
}
