/*
 * Builds the loading dialog entirely in code: a vertical, centred column with an indeterminate
 * spinner above a caption, on a translucent dark background. It takes its window look from
 * R.style.CustomDialog.
 */
package com.lorvadex.ofilmbao.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;

/**
 * 加载中对话框：转圈进度条加提示文字，点外部不关闭，返回键可取消
 */
public class CustomProDialog extends Dialog {

    public CustomProDialog(Context context) {
        super(context, R.style.CustomDialog);
        // 16 dp in pixels, e.g. 48 px at density 3. The caption's top padding is half of that,
        // which separates it from the spinner.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("加载中…");
        textView.setTextColor(0xFFFFFFFF);
        textView.setPadding(0, pad / 2, 0, 0);
        layout.addView(textView);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}
