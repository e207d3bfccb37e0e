// Stand-in for com.baidu.mapapi.map.MapView (Baidu map SDK, a native tile renderer): a plain
// background with each marker drawn as a dot and its title, placed by its offset from the map
// centre (a marker at the centre sits in the middle of the view).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    /** Screen pixels per degree, about one pixel per metre. */
    private static final float PX_PER_DEGREE = 100000f;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        dot.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        text.setColor(Color.rgb(0x21, 0x21, 0x21));
        text.setTextSize(16 * d);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These three are empty here; the SDK's MapView needs them forwarded from the host's lifecycle
     * to pause and release its renderer.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 8 * getResources().getDisplayMetrics().density;
        for (MarkerOptions m : map.markers) {
            float x = getWidth() / 2f, y = getHeight() / 2f;
            if (map.center != null && m.position != null) {
                // Uses a fixed flat scale with no zoom or map projection, unlike the SDK.
                x += (float) (m.position.longitude - map.center.longitude) * PX_PER_DEGREE;
                y -= (float) (m.position.latitude - map.center.latitude) * PX_PER_DEGREE;
            }
            canvas.drawCircle(x, y, r, dot);
            if (m.title != null) {
                canvas.drawText(m.title, x, y - 2 * r, text);
            }
        }
    }
}
