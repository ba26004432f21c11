/*
 * Shows leaderboard pages chosen by the fromWhere intent extra: 0 gives a study-time ranking, 1 a
 * login-days ranking, and any other value a question-count ranking. Values 0 and 2 get three
 * RankingFragment pages with a three-tab indicator, while other values get one page, and for 1 the
 * indicator is hidden. The tabs and the pager share currentIndicatorPosition: tab clicks move the
 * pager, and each page selection stores the index and restyles the tabs through setIndicatorUI.
 */
package com.bellanix.agentliveapp.project.statistical.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.adapter.DefultTablayoutAdapter;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.project.statistical.fragment.RankingFragment;
import com.bellanix.agentliveapp.utils.L;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;
import com.bellanix.agentliveapp.view.MarqueeTextView;

import java.util.ArrayList;

/**
 * 学习时长排行
 */
public class StudyTimeRankingActivity extends BaseActivity {

    @BindView(R.id.title_txt)
    MarqueeTextView titleTxt;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.tv_day_ranking)
    TextView tvDayRanking;
    @BindView(R.id.tv_week_ranking)
    TextView tvWeekRanking;
    @BindView(R.id.tv_all_ranking)
    TextView tvAllRanking;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Index of the shown page, 0 to 2. It starts at 0 so the first setIndicatorUI call highlights
     * the day tab, matching the pager's first page.
     */
    int currentIndicatorPosition = 0;
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Read from the intent in initView. It is 0 when the extra is absent, so a plain launch shows
     * the study-time ranking.
     */
    public int fromWhere;

    @Override
    protected int getContentResId() {
        return R.layout.activity_statistical_ranking;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarBgDrawable(this, R.drawable.shape_title_bg);

        fromWhere = getIntent().getIntExtra("INTENT_EXTRA_FROMWHERE", 0);

        String title;
        if (fromWhere == 0) {
            title = "学习时长排行";
        } else if (fromWhere == 1) {
            llIndicator.setVisibility(View.GONE);
            title = "登陆天数排行";
        } else {
            title = "做题数量排行";
        }
        titleTxt.setText(title);

        // Tabs can be styled before any fragment exists, because setIndicatorUI reads only the
        // position and fromWhere.
        setIndicatorUI();
        addFragment();

        // The fragment list is filled before the adapter is created from it, so the pager sees
        // every page from the start.
        vpContent.setAdapter(new DefultTablayoutAdapter(getSupportFragmentManager(), fragments, new String[]{"", "", ""}));
    }

    /**
     * 添加排行Fragment（日、周、总；登陆天数只有一个）
     */
    private void addFragment() {

        if (fromWhere == 0 || fromWhere == 2) {

            // The int passed to getInstance matches the page's position, so tab index and page
            // index line up in the order day, week, all.
            fragments.add(RankingFragment.getInstance(0));
            fragments.add(RankingFragment.getInstance(1));
            fragments.add(RankingFragment.getInstance(2));

        } else {
            // One page at position 0. fromWhere 1 lands here, as does any value other than 0 or 2.
            fragments.add(RankingFragment.getInstance(0));
        }


    }

    @Override
    protected void initListener() {
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is stored first because setIndicatorUI reads it to choose the focus
                // backgrounds.
                currentIndicatorPosition = position;
                setIndicatorUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick({R.id.title_iv_left, R.id.tv_day_ranking, R.id.tv_week_ranking, R.id.tv_all_ranking})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.tv_day_ranking:
                // A click on the tab already selected is skipped. Otherwise setCurrentItem
                // triggers onPageSelected, which does the restyling, so this handler never styles
                // tabs itself.
                if (currentIndicatorPosition != 0) {
                    vpContent.setCurrentItem(0);
                }
                break;
            case R.id.tv_week_ranking:
                if (currentIndicatorPosition != 1) {
                    vpContent.setCurrentItem(1);
                }
                break;
            case R.id.tv_all_ranking:
                if (currentIndicatorPosition != 2) {
                    vpContent.setCurrentItem(2);
                }
                break;
        }
    }

    /**
     * 设置指示器UI
     */
    private void setIndicatorUI() {
        // In login-days mode the indicator is hidden, so there is nothing to style.
        if (fromWhere == 1) return;
        // -1 marks "not chosen". Only positions 0, 1 and 2 replace it, so any other position
        // leaves the tabs unchanged through the check below.
        int background_day = -1;
        int background_week = -1;
        int background_all = -1;

        int textColor_day = -1;
        int textColor_week = -1;
        int textColor_all = -1;

        if (currentIndicatorPosition == 0) {
            // fromWhere 0 uses the study-time drawables, and every other value reaching here uses
            // the question-count set. Each set has a focus variant for the selected tab.
            if (fromWhere == 0) {
                background_day = R.drawable.shape_statistical_studytime_ranking_day_focus;
                background_week = R.drawable.shape_statistical_studytime_ranking_week;
                background_all = R.drawable.shape_statistical_studytime_ranking_all;
            } else {
                background_day = R.drawable.shape_statistical_doexamnum_ranking_day_focus;
                background_week = R.drawable.shape_statistical_doexamnum_ranking_week;
                background_all = R.drawable.shape_statistical_doexamnum_ranking_all;
            }
            // The selected tab gets white text over its focus background, and the other two tabs
            // get #444444.
            textColor_day = Color.WHITE;
            textColor_week = Color.parseColor("#444444");
            textColor_all = Color.parseColor("#444444");
        } else if (currentIndicatorPosition == 1) {
            if (fromWhere == 0) {
                background_day = R.drawable.shape_statistical_studytime_ranking_day;
                background_week = R.drawable.shape_statistical_studytime_ranking_week_focus;
                background_all = R.drawable.shape_statistical_studytime_ranking_all;
            } else {
                background_day = R.drawable.shape_statistical_doexamnum_ranking_day;
                background_week = R.drawable.shape_statistical_doexamnum_ranking_week_focus;
                background_all = R.drawable.shape_statistical_doexamnum_ranking_all;
            }

            textColor_week = Color.WHITE;
            textColor_day = Color.parseColor("#444444");
            textColor_all = Color.parseColor("#444444");
        } else if (currentIndicatorPosition == 2) {
            if (fromWhere == 0) {
                background_day = R.drawable.shape_statistical_studytime_ranking_day;
                background_week = R.drawable.shape_statistical_studytime_ranking_week;
                background_all = R.drawable.shape_statistical_studytime_ranking_all_focus;
            } else {
                background_day = R.drawable.shape_statistical_doexamnum_ranking_day;
                background_week = R.drawable.shape_statistical_doexamnum_ranking_week;
                background_all = R.drawable.shape_statistical_doexamnum_ranking_all_focus;
            }

            textColor_all = Color.WHITE;
            textColor_day = Color.parseColor("#444444");
            textColor_week = Color.parseColor("#444444");
        }

        // Styling is skipped when no position branch matched or a tab view is missing, so no tab
        // is given a -1 resource.
        if (background_day == -1
                || background_week == -1
                || background_all == -1
                || tvDayRanking == null
                || tvWeekRanking == null
                || tvAllRanking == null) {
            return;
        }

        L.Li("============================================" + background_day);

        tvDayRanking.setBackgroundResource(background_day);
        tvDayRanking.setTextColor(textColor_day);
        tvWeekRanking.setBackgroundResource(background_week);
        tvWeekRanking.setTextColor(textColor_week);
        tvAllRanking.setBackgroundResource(background_all);
        tvAllRanking.setTextColor(textColor_all);

    }

    public static void toThis(Context context, int fromWhere) {
        Intent intent = new Intent(context, StudyTimeRankingActivity.class);
        intent.putExtra("INTENT_EXTRA_FROMWHERE", fromWhere);
        context.startActivity(intent);
    }
}
