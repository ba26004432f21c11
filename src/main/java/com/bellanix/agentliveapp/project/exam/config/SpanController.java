/*
 * makeData rebuilds the blank list from scratch on every call and sets the spanned text on the
 * TextView. getSpanAll returns that same list, so the ith span lines up with subList.get(i).
 */
package com.bellanix.agentliveapp.project.exam.config;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean;
import com.bellanix.agentliveapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把完型填空题干中的每个空（连续三个及以上的下划线 "___"）换成一个 ReplaceSpan，按出现顺序保存。
 * 每个空至少 70dp 宽，并且放得下它的标签：序号加上该小题最长的选项。
 */
public class SpanController {
    /**
     * Greedy, so a run of six underscores is one blank, while two underscores stay plain text.
     */
    private static final Pattern BLANK = Pattern.compile("_{3,}");
    private final ArrayList<ReplaceSpan> mSpans = new ArrayList<>();

    public void makeData(Activity activity, TextView textView, String text, List<ExamBean> subList) {
        // Cleared first so indexes restart at 0 and line up with subList.
        mSpans.clear();
        if (text == null) text = "";
        SpannableString ss = new SpannableString(text);
        int minWidth = DensityUtil.dip2px(activity, 70);
        // 标签是普通的 TextView；"未做：" 比标签里的五个空格宽，量它就够了
        TextPaint labelPaint = new TextView(activity).getPaint();
        Matcher m = BLANK.matcher(text);
        while (m.find()) {
            int i = mSpans.size();
            float width = minWidth;
            // Blanks beyond subList, and sub-questions without options, keep the 70dp minimum.
            if (subList != null && i < subList.size() && subList.get(i).optionList != null) {
                for (ResponseExamBean.SectionBean.ExamListBean.OptionListBean option : subList.get(i).optionList) {
                    // Each option is measured as it would appear in its label, plus 8dp; at
                    // density 2, 70dp is 140px, so a label measuring 150px gives 150 + 16 = 166px.
                    width = Math.max(width, labelPaint.measureText((i + 1) + "未做：" + option.optionName) + DensityUtil.dip2px(activity, 8));
                }
            }
            ReplaceSpan span = new ReplaceSpan(textView, (int) Math.ceil(width));
            ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpans.add(span);
        }
        textView.setText(ss);
    }

    public ArrayList<ReplaceSpan> getSpanAll() {
        // The live list, not a copy; the next makeData clears it.
        return mSpans;
    }
}
