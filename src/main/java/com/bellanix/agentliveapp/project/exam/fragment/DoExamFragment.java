/*
 * Renders one choice question page: title and analysis as HTML in a TextView or a WebView, one row
 * per option, and after answering the right and chosen letters, knowledge point tags, the user's
 * note and answer statistics. The parent DoExamActivity's mode drives answering. In chapter mode
 * (fromWhere 0) single choice reveals on click and multiple choice on confirm, and both then
 * record progress through the activity; other modes only store choices until a hand-in event. The
 * static helpers at the end are shared with DoExamChildFragment and keep all their state in the
 * ExamBean passed in.
 */
package com.bellanix.agentliveapp.project.exam.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseFragment;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamThemeBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamTxtSizeBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusNoteBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusUpdateHandExamBean;
import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.ThemeManager;
import com.bellanix.agentliveapp.utils.ToastUtils;
import com.bellanix.agentliveapp.view.CircleProgressView;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 选择题页面：单选(1)、多选(2)、共用选项(3)、共用题干(4)。
 * The views are assigned by DoExamFragment_ViewBinding, so the fields carry no annotations and
 * onViewClicked receives both confirm_answer and operation_content.
 */
public class DoExamFragment extends BaseFragment {
    TextView questionType;
    TextView currentPosition;
    TextView totalNum;
    LinearLayout llTop;
    WebView wvTitle;
    HtmlTextView title;
    LinearLayout optionContainer;
    TextView confirmAnswer;
    View viewDecorate2;
    TextView thinkingTitle;
    View viewDecorate3;
    TextView rightTitle;
    TextView rightAnswer;
    TextView youranswerTitle;
    TextView youranswer;
    WebView wvThinkingContent;
    HtmlTextView thinkingContent;
    TextView tvKonwledgePointTitle;
    FlexboxLayout flexKonwledgePoint;
    TextView mynoteTitle;
    TextView mynoteContent;
    CircleProgressView circleView;
    TextView txtProgress;
    TextView operationContent;
    LinearLayout llExamHide;
    RelativeLayout rlRoot;
    LinearLayout config;
    TextView tvDonum;
    TextView tvTotalRate;
    TextView tvCollectNum;

    /**
     * Cast from getActivity(), so this fragment only works inside DoExamActivity; its fromWhere,
     * mIsDoOver and record methods drive every answer.
     */
    DoExamActivity mActivity;
    /**
     * Deserialized from the arguments; yourAnswers, rightAnswers, isDone and isDoneRight on it are
     * changed in place as the user answers.
     */
    ExamBean examBean;
    ArrayList<TextView> mOptionTVs = new ArrayList<>();
    /**
     * Knowledge point tags made by showResult, kept so changeUITxtSize can size them.
     */
    ArrayList<TextView> mTagTVs = new ArrayList<>();
    /**
     * Default colour for WebView pages until setTheme replaces it with the theme colour.
     */
    int mTxtColor = Color.parseColor("#3a4c55");

    public static DoExamFragment getInstance(ExamBean examBean) {
        DoExamFragment fragment = new DoExamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_EXTRA_ENTITY", examBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_doexam;
    }

