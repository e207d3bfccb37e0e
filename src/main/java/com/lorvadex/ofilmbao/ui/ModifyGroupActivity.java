/*
 * Lets the member pick a group from a list supplied by the server and saves the choice.
 * underCreate starts GroupTask, which fetches the groups through HttpEngine on a background thread
 * and, on a successful response, fills the list with GroupAdp one time. Tapping a row passes that
 * group's id and name to ModifyTask, which sends the id with editMemberInfo. On success the cached
 * user's group name is updated and the screen closes; otherwise ResponseUtils shows the error. The
 * two task fields keep at most one fetch and one save running at a time.
 */
package com.lorvadex.ofilmbao.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.GroupAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.Group;
import com.lorvadex.ofilmbao.model.GroupResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

public class ModifyGroupActivity extends BaseActivity {

    private ListView listView;
    private GroupAdp groupAdp;

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_modify_group);
        setPagerTitle(getString(R.string.title_modify_group));
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.lv_group);
    }

    @Override
    public void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no adapter before GroupTask succeeds, so groupAdp exists whenever a
                // row can be tapped.
                save(groupAdp.getItem(position));
            }
        });
    }

    @Override
    public void underCreate() {
        getGroups();
    }

    /**
     * Non-null while the fetch runs. getGroups checks it to avoid a duplicate request.
     */
    private GroupTask groupTask;

    private void getGroups() {
        if (groupTask == null) {
            groupTask = new GroupTask();
            groupTask.execute();
        }
    }

    private class GroupTask extends AsyncTask<Void, Void, GroupResponse> {


        @Override
        protected GroupResponse doInBackground(Void... params) {
            GroupResponse groupResponse = null;
            try {
                // Any network or parse failure leaves groupResponse null, which counts as an
                // unsuccessful response below.
                Response response = HttpEngine.getInstance().getMemberGroup();
                groupResponse = JSON.parseObject(response.body().string(), GroupResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The guard is cleared both here and in onPostExecute, so it is released as soon
                // as the background work ends.
                groupTask = null;
            }
            return groupResponse;
        }

        @Override
        protected void onPostExecute(GroupResponse response) {
            super.onPostExecute(response);
            groupTask = null;

            if (!isFinishing()) {
                // Failed or null responses go to the toast. A success whose data is null leaves
                // the list empty and shows no message.
                if (ResponseUtils.isResponseSuccess(response)) {
                    // The adapter is built only once. A repeat fetch would not replace it.
                    if (groupAdp == null && response.getData() != null) {
                        groupAdp = new GroupAdp(ModifyGroupActivity.this, response.getData());
                        listView.setAdapter(groupAdp);
                    }
                } else {
                    ResponseUtils.toast(response);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            groupTask = null;
        }
    }

    private ModifyTask modifyTask;

    private void save(Group group) {
        if (!Utils.isFastDoubleClick()) {
            // Both values are kept because the id is what the server receives and the name is what
            // gets cached locally after success.
            modify(group.getGid(), group.getName());
        }
    }

    private void modify(int gid, String group) {
        if (modifyTask == null) {
            modifyTask = new ModifyTask(gid, group);
            modifyTask.execute();
        }
    }

    private class ModifyTask extends AsyncTask<Void, Void, BaseResponse> {

        private int gid;
        private String group;

        public ModifyTask(int gid, String group) {
            this.gid = gid;
            this.group = group;
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            BaseResponse baseResponse = null;
            try {
                // Only the group id is sent; every other argument is null.
                Response response = HttpEngine.getInstance().editMemberInfo(gid, null, null, null, null, null, null);
                baseResponse = JSON.parseObject(response.body().string(), BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                modifyTask = null;
            }
            return baseResponse;
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            super.onPostExecute(response);
            modifyTask = null;

            if (!isFinishing()) {
                // The try makes any exception thrown while updating the cached user or showing the
                // toast get logged instead of escaping the callback.
                try {
                    if (ResponseUtils.isResponseSuccess(response)) {
                        // 更新userinfo
                        if (UserManager.getInstance().hasUserInfo()) {
                            UserManager.getInstance().getUser().setGname(group);
                        }
                        // Closes without calling setResult, so a caller that started this screen
                        // for a result gets RESULT_CANCELED.
                        finish();
                    } else {
                        ResponseUtils.toast(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            modifyTask = null;
        }
    }
}
