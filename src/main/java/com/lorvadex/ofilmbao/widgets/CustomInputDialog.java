/*
 * Asks for an account and a password in a dialog and hands both strings to the confirm listener.
 * As with the other dialogs, views are created in onCreate on first show. Touching outside does
 * not close it, so it ends through its buttons or the back key.
 */
package com.lorvadex.ofilmbao.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvadex.ofilmbao.R;

public class CustomInputDialog extends Dialog implements View.OnClickListener {
    private EditText mAccountView;
    private EditText mPasswordView;
    private Button confirmButton;
    private Button cancelButton;
    private OnConfirmListener confirmListener = null;
    private OnCancelListener cancelListener = null;


    public CustomInputDialog(Context context, OnConfirmListener confirmListener) {
        super(context, R.style.CustomDialog);
        this.confirmListener = confirmListener;
    }

    public CustomInputDialog(Context context, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        super(context, R.style.CustomDialog);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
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
            case R.id.btn_dlg_confirm:
                if (confirmListener != null) {
                    // The text is read at click time, before dismiss; an empty field gives an
                    // empty string, not null.
                    confirmListener.onConfirmClick(getAccount(), getPassword());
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
        setContentView(R.layout.dialog_input);
        setCanceledOnTouchOutside(false);
    }

    private void findView() {
        mAccountView = (EditText) findViewById(R.id.et_dlg_account);
        mPasswordView = (EditText) findViewById(R.id.et_dlg_password);
        confirmButton = (Button) findViewById(R.id.btn_dlg_confirm);
        cancelButton = (Button) findViewById(R.id.btn_dlg_cancel);
    }

    private void setListener() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Null only before onCreate has looked up the view.
     */
    private String getAccount() {
        return null != mAccountView ? mAccountView.getText().toString() : null;
    }

    private String getPassword() {
        return null != mPasswordView ? mPasswordView.getText().toString() : null;
    }

    /**
     * Returns null until the dialog has been shown; after that callers can change the field
     * directly, for example its input type.
     */
    public EditText getPasswordView() {
        return mPasswordView;
    }

    public interface OnConfirmListener {
        void onConfirmClick(String account, String password);
    }

    public interface OnCancelListener {
        void onCancelClick();
    }
}
