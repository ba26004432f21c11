/*
 * Shows a local viewing history split into one page per calendar day. setData loads every stored
 * PlayTimeVedio record from the DAO session, groups the records by the day of their join time and
 * then by chapter id within that day, and sorts the day groups. It then hands the same list to a
 * horizontal day strip and to a ViewPager of LookRecordFragment pages. The strip and the pager
 * stay in step through currentPosition: selecting a page stores its index and redraws the strip,
 * and tapping a day moves the pager, which in turn fires the page listener.
 */
package com.bellanix.agentliveapp.project.statistical.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zhengren.entity.PlayTimeVedio;

import com.bellanix.agentliveapp.AgentLiveApplication;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.project.statistical.fragment.LookRecordFragment;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;
import com.bellanix.agentliveapp.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 观看记录
 */
public class LookRecordStatisicalActivity extends BaseActivity {
    @BindView(R.id.title_txt)
    MarqueeTextView titleTxt;
    @BindView(R.id.rv_indicator)
    RecyclerView rvIndicator;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Day groups in display order. Index i is both strip item i and pager page i, so both adapters
     * read the size of this same list.
     */
    ArrayList<UserStatisticalActivity.DateGroup> mLookRecordDatas;
    /**
     * Index of the selected pager page, compared against each strip item to pick its highlight
     * colour.
     */
    int currentPosition = 0;
    IndicatorAdapter mAdapter;
    /**
     * Today's date as yyyyMMdd, so only a record from this very day is labelled "今天".
     */
    int today;

    @Override
    protected int getContentResId() {
        return R.layout.activity_lookrecord_statistical;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarBgDrawable(this, R.drawable.shape_title_bg);

        titleTxt.setText("学习记录");

        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. For example, year Y, month 3, day 5 packs to
        // Y*10000 + 305, which is the same formula onBindViewHolder applies to a group, so a
        // single int comparison tells whether a group is today.
        today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);

