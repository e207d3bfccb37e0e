/*
 * Shows a message dialog with an optional title and either one confirm button or a confirm and
 * cancel pair. Constructors only store the text and listeners; the views exist only after
 * onCreate, which runs when the dialog is first shown, and init, findView and setListener must run
 * in that order: content view first, then lookups, then click listeners. The setters update the
 * stored field and also the view once it exists.
 */
package com.lorvadex.ofilmbao.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;

/**
 * 通用自定义对话框
 */

public class CustomDialog extends AlertDialog implements View.OnClickListener {
    private TextView contextTextView;
    private TextView titleTextView;
    private Button confirmButton, confirmButton1;
    private Button cancelButton;
    private String hintInfo;
    private String title;

    private OnConfirmListener confirmListener = null;
    private OnCancelListener cancelListener = null;

    public CustomDialog(Context context, String hintInfo, OnConfirmListener confirmListener) {
        super(context, R.style.CustomDialog);
        this.hintInfo = hintInfo;
        this.confirmListener = confirmListener;
    }

    public CustomDialog(Context context, String hintInfo, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        super(context, R.style.CustomDialog);
        this.hintInfo = hintInfo;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public CustomDialog(Context context, String title, String hintInfo, OnConfirmListener confirmListener) {
        super(context, R.style.CustomDialog);
        this.hintInfo = hintInfo;
        this.confirmListener = confirmListener;
        this.title = title;
    }

    public CustomDialog(Context context, String title, String hintInfo, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        super(context, R.style.CustomDialog);
        this.hintInfo = hintInfo;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.title = title;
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
        // Both confirm buttons share one handler, so whichever layout is showing, the confirm
        // listener is called the same way. The listener runs before dismiss.
        switch (v.getId()) {
            case R.id.btn_dlg_confirm1:
            case R.id.btn_dlg_confirm:
                if (confirmListener != null) {
                    confirmListener.onConfirmClick();
                }
                dismiss();
                break;
            case R.id.btn_dlg_cancel:
                if (cancelListener != null) {
                    cancelListener.onCancelClick();
                }
                dismiss();
                break;
        }
    }

    private void init() {
        setContentView(R.layout.dialog_custom);
        // Touching outside closes the dialog without calling cancelListener, which only the cancel
        // button triggers.
        setCanceledOnTouchOutside(true);
    }

    private void findView() {
        contextTextView = (TextView) findViewById(R.id.txt_dlg_context);
        contextTextView.setText(hintInfo);
        titleTextView = (TextView) findViewById(R.id.txt_dlg_title);
        // A title is shown only when non-empty, and then the content area gets a white background.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
            contextTextView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }

        confirmButton1 = (Button) findViewById(R.id.btn_dlg_confirm1);
        confirmButton = (Button) findViewById(R.id.btn_dlg_confirm);
        cancelButton = (Button) findViewById(R.id.btn_dlg_cancel);
        // Passing a cancel listener is what selects the two-button layout; without one only
        // confirmButton1 is shown and there is no cancel button.
        if (cancelListener != null) {
            confirmButton1.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            confirmButton1.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        confirmButton.setOnClickListener(this);
        confirmButton1.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setHintInfo(String hintInfo) {
        // Before the dialog is shown contextTextView is still null, so setText throws and is
        // caught; the stored text is applied later by findView.
        this.hintInfo = hintInfo; // 对话框显示前调用时，显示时使用
        try {
            contextTextView.setText(hintInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMTitle(String title) {
        this.title = title; // 对话框显示前调用时，显示时使用
        try {
            titleTextView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gravity is not stored, so it only takes effect once the dialog has been created; an earlier
     * call is swallowed by the catch.
     */
    public void setContentGravity(int gravity) {
        try {
            contextTextView.setGravity(gravity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnConfirmListener {
        void onConfirmClick();
    }

    public interface OnCancelListener {
        void onCancelClick();
    }
}
