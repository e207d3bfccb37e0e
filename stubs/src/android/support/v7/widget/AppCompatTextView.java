// Stand-in for android.support.v7.widget.AppCompatTextView (appcompat-v7, which the served Droppy
// library needs but is not served): Droppy's menu title view builds on it; a plain TextView here.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {

    public AppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