        setData();
    }

    protected void setData() {
        // Grouping below keeps the first-seen order of chapters and records within each day; only
        // the order of days is changed, by the later sort.
        List<PlayTimeVedio> playTimeVedios = ((AgentLiveApplication) getApplication())
                .getDaoSession().getPlayTimeVedioDao().loadAll();

        mLookRecordDatas = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < playTimeVedios.size(); i++) {
            PlayTimeVedio playTimeVedio = playTimeVedios.get(i);

            // The join time is read as epoch milliseconds and resolved in the device's default
            // time zone, so the day a record lands in depends on that zone.
            calendar.setTimeInMillis(Long.valueOf(playTimeVedio.getJoinTime()));
            //---------------------------------------- [开始筛出日期 ----------------------------------------
            // 已有日期数据的集合
            if (mLookRecordDatas.size() != 0) {
                // 查找是否有此日期
                int equalDateIndex = -1;
                // This is a linear scan over the existing groups, so grouping n records into d
                // days costs up to n*d comparisons.
                for (int j = 0; j < mLookRecordDatas.size(); j++) {
                    UserStatisticalActivity.DateGroup dateGroup = mLookRecordDatas.get(j);
                    // Days are matched on year, month and day, so Mar 5 and Feb 5 stay apart.
                    if (dateGroup.year == calendar.get(Calendar.YEAR)
                            && dateGroup.month == calendar.get(Calendar.MONTH) + 1
                            && dateGroup.day == calendar.get(Calendar.DAY_OF_MONTH)) {
                        equalDateIndex = j;
                        break;
                    }
                }

                // 没有此日期 加入到List中
                if (equalDateIndex == -1) {
                    // A day not seen yet gets a new group holding one chapter built from this
                    // record, and the record becomes that chapter's first section.
                    UserStatisticalActivity.DateGroup dateGroup = new UserStatisticalActivity.DateGroup();
                    mLookRecordDatas.add(dateGroup);

                    dateGroup.year = calendar.get(Calendar.YEAR);
                    dateGroup.month = calendar.get(Calendar.MONTH) + 1;
                    dateGroup.day = calendar.get(Calendar.DAY_OF_MONTH);
                    dateGroup.chapterDatas = new ArrayList<>();

                    UserStatisticalActivity.DateGroup.Chapter chapter = new UserStatisticalActivity.DateGroup.Chapter();
                    dateGroup.chapterDatas.add(chapter);
                    chapter.chapterId = playTimeVedio.getChapterId();
                    chapter.chapterName = playTimeVedio.getChapterName();
                    chapter.resId = playTimeVedio.getResId();
                    chapter.resName = playTimeVedio.getResName();
                    chapter.mSectionDatas = new ArrayList<>();
                    chapter.mSectionDatas.add(playTimeVedio);

                } else {    // 有此日期 加入到List中
                    // Within an existing day, records are matched to chapters by chapter id only,
                    // so the same chapter watched on two days appears once in each day.
                    UserStatisticalActivity.DateGroup dateGroup = mLookRecordDatas.get(equalDateIndex);

                    // 查找是否有此章节
                    int equalChapterIndex = -1;
                    for (int j = 0; j < dateGroup.chapterDatas.size(); j++) {
                        UserStatisticalActivity.DateGroup.Chapter chapter = dateGroup.chapterDatas.get(j);
                        if (chapter.chapterId == playTimeVedio.getChapterId()) {
                            equalChapterIndex = j;
                            break;
                        }
                    }

                    // 是否有此章节
                    if (equalChapterIndex == -1) {    // 没有此章节
                        UserStatisticalActivity.DateGroup.Chapter chapter = new UserStatisticalActivity.DateGroup.Chapter();
                        dateGroup.chapterDatas.add(chapter);
                        chapter.chapterId = playTimeVedio.getChapterId();
                        chapter.chapterName = playTimeVedio.getChapterName();
                        chapter.resId = playTimeVedio.getResId();
                        chapter.resName = playTimeVedio.getResName();
                        chapter.mSectionDatas = new ArrayList<>();
                        chapter.mSectionDatas.add(playTimeVedio);
                    } else {            // 有此章节  加入到小节数据中
                        // A repeat chapter on the same day only gains another section entry. Its
                        // name and resource fields stay as taken from the first record seen.
                        UserStatisticalActivity.DateGroup.Chapter chapter = dateGroup.chapterDatas.get(equalChapterIndex);

                        chapter.mSectionDatas.add(playTimeVedio);
                    }

                }


            } else {    // 日期数据空的
                // 创建日期类 添加进去
                UserStatisticalActivity.DateGroup dateGroup = new UserStatisticalActivity.DateGroup();
                // With no groups yet, the search above could not match anything, so this branch
                // builds the first day group the same way as the not-found case.
                mLookRecordDatas.add(dateGroup);

                dateGroup.year = calendar.get(Calendar.YEAR);
                dateGroup.month = calendar.get(Calendar.MONTH) + 1;
                dateGroup.day = calendar.get(Calendar.DAY_OF_MONTH);
                dateGroup.chapterDatas = new ArrayList<>();

                UserStatisticalActivity.DateGroup.Chapter chapter = new UserStatisticalActivity.DateGroup.Chapter();
                dateGroup.chapterDatas.add(chapter);
                chapter.chapterId = playTimeVedio.getChapterId();
                chapter.chapterName = playTimeVedio.getChapterName();
                chapter.resId = playTimeVedio.getResId();
                chapter.resName = playTimeVedio.getResName();
                chapter.mSectionDatas = new ArrayList<>();
                chapter.mSectionDatas.add(playTimeVedio);
            }
        }

        // 排序
        Collections.sort(mLookRecordDatas, new UserStatisticalActivity.DateGroup());

        // indicator初始化
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvIndicator.setLayoutManager(layoutManager);
        // mAdapter is assigned here, and the page listener uses it to redraw the strip, so it must
        // be set before any onPageSelected call.
        rvIndicator.setAdapter(mAdapter = new IndicatorAdapter());

        // The pager gets its adapter only after the list is complete and sorted, because getCount
        // and getItem read mLookRecordDatas directly. An empty history gives zero pages and an
        // empty strip.
        vpContent.setAdapter(new VpAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void initListener() {
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page is stored before the redraw so that onBindViewHolder colours the new
                // day blue and every other day grey. The whole strip is rebound because the old
                // highlight's position isn't kept.
                currentPosition = position;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @OnClick(R.id.title_iv_left)
    public void onViewClicked() {
        finish();
    }

    public static void toThis(Context context) {
        Intent intent = new Intent(context, LookRecordStatisicalActivity.class);
        context.startActivity(intent);
    }

    class VpAdapter extends FragmentPagerAdapter {

        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fragment built from its day group. FragmentPagerAdapter calls
            // getItem only when the fragment manager holds no fragment for that position yet, so a
            // page's data isn't read again once its fragment exists.
            return LookRecordFragment.getInstance(mLookRecordDatas.get(position));
        }

        @Override
        public int getCount() {
            return mLookRecordDatas.size();
        }
    }

    class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.IndicatorViewHolder> {

        @Override
        public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new IndicatorViewHolder(LayoutInflater
                    .from(mContext).inflate(R.layout.item_statisical_lookrecord, parent, false));
        }

        @Override
        public void onBindViewHolder(IndicatorViewHolder holder, final int position) {
            UserStatisticalActivity.DateGroup dateGroup = mLookRecordDatas.get(position);

            TextView tvDay = (TextView) holder.itemView;
            // Shows "今天" when the group's packed date equals today; otherwise it shows month.day
            // without padding, so month 3, day 5 shows 3.5.
            tvDay.setText(today == dateGroup.year * 10000 + dateGroup.month * 100 + dateGroup.day
                    ? "今天" : dateGroup.month + "." + dateGroup.day);

            if (currentPosition == position) {
                tvDay.setTextColor(Color.parseColor("#3296FA"));
            } else {
                tvDay.setTextColor(Color.parseColor("#666666"));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the day already shown does nothing. Any other day moves the pager,
                    // and the resulting onPageSelected updates currentPosition and the highlight.
                    if (currentPosition != position) {
                        setVpPosition(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mLookRecordDatas.size();
        }

        class IndicatorViewHolder extends RecyclerView.ViewHolder {

            public IndicatorViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private void setVpPosition(int position) {
        // If vpContent is null, the tap is ignored.
        if (vpContent != null) {
            vpContent.setCurrentItem(position);
        }
    }

}
