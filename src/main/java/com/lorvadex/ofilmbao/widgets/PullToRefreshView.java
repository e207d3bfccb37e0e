/*
 * Holds one scrollable content view between a header bar and a footer bar, which start hidden
 * behind negative margins. The bars are shown by scrolling the whole container; the content itself
 * is never moved. Touch handling runs in two stages: onInterceptTouchEvent watches moves until
 * pullFor decides a pull has begun, then onTouchEvent follows the finger through drag. On release
 * it either holds the bar open and calls the listener, or snaps back. The fields pulling and
 * refreshing carry this state between events.
 */
package com.lorvadex.ofilmbao.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。布局里声明的内容视图（列表或滚动视图）夹在自己添加的头部和尾部之间，
 * 头尾用负外边距藏在边界外，拖动时整体滚动把它们露出来。
 * listenerState 按位：1 = 头部（内容在顶端时下拉刷新），2 = 尾部（内容在底端时上拉加载更多），3 = 两者。
 * 拉出超过头/尾高度后松手，调用一次 onRefresh / onMore，直到 onHeaderRefreshComplete /
 * onFooterRefreshComplete 之前不再触发。
 */
public class PullToRefreshView extends LinearLayout {
    private static final int HEADER = 1;
    private static final int FOOTER = 2;

