/*
 * Shows a bottom menu with a report button and a cancel button. onCreate sets the content, turns
 * the window into a full-width strip pinned to the bottom, then wires the buttons; report calls
 * the listener before dismissing, cancel just dismisses, and touching outside also closes it.
 */
package com.lorvadex.ofilmbao.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lorvadex.ofilmbao.R;

public class CustomMenuDialog extends AlertDialog implements View.OnClickListener {
    private Button mReportButton;
    private Button mCancelButton;

    private OnReportListener onReportListener = null;

    public CustomMenuDialog(Context context, OnReportListener reportListener) {
        super(context, R.style.CustomMenuDialog);
        this.onReportListener = reportListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        findView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_menu_report:
                if (onReportListener != null) {
                    onReportListener.onReportClick();
                }
                dismiss();
                break;
            case R.id.btn_dialog_menu_cancel:
                dismiss();
                break;

        }
    }

    private void init() {
        setContentView(R.layout.dialog_menu);
        setCanceledOnTouchOutside(true);
        setFullScreen();
    }

    private void setFullScreen() {
        try {
            Window win = getWindow();
            // The window's decor view has padding by default; clearing it lets the MATCH_PARENT
            // width reach the screen edges.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            // Setting these in onCreate, after setContentView, makes them apply to the first show;
            // any failure is caught and the dialog keeps its default placement.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        mReportButton = (Button) findViewById(R.id.btn_dialog_menu_report);
        mCancelButton = (Button) findViewById(R.id.btn_dialog_menu_cancel);
    }

    private void setListener() {
        mReportButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }


    public interface OnReportListener {
        void onReportClick();
    }

}
