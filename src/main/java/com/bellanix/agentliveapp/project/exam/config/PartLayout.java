/*
 * A RelativeLayout that the user drags by a child with id scroller_handler, which it finds once
 * inflation finishes. Touches on that handle move the whole layout by the finger's raw screen
 * offset, clamped at the left, right and top edges, while the bottom stays pinned to the screen
 * height. Each accepted move is reported through TouchListener. A press released within 100 ms is
 * passed as a click to the listener set with setOnClickHanderListener. The screen size is read
 * once in the constructors and used as the drag bounds.
 */
package com.bellanix.agentliveapp.project.exam.config;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.utils.L;

/**
 * 可通过拖动手柄移动的布局
 */
public class PartLayout extends RelativeLayout {
    /**
     * 屏幕分辨率,通过getResources().getDisplayMetrics()获取
     */
    private int screenWidth; // 屏幕分辨率的宽
    private int screenHeight; // 屏幕分辨率的高


    private boolean mScrolling;
    View scrollerHandlerView; // 触控视图
    public TouchListener touchListener;

    public PartLayout(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        init();
    }

    public PartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PartLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 获取屏幕分辨率的宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewInit();
    }

    /**
     * view初始化
     */
    private void viewInit() {
        // The layout must contain a view with this id; otherwise the handle lookup gives null and
        // setting its touch listener throws.
        scrollerHandlerView = findViewById(R.id.scroller_handler);
        scrollerHandlerView.setOnTouchListener(onTouchListener);
        // 确保view可以获取到焦点
        setFocusable(true);
    }



    private OnTouchListener onTouchListener = new OnTouchListener() {
        // Raw coordinates are relative to the screen, so moving the layout under the finger does
        // not shift the reference point between events.
        int lastX, lastY; // 用来存放上一次触摸点的X，Y坐标
        long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 获取手指的坐标
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 计算手指移动了多少
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    int left = getLeft() + dx;
                    int top = getTop() + dy;
                    int right = getRight() + dx;
                    int bottom = getBottom() + dy;
                    // 设置不能出界
                    if (left < 0) {
                        left = 0;
                        right = left + getWidth();
                    }
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + getHeight();
                    }
                    // A move is applied only while the new top stays at least 300 px above the
                    // screen's bottom. Otherwise lastX and lastY are not reset, so the next move
                    // is measured from the last accepted point. The reported bottom is the shifted
                    // one, but layout uses screenHeight, so the layout's height changes with its
                    // top.
                    if (top <= screenHeight - 300) {
                        if (touchListener != null) {
                            touchListener.backTouchState(left, top, right, bottom);
                        }
                        layout(left, top, right, screenHeight);
                        // 重新设置初始坐标
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    long upTime = System.currentTimeMillis();
                    L.Li(upTime - downTime + "================================");
                    // Only a release within 100 ms of the press counts as a click, so a drag or a
                    // long hold never triggers the helper listener.
                    if ((upTime - downTime) < 100) {
                        if (mHelperClickListener != null) {
                            mHelperClickListener.onClick(v);
                        }
                    }
                    break;
            }
            // Returning false lets the handle's own onTouchEvent run as well; the move and up
            // events above arrive only if that handling accepts the down event.
            return false;
        }
    };

    View.OnClickListener mHelperClickListener;

    public void setOnClickHanderListener(View.OnClickListener listener) {
        mHelperClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScrolling = false;
                break;
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mScrolling = false;
                break;
        }

        // Every case sets false, so the layout never intercepts and the handle and other children
        // receive all touches.
        return mScrolling;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener {
        void backTouchState(int left, int top, int right, int bottom);
    }
}
