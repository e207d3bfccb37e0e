/*
 * Shows one month's salary summary and lets the user pick another month or open the full
 * breakdown. underCreate builds a year-month picker and starts the first WageTask with a null
 * month. The task's result sets the two headline figures and keeps every returned row in wages for
 * WageInfoActivity. If the opening request fails, it steps back month by month. wageTask and count
 * are the shared state: the first limits loading to one request at a time, and the second drives
 * the fallback and the label.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePopupWindow;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.Wage;
import com.lorvadex.ofilmbao.model.WageResponse;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class WageActivity extends BaseActivity {
    private TimePopupWindow pwTime;
    private TextView dateTv, getTv, totalTv;

    private TextView infoBtn;
    private ImageButton dateBtn;

    private WageTask wageTask;
    private List<Wage> wages;

    /**
     * Number of months back from now, used for the shown label and the fallback requests. It is 1
     * at start and becomes 0 after any successful response, so later failures no longer fall back.
     */
    private int count = 1;

    public void onClick(View v) {
        // Taps flagged by Utils.isFastDoubleClick are dropped before either action runs.
        if (!Utils.isFastDoubleClick()) {
            if (v == dateBtn) {
                pwTime.showAtLocation(dateBtn, Gravity.BOTTOM, 0, 0, new Date());
            } else if (v == infoBtn) {
                skipToWageInfo();
            }
        }
    }

    private void skipToWageInfo() {
        // wages is null until a successful response and is reset after a failed one, so the detail
        // screen opens only while rows are held.
        if (wages != null) {
            Intent intent = new Intent(this, WageInfoActivity.class);
            intent.putExtra("WAGE", (Serializable) wages);
            startActivity(intent);
        }
    }

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_wage);
        setPagerTitle(getString(R.string.personal_salary));
    }

    @Override
    public void findView() {
        dateBtn = (ImageButton) findViewById(R.id.btn_wage_date);
        infoBtn = (TextView) findViewById(R.id.btn_wage_info);
        dateTv = (TextView) findViewById(R.id.tv_wage_date);
        getTv = (TextView) findViewById(R.id.tv_wage_get);
        totalTv = (TextView) findViewById(R.id.tv_wage_total);

        // The label starts one month back, the same offset the fallback steps from when the
        // opening request fails.
        dateTv.setText(DateUtil.getLastMonth(count, "MM月份"));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void underCreate() {
        initTimePicker();
        exeTask(null);
    }

    private void initTimePicker() {
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH);
        pwTime.setTime(new Date());
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                try {
                    dateTv.setText(DateUtil.getTime(date, "MM月份"));
                    // The label changes at once, but exeTask drops the request for the chosen
                    // month if a load is still running.
                    exeTask(DateUtil.getTimeYYMM(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void exeTask(String date) {
        // Only one WageTask runs at a time; a call made while one is in flight is ignored, not
        // queued.
        if (wageTask == null) {
            wageTask = new WageTask();
            wageTask.execute(date);
        }
    }

    /**
     * The success path enlarges both figures and narrows getTv's margins, so these sizes and
     * margins restore the no-data layout before the tip text goes in.
     */
    private void displayNull() {
        totalTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        getTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        Resolution.setViewMarginTopAndBottom(getTv, 90, 90);

        totalTv.setText(getString(R.string.tips_no_data));
        getTv.setText(getString(R.string.tips_no_data));
    }

    private class WageTask extends AsyncTask<String, Void, WageResponse> {
        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected WageResponse doInBackground(String... params) {
            WageResponse wageResponse = null;

            try {
                Response response = HttpEngine.getInstance().getWage(params[0]);
                wageResponse = JSON.parseObject(response.body().string(), WageResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                wageTask = null;
            }

            return wageResponse;
        }

        @Override
        protected void onPostExecute(WageResponse response) {
            // This is cleared before any exeTask call below, which would otherwise see a running
            // task and skip the fallback request.
            wageTask = null;
            if (!isFinishing()) {
                cancelDialog();
                if (ResponseUtils.isResponseSuccess(response)) {
                    // Zero blocks the fallback branch, so once any month has loaded, a later
                    // failed month shows no data instead of stepping back.
                    count = 0;
                    wages = response.getData();
                    if (wages != null && !wages.isEmpty()) {
                        for (Wage wage : wages) {
                            // Names are trimmed before comparing. Only these two rows reach the
                            // summary; the rest are seen only in WageInfoActivity.
                            if (TextUtils.equals("应发合计", wage.getColName().trim())) {
                                totalTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                                totalTv.setText(wage.getColValue());
                            } else if (TextUtils.equals("实发合计", wage.getColName().trim())) {
                                getTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
                                Resolution.setViewMarginTopAndBottom(getTv, 50, 50);
                                getTv.setText(wage.getColValue());
                            }
                        }
                    } else {
                        displayNull();
                    }
                } else {
                    wages = null;
                    // Fall back to earlier months, up to three in total
                    if (count > 0 && count < 3) {
                        // Example: the opening request fails with count 1, so count becomes 2 and
                        // the month two back is requested. If that fails, count becomes 3 and the
                        // month three back is requested. A third failure finds count at 3 and
                        // shows no data.
                        count++;
                        dateTv.setText(DateUtil.getLastMonth(count, "MM月份"));
                        exeTask(DateUtil.getLastMonth(count, "yyyyMM"));
                    } else {
                        displayNull();
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            wageTask = null;
        }
    }
}