    @Override
    public void initContentView(View viewContent) {
        // Registered with the view and released in onDestroyView, so events never meet unbound views.
        EventBus.getDefault().register(this);
        mActivity = (DoExamActivity) getActivity();
        examBean = (ExamBean) getArguments().getSerializable("BUNDLE_EXTRA_ENTITY");
        // With no bean the views keep their layout defaults and the event handlers do nothing.
        if (examBean == null) return;
        if (examBean.examType == 1) {
            questionType.setText("题型：单选题");
        } else if (examBean.examType == 2) {
            questionType.setText("题型：多选题");
        } else if (examBean.examType == 3) {
            questionType.setText("题型：共用选项");
        } else if (examBean.examType == 4) {
            questionType.setText("题型：共用题干");
        }
        // currentNum is shown plus one, so 0 shows 1.
        currentPosition.setText(String.valueOf(examBean.currentNum + 1));
        totalNum.setText("/" + examBean.totalNum);

        // Wrapping lets many knowledge tags flow onto several lines.
        flexKonwledgePoint.setFlexWrap(FlexWrap.WRAP);
        mOptionTVs = addOptions(mContext, examBean, optionContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick((Integer) v.getTag());
            }
        });
        // 只有章节模式下的多选题需要确认按钮，模拟考试中选项随点随记
        confirmAnswer.setVisibility(examBean.examType == 2 && mActivity.fromWhere == 0 ? View.VISIBLE : View.GONE);
        llExamHide.setVisibility(View.GONE);
        showNote();
        // setTheme runs before showHtml, so a WebView title is loaded with the theme colour rather
        // than the default mTxtColor.
        setTheme();
        showHtml(examBean.examTitle, title, wvTitle);
        changeUITxtSize(SPUtils.getInstance("SP_NAME_APP").getInt("DO_PAPER_TXT_SIZE", 1));
        if (isLocked()) {
            showResult();
        } else {
            paintOptions(examBean, mOptionTVs, false);
        }
    }

    /**
     * 章节模式答完即锁定；模拟考试交卷后锁定
     */
    private boolean isLocked() {
        return mActivity.fromWhere == 0 ? examBean.isDone : mActivity.mIsDoOver;
    }

    private void onOptionClick(int index) {
        if (isLocked()) return;
        ArrayList<Integer> answers = examBean.yourAnswers;
        if (examBean.examType == 2) {//多选：切换选中状态，章节模式等确认后再判题
            if (answers.contains(index)) {
                // Removes by value: with answers [0, 2] a click on 2 leaves [0], whereas remove(2)
                // would remove by position and fail.
                answers.remove(Integer.valueOf(index));
            } else {
                answers.add(index);
            }
            // Other modes judge on every toggle, so isDone and isDoneRight match the current
            // selection whenever the bean is read.
            if (mActivity.fromWhere != 0) judge(examBean);
            paintOptions(examBean, mOptionTVs, false);
            return;
        }
        answers.clear();
        answers.add(index);
        judge(examBean);
        // Single choice in chapter mode reveals at once; in other modes the choice is only
        // highlighted.
        if (mActivity.fromWhere == 0) {
            afterAnswer();
        } else {//模拟考试只记录答案，不显示对错
            paintOptions(examBean, mOptionTVs, false);
        }
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.operation_content) {
            // Opens the activity's operation dialog for this question, whether or not it is
            // locked.
            mActivity.showOperationContentDialog(examBean);
        } else if (view.getId() == R.id.confirm_answer) {
            if (isLocked()) return;
            // Confirming with nothing selected only toasts and leaves the question open.
            if (examBean.yourAnswers.isEmpty()) {
                ToastUtils.ToastShort(mContext, "请先选择答案");
                return;
            }
            judge(examBean);
            afterAnswer();
        }
    }

    /**
     * 章节模式答题后：显示结果，记录做题，上报进度；开启自动下一题且答对时翻页
     */
    private void afterAnswer() {
        showResult();
        // The record and statistics calls follow showResult, which has just re-judged the bean.
        mActivity.saveDoneRecord();
        mActivity.saveChapterStatistics(examBean.isDoneRight, examBean.examId);
        if (examBean.examType == 3 || examBean.examType == 4) {
            // Shared-option and shared-stem questions (types 3 and 4) report progress for their
            // group through the whole bean; other types report the exam id with 1 for right and 0
            // for wrong.
            mActivity.dealGroupExamDoExamProgress(examBean);
        } else {
            mActivity.submitDoExamProgress(examBean.examId, examBean.isDoneRight ? 1 : 0);
        }
        if (examBean.isDoneRight && SPUtils.getInstance("SP_NAME_APP").getBoolean("SP_IS_AUTO_NEXT", false)) {
            // Unlike the child fragment, which posts an event, this page asks the activity to page
            // on directly.
            mActivity.goNext();
        }
    }

    private void showResult() {
        judge(examBean);
        paintOptions(examBean, mOptionTVs, true);
        // The confirm button is hidden once the result shows, so a multiple choice cannot be
        // confirmed twice.
        confirmAnswer.setVisibility(View.GONE);
        llExamHide.setVisibility(View.VISIBLE);
        rightAnswer.setText(letters(examBean.rightAnswers));
        youranswer.setText(letters(examBean.yourAnswers));
        boolean hasResolution = !TextUtils.isEmpty(examBean.examResolution);
        thinkingTitle.setVisibility(hasResolution ? View.VISIBLE : View.GONE);
        thinkingContent.setVisibility(View.GONE);
        wvThinkingContent.setVisibility(View.GONE);
        if (hasResolution) showHtml(examBean.examResolution, thinkingContent, wvThinkingContent);

        //知识点，按分隔符拆成标签
        flexKonwledgePoint.removeAllViews();
        mTagTVs.clear();
        if (!TextUtils.isEmpty(examBean.examPoint)) {
            // Splits on runs of ASCII or full-width commas and semicolons, 、, | and whitespace, so
            // 函数，极限; 导数 gives three tags; a leading separator yields an empty first piece, which
            // the next line skips.
            for (String point : examBean.examPoint.split("[,，;；、|\\s]+")) {
                if (point.isEmpty()) continue;
                TextView tag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_exam_point, flexKonwledgePoint, false);
                tag.setText(point);
                flexKonwledgePoint.addView(tag);
                mTagTVs.add(tag);
            }
        }
        // The title and the tag area hide together when no tag was made.
        int tagVisibility = mTagTVs.isEmpty() ? View.GONE : View.VISIBLE;
        tvKonwledgePointTitle.setVisibility(tagVisibility);
        flexKonwledgePoint.setVisibility(tagVisibility);

        //统计：examWrongRate 是百分数
        int wrongRate = Math.round(examBean.examWrongRate);
        circleView.setMaxProgress(100);
        circleView.setProgress(100 - wrongRate);
        txtProgress.setText("正确率\n" + (100 - wrongRate) + "%");
        tvDonum.setText("作答 " + examBean.totalAnswerNum + " 次");
        tvTotalRate.setText("易错率 " + wrongRate + "%");
        tvCollectNum.setText("收藏 " + examBean.examCollectNum + " 次");
        // Re-applied because the tags were just created at default size and need the size-minus-2
        // rule.
        changeUITxtSize(SPUtils.getInstance("SP_NAME_APP").getInt("DO_PAPER_TXT_SIZE", 1));
    }

    private void showNote() {
        // Title and content show or hide together; the text is set either way.
        int visibility = TextUtils.isEmpty(examBean.examNote) ? View.GONE : View.VISIBLE;
        mynoteTitle.setVisibility(visibility);
        mynoteContent.setVisibility(visibility);
        mynoteContent.setText(examBean.examNote);
    }

    /**
     * 含表格或内联样式的 HTML 交给 WebView，其余用 HtmlTextView 显示
     */
    private void showHtml(String html, HtmlTextView textView, WebView webView) {
        if (html == null) html = "";
        if (needsWeb(html)) {
            textView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            loadWeb(webView, html, mTxtColor);
        } else {
            webView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            // Newlines become <br/> because HTML rendering would otherwise fold them into spaces.
            textView.setHtml(html.replace("\n", "<br/>"), new HtmlHttpImageGetter(textView, true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUpdateHandExamBean entity) {
        // Chapter mode ignores hand-in, since its results are shown per question as they are
        // answered.
        if (examBean != null && mActivity.fromWhere != 0) showResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void note(EventBusNoteBean bean) {
        if (bean == null || examBean == null) return;
        // Notes on grouped questions (types 3 and 4) belong to the group, so they match on
        // parentId; others match on examId.
        int id = (examBean.examType == 3 || examBean.examType == 4) ? examBean.parentId : examBean.examId;
        if (bean.examId == id) {
            examBean.examNote = bean.note;
            showNote();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void theme(EventBusExamThemeBean bean) {
        if (examBean != null) setTheme();
    }

    private void setTheme() {
        int uiBg = getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.ui_bg));
        int line = getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.line_color));
        mTxtColor = getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.exam_txt));
        // The page root takes theme_bg while the panels take ui_bg.
        rlRoot.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.theme_bg)));
        llTop.setBackgroundColor(uiBg);
        llExamHide.setBackgroundColor(uiBg);
        config.setBackgroundColor(uiBg);
        viewDecorate2.setBackgroundColor(line);
        viewDecorate3.setBackgroundColor(line);
        for (TextView tv : new TextView[]{title, thinkingTitle, rightTitle,
                rightAnswer, youranswerTitle, youranswer, thinkingContent, tvKonwledgePointTitle, mynoteTitle,
                mynoteContent, txtProgress, tvDonum, tvTotalRate, tvCollectNum}) {
            tv.setTextColor(mTxtColor);
        }
        // WebView 中的文字颜色写在页面里，换主题时重新加载
        if (wvTitle.getVisibility() == View.VISIBLE) loadWeb(wvTitle, examBean.examTitle, mTxtColor);
        if (wvThinkingContent.getVisibility() == View.VISIBLE) loadWeb(wvThinkingContent, examBean.examResolution, mTxtColor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void txtSize(EventBusExamTxtSizeBean bean) {
        // A level of -1 carries no size and leaves the text as it is.
        if (bean != null && bean.txtSizeModel != -1 && examBean != null) {
            changeUITxtSize(bean.txtSizeModel);
        }
    }

    private void changeUITxtSize(int txtSizeModel) {
        int size = txtSize(txtSizeModel);
        for (TextView tv : new TextView[]{title, confirmAnswer, thinkingTitle, rightTitle, rightAnswer,
                youranswerTitle, youranswer, thinkingContent, tvKonwledgePointTitle, mynoteTitle, mynoteContent}) {
            tv.setTextSize(size);
        }
        for (TextView tv : mOptionTVs) tv.setTextSize(size);
        // Tags are 2sp smaller than the rest, e.g. level 1 gives 16sp text and 14sp tags.
        for (TextView tv : mTagTVs) tv.setTextSize(size - 2);
        // Both WebViews take the same number as their default font size, so HTML follows the level
        // whichever view shows it.
        wvTitle.getSettings().setDefaultFontSize(size);
        wvThinkingContent.getSettings().setDefaultFontSize(size);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // ---- shared with DoExamChildFragment ----

    static final int[] OPTION_BG = {R.drawable.shape_exam_opt_normal, R.drawable.shape_exam_opt_checked,
            R.drawable.shape_exam_opt_right, R.drawable.shape_exam_opt_error};

    static List<ResponseExamBean.SectionBean.ExamListBean.OptionListBean> options(ExamBean bean) {
        // A null option list counts as empty, so every loop over the options does nothing.
        if (bean.optionList == null) return Collections.emptyList();
        return bean.optionList;
    }

    /**
     * 由选项的 optionIsRight 得出正确答案；作答与正确答案集合完全一致才算对
     */
    static void judge(ExamBean bean) {
        List<ResponseExamBean.SectionBean.ExamListBean.OptionListBean> options = options(bean);
        // rightAnswers is rebuilt from scratch in ascending index order on each call, so judging
        // again gives the same result.
        bean.rightAnswers.clear();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).optionIsRight) bean.rightAnswers.add(i);
        }
        // Sorting makes the check order-free: chosen [2, 0] becomes [0, 2], equals right [0, 2]
        // and counts as right, while [0] alone does not.
        Collections.sort(bean.yourAnswers);
        // An empty answer list is neither done nor right.
        bean.isDone = !bean.yourAnswers.isEmpty();
        bean.isDoneRight = bean.isDone && bean.yourAnswers.equals(bean.rightAnswers);
    }

    static ArrayList<TextView> addOptions(Context context, ExamBean bean, LinearLayout container, View.OnClickListener listener) {
        ArrayList<TextView> tvs = new ArrayList<>();
        // Clearing first lets the same container be filled again without duplicate rows.
        container.removeAllViews();
        List<ResponseExamBean.SectionBean.ExamListBean.OptionListBean> options = options(bean);
        for (int i = 0; i < options.size(); i++) {
            ResponseExamBean.SectionBean.ExamListBean.OptionListBean option = options.get(i);
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_exam_option, container, false);
            // The letter and the text go through Html.fromHtml, so option content may carry HTML
            // markup; a null name shows only the letter.
            tv.setText(Html.fromHtml(letter(i) + ". " + (option.optionName == null ? "" : option.optionName)));
            // The tag is the option's index, which the click listeners cast back to Integer.
            tv.setTag(i);
            tv.setOnClickListener(listener);
            container.addView(tv);
            tvs.add(tv);
        }
        return tvs;
    }

    /**
     * 未出结果时只标出所选；出结果后正确选项为绿，选错的为红
     */
    static void paintOptions(ExamBean bean, List<TextView> tvs, boolean result) {
        for (int i = 0; i < tvs.size(); i++) {
            boolean chosen = bean.yourAnswers.contains(i);
            int state = chosen ? 1 : 0;
            // With results shown, right options take state 2 whether chosen or not, chosen wrong
            // ones state 3 and the rest 0; e.g. right [1] and chosen [0] paint A red and B green.
            // The state indexes OPTION_BG.
            if (result) state = bean.rightAnswers.contains(i) ? 2 : (chosen ? 3 : 0);
            TextView tv = tvs.get(i);
            tv.setBackgroundResource(OPTION_BG[state]);
            // Rows in state 0 keep the dark text colour; every coloured background gets white
            // text.
            tv.setTextColor(state == 0 ? Color.parseColor("#3a4c55") : Color.WHITE);
        }
    }

    /**
     * 选项按顺序标为 A、B、C……（optionName 是选项内容）
     */
    static String letter(int index) {
        // Index 0 gives A, index 2 gives C.
        return String.valueOf((char) ('A' + index));
    }

    static String letters(List<Integer> indexes) {
        StringBuilder sb = new StringBuilder();
        for (int index : indexes) sb.append(letter(index));
        // For example [0, 2] gives AC; an empty list gives 未作答.
        return sb.length() == 0 ? "未作答" : sb.toString();
    }

    static boolean needsWeb(String html) {
        // (?is) makes the match case-insensitive and lets . cross newlines, so <TABLE> or a style
        // attribute on any line sends the HTML to a WebView; matches() needs the whole string,
        // hence the .* at both ends.
        return html != null && html.matches("(?is).*(<table|<style|style\\s*=).*");
    }

    static void loadWeb(WebView webView, String html, int color) {
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Only the RGB part of the colour is kept: 0xFF3A4C55 becomes color:#3A4C55; the
        // transparent background lets the themed view behind the WebView show through.
        String css = String.format("<body style=\"margin:0;color:#%06X\">", 0xFFFFFF & color);
        webView.loadDataWithBaseURL(null, css + html + "</body>", "text/html", "utf-8", null);
    }

    /**
     * 字号档位 0 到 5 对应 14 到 24sp，其余为 16sp
     */
    static int txtSize(int txtSizeModel) {
        // For example level 3 gives 20, while -1 or 6 gives 16.
        return txtSizeModel >= 0 && txtSizeModel <= 5 ? 14 + 2 * txtSizeModel : 16;
    }
}
