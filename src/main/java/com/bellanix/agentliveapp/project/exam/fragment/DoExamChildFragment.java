/*
 * Shows one single-choice sub-question of a cloze or reading group inside its parent page,
 * building, judging and painting the option rows with DoExamFragment's shared helpers. In chapter
 * mode (fromWhere 0) a click judges, reveals the answer and analysis, records progress through
 * DoExamActivity and may ask the parent to page on. In other modes it only records the choice
 * until the activity reports the paper handed in. Theme, text size and hand-in changes arrive as
 * EventBus events between initContentView and onDestroyView.
 */
package com.bellanix.agentliveapp.project.exam.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.bellanix.agentliveapp.project.model.eventbus.EventBusGoNextBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusSelectedBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusUpdateHandExamBean;
import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.TextViewContainImgWrapper;
import com.bellanix.agentliveapp.utils.ThemeManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 完型填空(9)和阅读理解(10)中的一道小题（单选）。
 * The views are assigned by DoExamChildFragment_ViewBinding, so the fields carry no annotations.
 * The parent page learns of each answer through EventBusSelectedBean(parentId, index) and pages on
 * with EventBusGoNextBean(parentId).
 */
public class DoExamChildFragment extends BaseFragment {
    TextView questionType;
    TextView currentPosition;
    TextView totalNum;
    LinearLayout llTop;
    TextView title;
    LinearLayout optionContainer;
    TextView confirmAnswer;
    View viewDecorate2;
    TextView thinkingTitle;
    View viewDecorate3;
    TextView rightTitle;
    TextView rightAnswer;
    TextView youranswerTitle;
    TextView youranswer;
    TextView thinkingContent;
    WebView wvThinkingContent;
    TextView operationContent;
    LinearLayout llExamHide;
    RelativeLayout rlRoot;
    LinearLayout config;

    /**
     * Cast from getActivity(), so this fragment only works inside DoExamActivity, whose fromWhere
     * and mIsDoOver decide the mode and the lock.
     */
    DoExamActivity mActivity;
    ExamBean examBean;
    /**
     * Option rows in option order; each row's tag is its index, which is what yourAnswers stores.
     */
    ArrayList<TextView> mOptionTVs = new ArrayList<>();
    /**
     * Theme text colour, kept for WebView reloads because the colour is written into the loaded
     * page.
     */
    int mTxtColor;

    public static DoExamChildFragment getInstance(ExamBean examBean) {
        DoExamChildFragment fragment = new DoExamChildFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_EXTRA_ENTITY", examBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_doexam_child;
    }

