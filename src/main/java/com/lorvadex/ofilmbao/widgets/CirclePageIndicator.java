/*
 * Draws one dot per pager page. It registers itself as the pager's page change listener, records
 * the selected page, redraws, and passes every callback on to an optional listener set by
 * setOnPageChangeListener. Width follows the adapter's count, so notifyDataSetChanged requests a
 * new layout as well as a redraw. setViewPager must come before setCurrentItem.
 */
package com.lorvadex.ofilmbao.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个圆点，当前页实心，其余空心
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A 4 dp radius in pixels, for example 8 at density 2.
        radius = 4 * density;
        fillPaint.setColor(0xFFFFFFFF);
        strokePaint.setColor(0xFF999999);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
    }

    private int getCount() {
        // 0 without a pager or adapter, which measures to padding plus 2 px wide.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Detaches from the previous pager so it no longer drives this view.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Reads the item back rather than trusting the argument, since the pager may clamp it to
        // its range.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Dots are 2r wide with 2r gaps, plus 2 px for the stroke: 3 pages at r = 8 px give 48 +
        // 32 + 2 = 82 px plus padding.
        int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * 2 * radius + 2);
        int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + radius + 1;
        for (int i = 0; i < getCount(); i++) {
            // Centers are 4r apart, one diameter plus one gap; the extra pixel keeps the stroke
            // inside the view.
            float cx = getPaddingLeft() + radius + 1 + i * 4 * radius;
            if (i == currentPage) {
                // The current dot is filled first and the ring is stroked over it, so every dot
                // has the same outline.
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }
}
