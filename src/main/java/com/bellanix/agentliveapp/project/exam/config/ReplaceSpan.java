/*
 * Draws a fixed-width underline in place of the spanned text and, on every draw, records where
 * that blank lies in the TextView's parent.
 */
package com.bellanix.agentliveapp.project.exam.config;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * 完型填空题干中的一个空：画一条固定宽度的下划线，代替原来的空白标记。
 * mBGLocation 在第一次绘制后才有值，坐标相对于题干 TextView 的父布局，是这个空所在文字本身的范围
 * （基线加上字体的上升和下降），不含行间距。
 */
public class ReplaceSpan extends ReplacementSpan {

    public static class BGLocation {
        public float left, top, right, bottom;
    }

    public BGLocation mBGLocation;
    private final TextView mTextView;
    private final int mWidth;

    public ReplaceSpan(TextView textView, int width) {
        mTextView = textView;
        mWidth = width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Filling fm with the paint's own metrics keeps the line as tall as ordinary text; the
        // returned width ignores the replaced characters.
        if (fm != null) paint.getFontMetricsInt(fm);
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The line sits half the descent below the baseline, between the baseline and the bottom
        // of descenders.
        float lineY = y + paint.descent() / 2;
        float oldWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(2f);
        canvas.drawLine(x, lineY, x + mWidth, lineY, paint);
        // The paint is shared with the rest of the text, so its stroke width is put back after
        // drawing.
        paint.setStrokeWidth(oldWidth);
        // 绘制坐标以文字区域为原点，加上 TextView 的位置和内边距，换算成父布局中的坐标
        float dx = mTextView.getLeft() + mTextView.getTotalPaddingLeft();
        float dy = mTextView.getTop() + mTextView.getTotalPaddingTop();
        BGLocation location = new BGLocation();
        location.left = dx + x;
        location.top = dy + y + paint.ascent();
        location.right = dx + x + mWidth;
        location.bottom = dy + y + paint.descent();
        // A new object is assigned on each draw, so a reference kept from an earlier draw is not
        // updated.
        mBGLocation = location;
    }
}
