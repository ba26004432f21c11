/*
 * Stand-in for the video player SDK that the replay screen (PlayOverBuyVideoActivity) plays with.
 * No media is decoded: it keeps the video id and play auth it was handed, runs a play clock
 * bounded by the clip length, and draws a black box with its state and position. The API
 * stand-in's catalogue carries no video lengths, so every video counts as a CLIP_LENGTH clip.
 */
package com.bellanix.agentliveapp.stubs.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class PlayerView extends View {
    public static final long CLIP_LENGTH = 10 * 60 * 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String vid;
    private String playAuth;
    private long duration;
    private long position;
    private long startedAt;
    private boolean playing;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /** Prepares the video; the position goes back to 0. */
    public void setAuth(String vid, String playAuth) {
        this.vid = vid;
        this.playAuth = playAuth;
        duration = CLIP_LENGTH;
        position = 0;
        playing = false;
        invalidate();
    }

    /** Does nothing without a play auth or at the end of the video. */
    public void start() {
        if (TextUtils.isEmpty(playAuth) || playing || position >= duration)
            return;
        startedAt = SystemClock.elapsedRealtime();
        playing = true;
        invalidate();
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        invalidate();
    }

    public boolean isPlaying() {
        return playing && getCurrentPosition() < duration;
    }

    /** Milliseconds played, never past the length. */
    public long getCurrentPosition() {
        long pos = playing ? position + SystemClock.elapsedRealtime() - startedAt : position;
        return Math.min(pos, duration);
    }

    public long getDuration() {
        return duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        String state;
        if (TextUtils.isEmpty(playAuth)) {
            state = "加载中";
        } else {
            long pos = getCurrentPosition() / 1000;
            state = (isPlaying() ? "播放中 " : pos >= duration / 1000 ? "播放完毕 " : "已暂停 ")
                    + vid + "  " + pos / 60 + ":" + String.format("%02d", pos % 60)
                    + " / " + duration / 1000 / 60 + ":" + String.format("%02d", duration / 1000 % 60);
        }
        canvas.drawText(state, getWidth() / 2f, getHeight() / 2f, paint);
        if (isPlaying())
            postInvalidateDelayed(1000);
    }
}
