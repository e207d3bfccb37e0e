/*
 * Shows the member profile summary on the "me" tab, sends its taps to the login, profile,
 * password, release, feedback, web and SettingHuanxin screens, and runs an update check on
 * request. The overridden setContentView, findView and setListener hooks inflate the layout, bind
 * the views and attach one shared listener, while onCreate builds the two dialogs. Each onStart
 * calls getMember, whose GetMemberTask stores the fetched user in UserManager and then calls
 * display. The update button starts UpdateTask, which saves the server's Update in the field read
 * by the update dialog's confirm button. Each task field is non-null only while its task runs,
 * which stops a second copy from starting.
 */
package com.lorvadex.ofilmbao.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.http.WebUrl;
import com.lorvadex.ofilmbao.app.DemoApplication;
import com.lorvadex.ofilmbao.base.BaseFragment;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.huanxin.ui.SettingHuanxin;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.Member;
import com.lorvadex.ofilmbao.model.MemberResponse;
import com.lorvadex.ofilmbao.model.Update;
import com.lorvadex.ofilmbao.model.UpdateResponse;
import com.lorvadex.ofilmbao.ui.FeedbackActivity;
import com.lorvadex.ofilmbao.ui.LoginActivity;
import com.lorvadex.ofilmbao.ui.MemberInfoActivity;
import com.lorvadex.ofilmbao.ui.ModifyPasswordActivity;
import com.lorvadex.ofilmbao.ui.MyReleaseActivity;
import com.lorvadex.ofilmbao.ui.WebActivity;
import com.lorvadex.ofilmbao.utils.Download;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.VersionUtils;
import com.lorvadex.ofilmbao.widgets.CustomDialog;
import com.squareup.okhttp.Response;

public class MeFragment extends BaseFragment {

    /**
     * updateDialog offers a download of the version in update, while newestDialog only tells the
     * user they are current. Both are built once in onCreate.
     */
    private CustomDialog updateDialog, newestDialog;
    /**
     * Holds the last successful update check result, which the updateDialog confirm button reads.
     * It is set to null when a check fails, so a stale result is never downloaded.
     */
    private Update update;
    /**
     * Set in setContentView from the default portrait drawable and used whenever a head image URL
     * is loaded.
     */
    private DisplayImageOptions options;

    private LinearLayout mInfoView;
    private ImageView mHeadView;
    private TextView mNameView;
    private TextView mStateView;
    private Button btnMyRelease, btnAdvice, btnAbout, btnUpdate, btnHelp, btnModifyPassword, huanxinBtn;


    /**
     * Each task field doubles as a running flag. It is set when the task starts and cleared in
     * onPostExecute or onCancelled, so a null value means a new task may start.
     */
    private UpdateTask updateTask;
    private GetMemberTask getMemberTask;