    /**
     * Each bar's height in pixels (60 dp). It is also the damped pull distance at which a release
     * triggers.
     */
    private final int barHeight;
    private final int touchSlop;
    private LinearLayout header, footer;
    private TextView headerTv, footerTv;
    private ProgressBar headerPb, footerPb;
    private OnPullDownListener listener;
    private int listenerState = HEADER | FOOTER;
    // 当前拖动的方向（HEADER/FOOTER，0 = 未拖动）和正在刷新的一方
    private int pulling;
    /**
     * The side held open and waiting for its complete call, 0 when none. While it is non-zero,
     * pullFor refuses every new pull.
     */
    private int refreshing;
    /**
     * Every move measures from this point, so a pull's offset counts from where the finger landed,
     * not from where the pull was recognised.
     */
    private float downY;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        barHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeBar();
        headerPb = (ProgressBar) header.getChildAt(0);
        headerTv = (TextView) header.getChildAt(1);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        // A negative margin equal to the bar height parks the header just above the visible area,
        // so a scroll of -barHeight shows it fully.
        lp.topMargin = -barHeight;
        addView(header, lp);
        LinearLayout bar = makeBar();
        footerPb = (ProgressBar) bar.getChildAt(0);
        footerTv = (TextView) bar.getChildAt(1);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        lp.bottomMargin = -barHeight;
        addView(bar, lp);
        // footer is assigned only after its own addView, so that call still appends at the end
        // instead of being moved in front of itself.
        footer = bar;
        setListenerState(listenerState);
    }

    /** 布局或代码添加的内容视图都插在尾部之前 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Once the footer exists, an append (index -1) or an out-of-range index takes the footer's
        // slot. Inflated children therefore land between the two bars; e.g. with 2 children, an
        // appended list goes to index 1.
        if (footer != null && (index < 0 || index >= getChildCount())) {
            index = getChildCount() - 1;
        }
        super.addView(child, index, params);
    }

    private LinearLayout makeBar() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER);
        ProgressBar pb = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        pb.setVisibility(GONE);
        bar.addView(pb);
        TextView tv = new TextView(getContext());
        tv.setTextColor(0xFF666666);
        tv.setPadding(barHeight / 6, 0, 0, 0);
        bar.addView(tv);
        return bar;
    }

    public interface OnPullDownListener {
        void onRefresh();

        void onMore();
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.listener = listener;
    }

    public void setListenerState(int state) {
        listenerState = state;
        header.setVisibility((state & HEADER) != 0 ? VISIBLE : GONE);
        footer.setVisibility((state & FOOTER) != 0 ? VISIBLE : GONE);
        setBar(HEADER, false, false);
        setBar(FOOTER, false, false);
    }

    public void onHeaderRefreshComplete() {
        complete(HEADER);
    }

    public void onFooterRefreshComplete() {
        complete(FOOTER);
    }

    private void complete(int which) {
        // Only the side that is actually held open scrolls back. Completing the other side just
        // resets its caption.
        if (refreshing == which) {
            refreshing = 0;
            scrollTo(0, 0);
        }
        setBar(which, false, false);
    }

    private void setBar(int which, boolean ready, boolean busy) {
        TextView tv = which == HEADER ? headerTv : footerTv;
        (which == HEADER ? headerPb : footerPb).setVisibility(busy ? VISIBLE : GONE);
        if (which == HEADER) {
            tv.setText(busy ? "正在刷新…" : ready ? "松开刷新" : "下拉刷新");
        } else {
            tv.setText(busy ? "正在加载…" : ready ? "松开加载更多" : "上拉加载更多");
        }
    }

    /** 内容视图：头部之后的第一个子视图 */
    private View getContent() {
        return getChildCount() > 2 ? getChildAt(1) : null;
    }

    /** 按拖动距离判断能否开始拉动：dy > 0 下拉，dy < 0 上拉 */
    private int pullFor(float dy) {
        View content = getContent();
        // Taps and movements within the system touch slop stay with the content. Nothing starts
        // while a refresh or load is pending.
        if (refreshing != 0 || Math.abs(dy) <= touchSlop) {
            return 0;
        }
        // canScrollVertically(-1) is false only when the content is at its top, so a list that is
        // still scrolled down keeps the gesture.
        if (dy > 0 && (listenerState & HEADER) != 0 && (content == null || !content.canScrollVertically(-1))) {
            return HEADER;
        }
        if (dy < 0 && (listenerState & FOOTER) != 0 && (content == null || !content.canScrollVertically(1))) {
            return FOOTER;
        }
        return 0;
    }

    /** 阻尼：拉动距离的一半，只朝拉动方向；正值露出头部，负值露出尾部 */
    private int offset(int which, float dy) {
        // The cast applies before the division. At density 2, barHeight is 120 px: a 250.4 px drag
        // gives 250 / 2 = 125 and triggers, while a 230 px drag gives 115 and snaps back. The
        // clamp stops a reversed header pull from showing the footer.
        return which == HEADER ? Math.max(0, (int) dy / 2) : Math.min(0, (int) dy / 2);
    }

    private void drag(float dy) {
        if (pulling != 0) {
            int offset = offset(pulling, dy);
            scrollTo(0, -offset);
            // The caption switches to its release prompt once the damped offset reaches a full bar
            // height.
            setBar(pulling, Math.abs(offset) >= barHeight, false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded here because the content child usually consumes the down event, so onTouchEvent
        // never sees it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            pulling = pullFor(ev.getY() - downY);
            drag(ev.getY() - downY);
        }
        // Returning true takes the gesture from the content. Later events reach onTouchEvent with
        // downY kept, so the drag continues without a jump.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            // Reached when no child took the down event. Returning true keeps the following moves
            // coming here.
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    pulling = pullFor(dy);
                }
                drag(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int which = pulling;
                pulling = 0;
                // CANCEL always snaps back. Only an UP past a full bar height starts a refresh or
                // load.
                if (which != 0 && ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset(which, dy)) >= barHeight) {
                    refreshing = which;
                    // Holds the bar exactly fully shown while busy, however far it was pulled.
                    scrollTo(0, which == HEADER ? -barHeight : barHeight);
                    setBar(which, false, true);
                    if (listener != null) {
                        if (which == HEADER) {
                            listener.onRefresh();
                        } else {
                            listener.onMore();
                        }
                    }
                } else if (refreshing == 0) {
                    scrollTo(0, 0);
                    if (which != 0) {
                        setBar(which, false, false);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