    @Override
    public void initContentView(View viewContent) {
        // Registered before the null check, so the event handlers test examBean themselves;
        // onDestroyView always unregisters.
        EventBus.getDefault().register(this);
        mActivity = (DoExamActivity) getActivity();
        examBean = (ExamBean) getArguments().getSerializable("BUNDLE_EXTRA_ENTITY");
        if (examBean == null) return;
        questionType.setText("题型：单选题");
        // currentSubNum is shown as stored, while saveDoneRecord below receives it minus one, e.g.
        // sub-question 3 is recorded as 2.
        currentPosition.setText(String.valueOf(examBean.currentSubNum));
        totalNum.setText("/" + examBean.totalSubNum);
        TextViewContainImgWrapper.instanceOf().from(getActivity()).parseStringIntoText(examBean.examTitle).into(title, 200, 100);
        mOptionTVs = DoExamFragment.addOptions(mContext, examBean, optionContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick((Integer) v.getTag());
            }
        });
        // 小题都是单选，点选即作答；不需要确认按钮和操作栏
        confirmAnswer.setVisibility(View.GONE);
        config.setVisibility(View.GONE);
        llExamHide.setVisibility(View.GONE);
        setTheme();
        // Level 1 is the fallback when no size is saved, which txtSize maps to 16sp.
        changeUITxtSize(SPUtils.getInstance("SP_NAME_APP").getInt("DO_PAPER_TXT_SIZE", 1));
        // A restored bean that is already locked shows its result at once; otherwise only an
        // earlier choice, if any, is highlighted.
        if (isLocked()) {
            showResult();
        } else {
            DoExamFragment.paintOptions(examBean, mOptionTVs, false);
        }
    }

    private boolean isLocked() {
        // Chapter mode locks each question once it has an answer; other modes lock every question
        // when the activity sets mIsDoOver.
        return mActivity.fromWhere == 0 ? examBean.isDone : mActivity.mIsDoOver;
    }

    private void onOptionClick(int index) {
        if (isLocked()) return;
        // Single choice: the new index replaces any earlier one.
        examBean.yourAnswers.clear();
        examBean.yourAnswers.add(index);
        // Judged first so isDone and isDoneRight already match the new choice when anything reads
        // the bean.
        DoExamFragment.judge(examBean);
        // Posted in every mode, so the parent page learns of the choice even when nothing is
        // revealed.
        EventBus.getDefault().post(new EventBusSelectedBean(examBean.parentId, index));
        if (mActivity.fromWhere != 0) {//模拟考试只记录答案，不显示对错
            DoExamFragment.paintOptions(examBean, mOptionTVs, false);
            return;
        }
        showResult();
        mActivity.saveDoneRecord(examBean.currentSubNum - 1);
        mActivity.saveChapterStatistics(examBean.isDoneRight, examBean.examId);
        // Progress is reported as 1 for right and 0 for wrong.
        mActivity.submitDoExamProgress(examBean.examId, examBean.isDoneRight ? 1 : 0);
        if (examBean.isDoneRight && SPUtils.getInstance("SP_NAME_APP").getBoolean("SP_IS_AUTO_NEXT", false)) {
            // Paging is left to the parent page, which matches the event on parentId.
            EventBus.getDefault().post(new EventBusGoNextBean(examBean.parentId));
        }
    }

    private void showResult() {
        // Re-judged so rightAnswers is rebuilt from optionIsRight, even for a bean restored from
        // the arguments.
        DoExamFragment.judge(examBean);
        DoExamFragment.paintOptions(examBean, mOptionTVs, true);
        llExamHide.setVisibility(View.VISIBLE);
        rightAnswer.setText(DoExamFragment.letters(examBean.rightAnswers));
        youranswer.setText(DoExamFragment.letters(examBean.yourAnswers));
        String resolution = examBean.examResolution;
        // needsWeb returns false for null, so a missing analysis takes the TextView path and is
        // hidden there.
        boolean web = DoExamFragment.needsWeb(resolution);
        thinkingTitle.setVisibility(TextUtils.isEmpty(resolution) ? View.GONE : View.VISIBLE);
        thinkingContent.setVisibility(TextUtils.isEmpty(resolution) || web ? View.GONE : View.VISIBLE);
        wvThinkingContent.setVisibility(web ? View.VISIBLE : View.GONE);
        if (web) {
            DoExamFragment.loadWeb(wvThinkingContent, resolution, mTxtColor);
        } else if (resolution != null) {
            thinkingContent.setText(Html.fromHtml(resolution));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUpdateHandExamBean entity) {
        // Only non-chapter modes react to hand-in; in chapter mode each result was already shown
        // when answered.
        if (examBean != null && mActivity.fromWhere != 0) showResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void theme(EventBusExamThemeBean bean) {
        if (examBean != null) setTheme();
    }

    private void setTheme() {
        int uiBg = getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.ui_bg));
        int line = getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.line_color));
        mTxtColor = getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.exam_txt));
        rlRoot.setBackgroundColor(uiBg);
        llTop.setBackgroundColor(uiBg);
        llExamHide.setBackgroundColor(uiBg);
        viewDecorate2.setBackgroundColor(line);
        viewDecorate3.setBackgroundColor(line);
        for (TextView tv : new TextView[]{title, thinkingTitle,
                rightTitle, rightAnswer, youranswerTitle, youranswer, thinkingContent}) {
            tv.setTextColor(mTxtColor);
        }
        // A WebView's text colour is baked into the loaded page, so a visible one is reloaded with
        // the new colour.
        if (wvThinkingContent.getVisibility() == View.VISIBLE) DoExamFragment.loadWeb(wvThinkingContent, examBean.examResolution, mTxtColor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void txtSize(EventBusExamTxtSizeBean bean) {
        // A level of -1 marks an event without a size and is ignored.
        if (bean != null && bean.txtSizeModel != -1 && examBean != null) {
            changeUITxtSize(bean.txtSizeModel);
        }
    }

    private void changeUITxtSize(int txtSizeModel) {
        int size = DoExamFragment.txtSize(txtSizeModel);
        for (TextView tv : new TextView[]{title, thinkingTitle, rightTitle, rightAnswer, youranswerTitle,
                youranswer, thinkingContent}) {
            tv.setTextSize(size);
        }
        for (TextView tv : mOptionTVs) tv.setTextSize(size);
        // The WebView takes the same number as its default font size, e.g. level 3 gives 20.
        wvThinkingContent.getSettings().setDefaultFontSize(size);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
