// Stand-in for android.support.v7.widget.AppCompatImageView (appcompat-v7, which the served Droppy
// library needs but is not served): Droppy's menu icon view builds on it; a plain ImageView here.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
