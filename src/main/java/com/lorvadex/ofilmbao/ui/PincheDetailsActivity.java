/*
 * Shows one posting's details and its comments, lets the user add a comment or a reply, and lets
 * the owner delete the posting or anyone else report it. findView relies on isMyRelease, so
 * getIntentExtra must have run before it. underCreate builds the report dialog and starts
 * CheInfoTask, whose parsed result is passed to display. A successful CommentTask clears the
 * input, sets scrollBottom and reloads the details. Each AsyncTask is held in a field that is
 * non-null only while it runs; the exe/publish/getCheInfo starters ignore calls until
 * onPostExecute or onCancelled clears it, so only one request of each kind is in flight.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.CommentAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.CheDetails;
import com.lorvadex.ofilmbao.model.CheDetailsResponse;
import com.lorvadex.ofilmbao.model.Comment;
import com.lorvadex.ofilmbao.utils.CheUtils;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.PhoneUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.CustomMenuDialog;
import com.lorvadex.ofilmbao.widgets.ScrollListView;
import com.squareup.okhttp.Response;

import java.util.Date;

public class PincheDetailsActivity extends BaseActivity {
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity; display uses it to queue the scroll-to-bottom instead of running it
     * inline.
     */
    private Handler handler = new Handler();
    private CustomMenuDialog customMenuDialog;
    private ScrollView scrollView;

    private ImageButton deleteBtn;
    private ImageButton moreBtn;
    private ImageView headIv;
    private TextView unameTv;
    private TextView releaseTimeTv;
    private TextView typeTv;
    private TextView timeTv;
    private TextView routeTv;
    private TextView numberTv;
    private TextView remarkNameTv;
    private TextView remarkTv;
    private TextView departmentTv;
    private TextView commentTv;
    private ScrollListView commentLv;
    private EditText contentEt;
    private TextView publishTv;

    private DisplayImageOptions options;
    private String id;
    private String uid;
    /**
     * Read from the "MYRELEASE" extra; it picks which of the delete and more buttons findView
     * shows.
     */
    private boolean isMyRelease = false;
    /**
     * False for the first load; CommentTask sets it to true and nothing resets it, so every reload
     * after the first successful comment also scrolls to the bottom.
     */
    private boolean scrollBottom;

    /**
     * Utils.isFastDoubleClick drops a tap that follows another too closely, which keeps the delete
     * and menu actions from firing twice.
     */
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v == deleteBtn) {
            exeDeleteTask(id);
        } else if (v == moreBtn) {
            // The null check covers taps before underCreate has built the dialog, and the
            // isShowing check stops a second show call on an open dialog.
            if (customMenuDialog != null && !customMenuDialog.isShowing()) {
                customMenuDialog.show();
            }
        }
    }

    private void initMenuDialog() {
        // Choosing report in the menu starts FeedbackTask, which sends a report that contains this
        // posting's id.
        customMenuDialog = new CustomMenuDialog(this, new CustomMenuDialog.OnReportListener() {
            @Override
            public void onReportClick() {
                exeFeedbackTask();
            }
        });
    }

    @Override
    public void getIntentExtra(Intent intent) {
        // An absent extra leaves id or uid null, and that null is passed unchanged into the
        // detail, comment and delete requests.
        id = intent.getStringExtra("ID");
        uid = intent.getStringExtra("UID");
        isMyRelease = intent.getBooleanExtra("MYRELEASE", false);
    }

    @Override
    public void preCreate() {
        options = UILUtils.getUILOptions(R.drawable.ic_default_portrait);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_pinche_details);
        setPagerTitle(getString(R.string.details));
    }

    @Override
    public void findView() {
        scrollView = (ScrollView) findViewById(R.id.scroll_pinche_details);
        deleteBtn = (ImageButton) findViewById(R.id.btn_delete);
        moreBtn = (ImageButton) findViewById(R.id.btn_more);
        headIv = (ImageView) findViewById(R.id.iv_item_pinche_head);
        unameTv = (TextView) findViewById(R.id.tv_item_pinche_uname);
        releaseTimeTv = (TextView) findViewById(R.id.tv_item_pinche_release_time);
        typeTv = (TextView) findViewById(R.id.tv_item_pinche_type);
        timeTv = (TextView) findViewById(R.id.tv_item_pinche_time);
        routeTv = (TextView) findViewById(R.id.tv_item_pinche_route);
        numberTv = (TextView) findViewById(R.id.tv_item_pinche_number);
        remarkNameTv = (TextView) findViewById(R.id.tv_item_pinche_remark_name);
        remarkTv = (TextView) findViewById(R.id.tv_item_pinche_remark);
        departmentTv = (TextView) findViewById(R.id.tv_item_pinche_department);
        commentTv = (TextView) findViewById(R.id.tv_item_pinche_comment);

        commentLv = (ScrollListView) findViewById(R.id.lv_comment);
        contentEt = (EditText) findViewById(R.id.et_pinche_details_content);
        publishTv = (TextView) findViewById(R.id.tv_pinche_details_publish);
        // Exactly one of the two buttons is visible: the delete button for the user's own posting,
        // the more/report menu for anyone else's.
        if (isMyRelease) {
            deleteBtn.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.GONE);
            moreBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        commentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commentAdp is non-null here, because the list has no rows to click until display
                // has set the adapter.
                Comment comment = commentAdp.getItem(position);
                String fromId = comment.getFromid();
                // Tapping one's own comment clears pid, so the next publish is a top-level
                // comment. Tapping anyone else's sets pid to that comment's id and shows a reply
                // hint with the sender's name, or their id if the name is empty.
                if (TextUtils.equals(fromId, AppUserManager.getInstance().getUid())) {
                    pid = null;
                    contentEt.setHint(getString(R.string.comment));
                } else {
                    pid = comment.getId();
                    String s = TextUtils.isEmpty(comment.getFrom_uname()) ? comment.getFromid() : comment
                            .getFrom_uname();
                    contentEt.setHint(TextUtils.concat("回复", s, "："));
                }
            }
        });
        headIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.skipToOfilmer(PincheDetailsActivity.this, uid);
            }
        });
        numberTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number is dialled only if it passes Utils.isMobileNO, so an empty or
                // malformed number makes the tap do nothing.
                String mobileNo = numberTv.getText().toString();
                if (Utils.isMobileNO(mobileNo)) {
                    PhoneUtils.call(PincheDetailsActivity.this, numberTv.getText().toString());
                }
            }
        });
        publishTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current pid field, which is null unless a comment row has been tapped
                // since the last successful publish.
                comment(id, pid);
            }
        });
    }

    /**
     * The pid parameter shadows the field, so replacing an empty pid with "0" changes only the
     * local copy and the field stays null. Empty content sends nothing and shows no message.
     */
    private void comment(String data_id, String pid) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        String content = contentEt.getText().toString();
        if (TextUtils.isEmpty(pid)) {
            pid = "0";
        }
        if (!TextUtils.isEmpty(content)) {
            publish(data_id, pid, content);
        }
    }

    @Override
    public void underCreate() {
        initMenuDialog();
        getCheInfo(id, uid);

    }

    /**
     * Non-null while a detail request is running; getCheInfo ignores calls until the task clears
     * this field.
     */
    private CheInfoTask cheInfoTask;

    private void getCheInfo(String id, String uid) {
        if (cheInfoTask == null) {
            cheInfoTask = new CheInfoTask();
            cheInfoTask.execute(id, uid);
        }
    }

    /**
     * Id of the comment being replied to, or null for a top-level comment; set by the list click
     * and cleared by initEdit.
     */
    String pid;
    private CommentAdp commentAdp;

    /**
     * A null cheDetails leaves every view unchanged. Otherwise each empty field sets its view to
     * null text, so a reload never leaves an old value showing.
     */
    private void display(CheDetails cheDetails, boolean scrollBottom) {
        if (cheDetails != null) {
            if (!TextUtils.isEmpty(cheDetails.getHeadimg())) {
                ImageLoader.getInstance().displayImage(cheDetails.getHeadimg(), headIv, options);
            } else {
                headIv.setImageResource(R.drawable.ic_default_portrait);
            }
            // Falls back from name to uid to blank, the same order the reply hint uses.
            if (!TextUtils.isEmpty(cheDetails.getUname())) {
                unameTv.setText(cheDetails.getUname());
            } else if (!TextUtils.isEmpty(cheDetails.getUid())) {
                unameTv.setText(cheDetails.getUid());
            } else {
                unameTv.setText(null);
            }
            // The seconds value is multiplied as a long, so for example "1500000000" becomes
            // 1500000000000 ms with no int overflow. Text that fails to parse is caught and leaves
            // the previous label in place.
            if (!TextUtils.isEmpty(cheDetails.getAddtime())) {
                try {
                    // addtime is in seconds
                    releaseTimeTv.setText(DateUtil.getTimeDiffDesc(new Date(Long.parseLong(cheDetails.getAddtime())
                            * 1000)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                releaseTimeTv.setText(null);
            }
            if (!TextUtils.isEmpty(cheDetails.getType())) {
                typeTv.setText(CheUtils.getOwnerLabel(cheDetails.getType()));
            } else {
                typeTv.setText(null);
            }
            if (!TextUtils.isEmpty(cheDetails.getOut_time())) {
                timeTv.setText(cheDetails.getOut_time());
            } else {
                timeTv.setText(null);
            }
            // The route is always set, even when the points are empty; CheUtils.getRoute decides
            // how missing points look.
            routeTv.setText(CheUtils.getRoute(cheDetails.getStart_point(), cheDetails.getEnd_point()));
            if (!TextUtils.isEmpty(cheDetails.getMobile())) {
                numberTv.setText(cheDetails.getMobile());
            } else {
                numberTv.setText(null);
            }
            if (!TextUtils.isEmpty(cheDetails.getRemark())) {
                remarkTv.setText(cheDetails.getRemark());
                remarkNameTv.setVisibility(View.VISIBLE);
            } else {
                remarkTv.setText(null);
                remarkNameTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cheDetails.getGname())) {
                departmentTv.setText(cheDetails.getGname());
            } else {
                departmentTv.setText(null);
            }
            // A count of "0" shows the plain "评论" label. A null count is not equal to "0", so it
            // sets null text instead.
            if (!TextUtils.equals("0", cheDetails.getReplies())) {
                commentTv.setText(cheDetails.getReplies());
            } else {
                commentTv.setText("评论");
            }
            // A null comment list keeps the rows already shown. The first non-null list creates
            // and attaches the adapter, and later lists refresh that same adapter.
            if (cheDetails.getComment_list() != null) {
                if (commentAdp == null) {
                    commentAdp = new CommentAdp(this, cheDetails.getComment_list());
                    commentLv.setAdapter(commentAdp);
                } else {
                    commentAdp.refresh(cheDetails.getComment_list());
                }
            }
            if (scrollBottom) {
                // The scroll is posted rather than called at once, so it runs after the current
                // message, once the refreshed comment rows have had a chance to be laid out.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }

                });
            }
        }
    }

    private class CheInfoTask extends AsyncTask<String, Void, CheDetailsResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proDialog.show();
        }

        @Override
        protected CheDetailsResponse doInBackground(String... params) {
            CheDetailsResponse response = null;
            try {
                // params[0] is the posting id and params[1] the poster's uid. Any network or parse
                // exception leaves response null, which onPostExecute treats as a failed response.
                Response resp = HttpEngine.getInstance().getPincheInfo(params[0], params[1]);
                response = JSON.parseObject(resp.body().string(), CheDetailsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(CheDetailsResponse result) {
            super.onPostExecute(result);
            // The field is cleared before the isFinishing check, so a result that arrives while
            // the activity is closing still frees the task slot.
            cheInfoTask = null;
            // While the activity is finishing, the dialog and views are left alone and the result
            // is dropped.
            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(result)) {
                    CheDetails data = result.getData();
                    display(data, scrollBottom);
                } else {
                    ResponseUtils.toast(result);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cheInfoTask = null;
        }
    }

    private CommentTask commentTask;

    /**
     * The same single-request guard as getCheInfo: a tap while a comment is still sending is
     * ignored.
     */
    private void publish(String data_id, String pid, String content) {
        if (commentTask == null) {
            commentTask = new CommentTask();
            commentTask.execute(data_id, pid, content);
        }
    }

    private class CommentTask extends AsyncTask<String, Void, BaseResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proDialog.show();
        }

        @Override
        protected BaseResponse doInBackground(String... params) {
            BaseResponse response = null;
            try {
                // Arguments in order: posting id, parent comment id ("0" for top level) and the
                // text.
                Response resp = HttpEngine.getInstance().sendPincheComment(params[0], params[1], params[2]);
                response = JSON.parseObject(resp.body().string(), BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            commentTask = null;
            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(result)) {
                    // After success the whole detail is fetched again rather than the new comment
                    // being added locally, so the comment list and reply count both come from the
                    // server.
                    initEdit();
                    scrollBottom = true;
                    getCheInfo(id, uid);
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
     * Returns the input to top-level comment mode: no parent id, empty text and the default hint.
     */
    private void initEdit() {
        pid = null;
        contentEt.setText(null);
        contentEt.setHint(getString(R.string.comment));
    }

    private DeleteTask deleteTask;

    /**
     * Acts on the posting id passed in; onClick passes the id from the intent.
     */
    private void exeDeleteTask(String ids) {
        if (deleteTask == null) {
            deleteTask = new DeleteTask();
            deleteTask.execute(ids);
        }
    }

    private class DeleteTask extends AsyncTask<String, Void, BaseResponse> {
        @Override
        protected void onPreExecute() {
            proDialog.show();
        }

        @Override
        protected BaseResponse doInBackground(String... params) {
            BaseResponse baseResp = null;
            try {
                // The uid sent is the signed-in user's from AppUserManager, not the poster uid
                // from the intent.
                Response resp = HttpEngine.getInstance().deletePinche(params[0],
                        AppUserManager.getInstance().getUid());
                baseResp = JSON.parseObject(resp.body().string(), BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseResp;
        }

        @Override
        protected void onPostExecute(BaseResponse baseResp) {
            super.onPostExecute(baseResp);
            deleteTask = null;
            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(baseResp)) {
                    // RESULT_OK tells the launching screen the posting was deleted before this
                    // activity closes; on failure the activity stays open and shows the server
                    // message.
                    setResult(RESULT_OK);
                    finish();
                    ToastUtils.getInstance().showToast(getString(R.string.tips_delete));
                } else {
                    ResponseUtils.toast(baseResp);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            deleteTask = null;
        }
    }

    private FeedbackTask feedbackTask;

    private void exeFeedbackTask() {
        if (feedbackTask == null) {
            // The report text is the fixed prefix plus the posting id, so feedback is never empty
            // here.
            feedbackTask = new FeedbackTask("举报拼车ID：" + id);
            feedbackTask.execute();
        }
    }

    private class FeedbackTask extends AsyncTask<Void, Void, BaseResponse> {

        private String feedback;

        public FeedbackTask(String feedback) {
            this.feedback = feedback;
        }

        @Override
        protected void onPreExecute() {
            proDialog.show();
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            BaseResponse baseResp = null;
            try {
                // An empty feedback would skip the request and return null, which onPostExecute
                // reports as a failure.
                if (!TextUtils.isEmpty(feedback)) {
                    Response resp = HttpEngine.getInstance().feedback(feedback);
                    baseResp = JSON.parseObject(resp.body().string(), BaseResponse.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseResp;
        }

        @Override
        protected void onPostExecute(BaseResponse baseResp) {
            super.onPostExecute(baseResp);
            // Cleared first, as in the other tasks, so a later report can start even if this one's
            // result is dropped.
            feedbackTask = null;
            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(baseResp)) {
                    ToastUtils.getInstance().showToast(getString(R.string.tips_thanks_for_report));
                } else {
                    ResponseUtils.toast(baseResp);
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation also frees the slot, which lets exeFeedbackTask start a new report.
            super.onCancelled();
            feedbackTask = null;
        }
    }
}