    /**
     * One listener serves every view and picks the action by comparing identity with the fields
     * set in findView. A view that setListener does not wire never reaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The header does not always open login, because skipToLogin picks the profile screen
            // when user info is already cached.
            if (v == mInfoView) {
                skipToLogin();

            } else if (v == btnModifyPassword) {
                skipToModifyPassword();

            }else if(v == btnMyRelease){
                skipToMyRelease();

            }else if (v == btnAbout) {
                skipToWeb(R.string.title_about, WebUrl.WEB_LORVADEX_ABOUT);

            } else if (v == btnAdvice) {
                skipToFeedback();

            } else if (v == btnUpdate) {
                // When the device is offline or a check is already running, this does nothing and
                // shows no message.
                exeUpdateTask();

            } else if (v == btnHelp) {
                skipToWeb(R.string.help, WebUrl.WEB_LORVADEX_HELP);
            } else if (v == huanxinBtn) {
                skipToHuanxin();
            }
        }
    };

    /**
     * Feedback, release, SettingHuanxin and password screens all follow the same rule: they open
     * only when logged in, and otherwise a tips_not_login toast appears and nothing opens.
     */
    private void skipToFeedback() {
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(
                    getString(R.string.tips_not_login));
        }
    }

    /**
     * WebActivity reads its setup from the TITLE, ENABLED and URL extras, and the title is turned
     * from a resource id into text here.
     */
    private void skipToWeb(int titleId, String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("TITLE", getString(titleId));
        intent.putExtra("ENABLED", true);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    private void skipToMyRelease(){
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), MyReleaseActivity.class);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(
                    getString(R.string.tips_not_login));
        }
    }

    private void skipToHuanxin() {
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), SettingHuanxin.class);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(
                    getString(R.string.tips_not_login));
        }
    }

    private void skipToModifyPassword() {
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(
                    getString(R.string.tips_not_login));
        }
    }

    /**
     * Both checks must pass to open MemberInfoActivity. A user who is logged in but has no cached
     * info, for example after a failed fetch, is sent to LoginActivity.
     */
    private void skipToLogin() {
        Intent intent = null;
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().hasUserInfo()) {
            intent = new Intent(getActivity(), MemberInfoActivity.class);
        } else {
            intent = new Intent(getActivity(), LoginActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Confirming the update dialog starts a download with the version and URI from update, and
     * cancelling does nothing. The null check skips the download when no result is stored.
     */
    private void initDialog() {
        updateDialog = new CustomDialog(this.getActivity(),
                getString(R.string.tips_update_title), null,
                new CustomDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                        // Any exception from the download call is printed and swallowed, so the
                        // user gets no error message.
                        try {
                            if (update != null) {
                                Download download = Download.getInstance(getActivity());
                                download.startDownload(update.getVer(), update.getUri());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new CustomDialog.OnCancelListener() {
                    @Override
                    public void onCancelClick() {

                    }
                });

        // newestDialog has an empty confirm handler, so it only informs the user.
        newestDialog = new CustomDialog(this.getActivity(),
                getString(R.string.tips_update_new),
                new CustomDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                    }
                });
    }

    @Override
    protected void setContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_main_me, container, false);
        // The default portrait drawable goes into the image options here, before findView binds
        // the views that use them.
        options = UILUtils.getUILOptions(R.drawable.ic_default_portrait);
    }

    @Override
    protected void findView() {
        setPagerTitle(getString(R.string.main_tab_me));
        hideBackButton();
        mInfoView = (LinearLayout) findViewByID(R.id.ll_me_info);
        mHeadView = (ImageView) findViewByID(R.id.iv_me_head);
        mNameView = (TextView) findViewByID(R.id.tv_me_name);
        mStateView = (TextView) findViewByID(R.id.tv_me_state);
        btnModifyPassword = (Button) findViewByID(R.id.btn_me_modify_password);
        btnMyRelease = (Button) findViewByID(R.id.btn_me_my_release);
        btnUpdate = (Button) findViewByID(R.id.btn_me_update);
        btnAdvice = (Button) findViewByID(R.id.btn_me_advice);
        btnAbout = (Button) findViewByID(R.id.btn_me_about);
        btnHelp = (Button) findViewByID(R.id.btn_me_help);
        huanxinBtn = (Button) findViewByID(R.id.btn_set_huanxin);
    }

    @Override
    protected void setListener() {
        mInfoView.setOnClickListener(clickListener);
        btnModifyPassword.setOnClickListener(clickListener);
        btnMyRelease.setOnClickListener(clickListener);
        btnUpdate.setOnClickListener(clickListener);
        btnAdvice.setOnClickListener(clickListener);
        btnAbout.setOnClickListener(clickListener);
        btnHelp.setOnClickListener(clickListener);
        huanxinBtn.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialogs are built here, before any view exists, because they need only the activity.
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The profile refreshes on every onStart, so coming back from login or profile editing
        // shows current data.
        getMember();
    }

    /**
     * A null member resets the header to the logged-out placeholders. Otherwise each field falls
     * back on its own, so an empty headimg shows the default portrait and an empty name or
     * signature clears its text.
     */
    private void display(Member member) {
        if (member == null) {
            mHeadView.setImageResource(R.drawable.ic_default_portrait);
            mNameView.setText(getString(R.string.not_login));
            mStateView.setText(getString(R.string.login_first));
            // Clearing the compound drawables removes any gender icon left from an earlier member.
            mNameView.setCompoundDrawables(null, null, null, null);
        } else {
            if (!TextUtils.isEmpty(member.getHeadimg())) {
                ImageLoader.getInstance().displayImage(member.getHeadimg(),
                        mHeadView, options);
            } else {
                mHeadView.setImageResource(R.drawable.ic_default_portrait);
            }
            if (!TextUtils.isEmpty(member.getUname())) {
                mNameView.setText(member.getUname());
            } else {
                mNameView.setText(null);
            }
            if (!TextUtils.isEmpty(member.getSignature())) {
                mStateView.setText(member.getSignature());
            } else {
                mStateView.setText(null);
            }
            if (!TextUtils.isEmpty(member.getSex())) {
                // Only an exact match with one of the two literal strings selects the boy or gril
                // icon, which goes in the right-hand slot. Any other value clears the icon.
                if (TextUtils.equals("男", member.getSex())) {
                    mNameView.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, getResources().getDrawable(R.drawable.boy),
                            null);
                } else if (TextUtils.equals("女", member.getSex())) {
                    mNameView.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, getResources().getDrawable(R.drawable.gril),
                            null);
                } else {
                    mNameView.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, null, null);
                }
            } else {
                mNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
            }
        }
    }

    /**
     * When logged out, the placeholder appears at once with no request. When logged in while a
     * fetch is already running, the call is ignored and the running task updates the view.
     */
    private void getMember() {
        if (UserManager.getInstance().isLogin()) {
            if (getMemberTask == null) {
                getMemberTask = new GetMemberTask();
                getMemberTask.execute();
            }
        } else {
            display(null);
        }
    }

    private void exeUpdateTask() {
        if (DemoApplication.getInstance().isNetConnected() && updateTask == null) {
            updateTask = new UpdateTask();
            // The version name becomes params[0] in doInBackground, where it is saved as
            // currVersion.
            updateTask.execute(VersionUtils.getVersionName(getActivity()));
        }
    }

    /**
     * Any failure in the request, reading the body or parsing is caught, and a null result goes to
     * onPostExecute.
     */
    class GetMemberTask extends AsyncTask<Void, Void, MemberResponse> {

        @Override
        protected MemberResponse doInBackground(Void... params) {
            MemberResponse memberResponse = null;
            try {
                Response response = HttpEngine.getInstance().getMemberInfo(null);
                memberResponse = JSON.parseObject(response.body().string(), MemberResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return memberResponse;
        }

        @Override
        protected void onPostExecute(MemberResponse memberResponse) {
            super.onPostExecute(memberResponse);
            // The field is cleared before the isFinish check, so the next onStart can start a new
            // fetch even after a finished run skipped the UI work.
            getMemberTask = null;
            if (!isFinish()) {
                if (ResponseUtils.isResponseSuccess(memberResponse)) {
                    // The user is stored before display, because display reads it back through
                    // UserManager rather than using the response directly.
                    UserManager.getInstance().setUser(memberResponse.getData());
                    // Fill in a missing uname1 on the server from the real name
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This runs on a plain thread whose result is ignored, and any
                                // failure is only printed. The call passes -1, the real name and
                                // nulls, and only when uname1 is empty.
                                if(TextUtils.isEmpty(memberResponse.getData().getUname1())){
                                    HttpEngine.getInstance().editMemberInfo(-1, memberResponse.getData().getRealname(), null, null, null, null, null);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    try {
                        // Display updates only when UserManager reports user info. An unsuccessful
                        // response leaves the header as it was, with no reset to the placeholders.
                        if (UserManager.getInstance().hasUserInfo()) {
                            display(UserManager.getInstance().getUser());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            getMemberTask = null;
        }
    }

    /**
     * Runs the update check between showDialog and cancelDialog, and keeps the version it sent in
     * currVersion so onPostExecute can check it.
     */
    class UpdateTask extends AsyncTask<String, Void, UpdateResponse> {
        private String currVersion;

        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected UpdateResponse doInBackground(String... params) {
            UpdateResponse updateResponse = null;
            try {
                currVersion = params[0];
                Response response = HttpEngine.getInstance().getUpdate(currVersion);
                updateResponse = JSON.parseObject(response.body().string(), UpdateResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return updateResponse;
        }

        @Override
        protected void onPostExecute(UpdateResponse updateResponse) {
            super.onPostExecute(updateResponse);

            // The field is cleared first, so the update button can start another check whatever
            // the result is.
            updateTask = null;
            if (!isFinish()) {
                // The progress dialog is closed only inside the isFinish branch, which ties it to
                // the same check as the result dialogs.
                cancelDialog();
                try {
                    if (ResponseUtils.isResponseSuccess(updateResponse)) {
                        update = updateResponse.getData();
                        // The local version is never compared with the server's. If the server
                        // returns no data, the user is told they are current. With both versions
                        // non-empty, for example a ver of "2.1", the dialog title becomes the
                        // tips_update text followed by "2.1", with the log as the hint. Any other
                        // case also shows newestDialog.
                        if (update == null) {
                            newestDialog.show();
                        } else if (!TextUtils.isEmpty(currVersion)
                                && !TextUtils.isEmpty(update.getVer())) {
                            // The dialog is shown first, and its title and hint are set
                            // afterwards.
                            updateDialog.show();
                            updateDialog.setMTitle(TextUtils.concat(getString(R.string.tips_update), update.getVer()).toString());
                            updateDialog.setHintInfo(update.getLog());
                        } else {
                            newestDialog.show();
                        }
                    } else {
                        // A failed check says nothing of the version.
                        ResponseUtils.toast(updateResponse);
                        update = null;
                    }
                } catch (Exception e) {
                    // Exceptions from reading the response or showing a dialog are printed and
                    // swallowed.
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling also clears the field, so the next button press can start a new check.
            updateTask = null;
        }
    }
}
