package com.bellanix.agentliveapp.project.exam.config;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.bellanix.agentliveapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把完型填空题干中的每个空（连续三个及以上的下划线 "___"）换成一个 ReplaceSpan，按出现顺序保存。
 */
public class SpanController {
    private static final Pattern BLANK = Pattern.compile("_{3,}");
    private final ArrayList<ReplaceSpan> mSpans = new ArrayList<>();

    public void makeData(Activity activity, TextView textView, String text) {
        mSpans.clear();
        if (text == null) text = "";
        SpannableString ss = new SpannableString(text);
        int width = DensityUtil.dip2px(activity, 70);
        Matcher m = BLANK.matcher(text);
        while (m.find()) {
            ReplaceSpan span = new ReplaceSpan(textView, width);
            ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpans.add(span);
        }
        textView.setText(ss);
    }

    public ArrayList<ReplaceSpan> getSpanAll() {
        return mSpans;
    }
}
