/*
 * Shows one list that mixes news items with attendance notices for the logged-in user, and opens
 * the matching detail screen when an entry is tapped. Loading is a fixed chain: getAttendance
 * starts AttendanceTask, whose result is stored in attendances and then triggers getNews; NewsTask
 * stores newses, merges both lists and either fills the adapter or shows the tips text. The chain
 * runs on first setup, on each pull-down refresh and on a login broadcast, while a logout
 * broadcast empties the list. Each task field doubles as a busy flag, so a request made while that
 * task is set only closes the refresh header.
 */
package com.lorvadex.ofilmbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.MMessageAdp;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseFragment;
import com.lorvadex.ofilmbao.constants.NewType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.Attendance;
import com.lorvadex.ofilmbao.model.AttendanceResponse;
import com.lorvadex.ofilmbao.model.MMessage;
import com.lorvadex.ofilmbao.model.News;
import com.lorvadex.ofilmbao.model.NewsResponse;
import com.lorvadex.ofilmbao.receive.LorvadexReceiver;
import com.lorvadex.ofilmbao.ui.AttendanceActivity;
import com.lorvadex.ofilmbao.ui.NewsActivity;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.LorvadexReceiverUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.PullToRefreshView;
import com.lorvadex.ofilmbao.widgets.ScrollListView;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageFragment extends BaseFragment {

    private TextView tipsTv;
    private ScrollListView messageLv;
    private MMessageAdp mMessageAdp;

    private PullToRefreshView pullToRefreshView;
    private NewsTask newsTask;
    /**
     * News from the latest news fetch, or null when it was not successful; it is set just before
     * the merge that reads it.
     */
    private List<News> newses;
    private AttendanceTask attendanceTask;
    /**
     * Result of the latest attendance fetch, null when it was not successful; NewsTask reads it
     * when merging, so it must be set before getNews runs.
     */
    private List<Attendance> attendances;

    private PullToRefreshView.OnPullDownListener pullDownListener = new PullToRefreshView.OnPullDownListener() {
        @Override
        public void onRefresh() {
            // A pull-down refresh reruns the whole attendance-then-news chain rather than the news
            // step alone.
            loadAgain();
        }

        @Override
        public void onMore() {
            loadMore();
        }
    };

    @Override
    protected void setContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_main_message, container,
                false);
    }

    @Override
    protected void findView() {
        pullToRefreshView = (PullToRefreshView) findViewByID(R.id.pulltorefreshview);
        pullToRefreshView.setListenerState(1);
        tipsTv = (TextView) findViewByID(R.id.tv_main_tips);
        messageLv = (ScrollListView) findViewByID(R.id.lv_main_message);
        Resolution.setViewMarginTop(tipsTv, 462);
    }

    @Override
    protected void setListener() {
        // The first load starts here, once the views from findView exist and before any pull can
        // happen.
        getAttendance();
        pullToRefreshView.setOnPullDownListener(pullDownListener);
        messageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tap is skipped whenever Utils.isFastDoubleClick reports a fast repeat.
                if (!Utils.isFastDoubleClick()) {
                    MMessage mMessage = mMessageAdp.getItem(position);
                    // News entries open NewsActivity with their server id and title; attendance
                    // entries are built without an id, so AttendanceActivity gets the abnormal
                    // text that was stored as content.
                    if (mMessage.isNews()) {
                        Intent intent = new Intent(getActivity(), NewsActivity.class);
                        intent.putExtra("ID", mMessage.getId());
                        intent.putExtra("TITLE", mMessage.getTitle());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AttendanceActivity.class);
                        intent.putExtra("ATTENDANCE", mMessage.getContent());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    private void loadMore() {
    }

    private void loadAgain() {
        getAttendance();
    }

    /**
     * Closes the header spinner when isRefresh is true and the footer spinner otherwise; every
     * call in this class passes true.
     */
    private void refreshComplete(boolean isRefresh) {
        if (isRefresh) {
            pullToRefreshView.onHeaderRefreshComplete();
        } else {
            pullToRefreshView.onFooterRefreshComplete();
        }
    }

    private LorvadexReceiver mReceiver = new LorvadexReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            if (!isFinish()) {
                String action = intent.getAction();
                // Login reloads the list for the new user; logout shows the tips text and empties
                // the adapter without any request.
                if (TextUtils.equals("LORVADEX_ACTION_LOGIN_SUCCESS", action)) {
                    getAttendance();
                } else if (TextUtils.equals("LORVADEX_ACTION_LOGOUT", action)) {
                    noAttendance();
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two broadcasts reach the list for
        // the whole span between these calls.
        LorvadexReceiverUtils.registerIMReceiver(getActivity(), mReceiver,
                "LORVADEX_ACTION_LOGIN_SUCCESS", "LORVADEX_ACTION_LOGOUT");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LorvadexReceiverUtils.unregisterIMReceiver(getActivity(), mReceiver);
    }

    private void getAttendance() {
        // Only a logged-in user gets a load; when not logged in, or while an AttendanceTask is
        // still set, only the header spinner is closed so the pull does not hang.
        if (UserManager.getInstance().isLogin()) {
            if (attendanceTask != null) {
                refreshComplete(true);
            } else {
                attendanceTask = new AttendanceTask();
                attendanceTask.execute();
            }
        } else {
            refreshComplete(true);
        }
    }

    /**
     * Serves both logout and a merge that produced nothing: it shows the tips text and passes null
     * to the adapter's refresh when an adapter exists.
     */
    private void noAttendance() {
        tipsTv.setVisibility(View.VISIBLE);
        if (mMessageAdp != null) {
            mMessageAdp.refresh(null);
        }
    }

    /**
     * Removes every non-news entry in place from the adapter's own list, then hands that same list
     * back to refresh; the tips text shows when nothing is left or no adapter exists yet.
     */
    private void removeAttendance() {
        try {
            if (mMessageAdp != null) {
                List<MMessage> mMessages = mMessageAdp.getmMessages();
                Iterator<MMessage> iterator = mMessages.iterator();
                while (iterator.hasNext()) {
                    MMessage mMessage = iterator.next();
                    if (!mMessage.isNews()) {
                        iterator.remove();
                    }
                }
                mMessageAdp.refresh(mMessages);
                if (mMessages.isEmpty()) {
                    tipsTv.setVisibility(View.VISIBLE);
                }
            } else {
                tipsTv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNews() {
        // Reached only from AttendanceTask after attendances is stored; a NewsTask that is still
        // set makes this call only close the header.
        if (newsTask != null) {
            refreshComplete(true);
        } else {
            newsTask = new NewsTask();
            newsTask.execute();
        }
    }

    /**
     * News entries are appended in server order, then rankMessages places each attendance entry by
     * its time, so attendance notices end up among the news rather than after them. Attendance
     * entries get the shared attendance title, no image and no id.
     */
    private List<MMessage> mergeMessages(List<Attendance> attendances, List<News> newses) {
        List<MMessage> mMessages = new ArrayList<MMessage>();
        if (newses != null) {
            for (News news : newses) {
                MMessage mMessage = new MMessage();
                mMessage.setId(news.getId());
                mMessage.setTitle(news.getTitle());
                mMessage.setContent(news.getIntro());
                mMessage.setImageUrl(news.getImgurl());
                mMessage.setIsNews(true);
                mMessage.setTime(news.getAddtime());
                mMessages.add(mMessage);
            }
        }

        if (attendances != null) {
            for (Attendance attendance : attendances) {
                MMessage mMessage = new MMessage();
                mMessage.setTitle(getString(R.string.attendance));
                mMessage.setContent(attendance.getAbnormal());
                mMessage.setImageUrl(null);
                mMessage.setIsNews(false);
                // The time comes from the abnormal text before its first dash, converted to
                // seconds by DateUtil; text with no dash hands null to DateUtil.
                mMessage.setTime(DateUtil.getSecondsFromDate(getAttendanceTime
                        (attendance.getAbnormal())));
                rankMessages(mMessages, mMessage);
            }
        }
        return mMessages;
    }

    /**
     * Inserts before the first entry whose time is strictly lower, otherwise appends, which keeps
     * a newest-first list in order. Example: times 300, 200, 100 with a new 250 give 300, 250,
     * 200, 100; a new 100 finds nothing lower and goes last, after the existing 100.
     */
    private void rankMessages(List<MMessage> mMessages, MMessage mMessage) {
        if (!mMessages.isEmpty()) {
            boolean isInsert = false;
            for (int i = 0; i < mMessages.size(); i++) {
                MMessage temp = mMessages.get(i);
                if (mMessage.getTime() > temp.getTime()) {
                    mMessages.add(i, mMessage);
                    isInsert = true;
                    break;
                } else {
                    isInsert = false;
                }
            }
            if (!isInsert) {
                mMessages.add(mMessage);
            }
        } else {
            mMessages.add(mMessage);
        }
    }

    /**
     * Example: "abc-def" gives "abc"; "abc" with no dash, an empty string or null gives null.
     */
    private String getAttendanceTime(String abnormal) {
        if (!TextUtils.isEmpty(abnormal) && abnormal.contains("-")) {
            return abnormal.substring(0, abnormal.indexOf("-"));
        }
        return null;
    }

    private class NewsTask extends AsyncTask<Void, Void, NewsResponse> {

        @Override
        protected NewsResponse doInBackground(Void... params) {
            NewsResponse newsResponse = null;
            try {
                // Any exception from the request or the parse is only logged and leaves the result
                // null, which onPostExecute hands to ResponseUtils.isResponseSuccess.
                Response response = HttpEngine.getInstance().getNews(0, 0, 1, NewType.group_news, true);
                newsResponse = JSON.parseObject(response.body().string(), NewsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally on the worker thread, so a new news request can start before
                // onPostExecute has run.
                newsTask = null;
            }
            return newsResponse;
        }

        @Override
        protected void onPostExecute(NewsResponse baseResponse) {
            super.onPostExecute(baseResponse);
            if (!isFinish()) {
                // The header closes here because news is the last step of the chain started by the
                // pull.
                refreshComplete(true);
                if (ResponseUtils.isResponseSuccess(baseResponse)) {
                    newses = baseResponse.getData();
                } else {
                    newses = null;
                }

                // Merges with the attendances stored by the preceding AttendanceTask, so a failed
                // news fetch still shows the attendance entries on their own.
                List<MMessage> mMessages = mergeMessages(attendances, newses);
                if (mMessages.isEmpty()) {
                    noAttendance();
                } else {
                    tipsTv.setVisibility(View.GONE);
                    // The adapter is created on the first non-empty result and reused for later
                    // ones.
                    if (mMessageAdp == null) {
                        mMessageAdp = new MMessageAdp(getActivity(), mMessages);
                        messageLv.setAdapter(mMessageAdp);
                    } else {
                        mMessageAdp.refresh(mMessages);
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Resets the busy flag so a cancelled task does not block later loads.
            newsTask = null;
        }

    }

    private class AttendanceTask extends AsyncTask<Void, Void, AttendanceResponse> {

        @Override
        protected AttendanceResponse doInBackground(Void... params) {
            AttendanceResponse attendanceResponse = null;
            try {
                Response response = HttpEngine.getInstance().attendance(null);
                attendanceResponse = JSON.parseObject(response.body().string(), AttendanceResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared on the worker thread like newsTask, before onPostExecute runs.
                attendanceTask = null;
            }
            return attendanceResponse;
        }

        @Override
        protected void onPostExecute(AttendanceResponse baseResponse) {
            super.onPostExecute(baseResponse);
            if (!isFinish()) {
                // A failed attendance fetch stores null but still goes on to news, so news alone
                // can fill the list.
                if (ResponseUtils.isResponseSuccess(baseResponse)) {
                    attendances = baseResponse.getData();
                } else {
                    attendances = null;
                }
                getNews();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            attendanceTask = null;
        }
    }
}
