package com.bellanix.agentliveapp.project.statistical.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zhengren.entity.PlayTimeVedio;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseFragment;
import com.bellanix.agentliveapp.project.statistical.activity.UserStatisticalActivity;
import com.bellanix.agentliveapp.utils.TimeUtils;

/**
 * One day of the watch history: its chapters and, under each, the played sections with
 * "played / length" and a progress bar, filled like the statistics screen's history.
 */
public class LookRecordFragment extends BaseFragment {

    /**
     * The day travels as a Serializable argument, so a recreated fragment gets it back.
     */
    public static LookRecordFragment getInstance(UserStatisticalActivity.DateGroup dateGroup) {
        LookRecordFragment fragment = new LookRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_EXTRA_ENTITY", dateGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_look_record;
    }

    @Override
    public void initContentView(View viewContent) {
        UserStatisticalActivity.DateGroup dateGroup = getArguments() == null ? null
                : (UserStatisticalActivity.DateGroup) getArguments().getSerializable("BUNDLE_EXTRA_ENTITY");
        // With no argument or no chapters the list stays empty.
        if (dateGroup == null || dateGroup.chapterDatas == null)
            return;
        LinearLayout llChapter = viewContent.findViewById(R.id.ll_chapter);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (UserStatisticalActivity.DateGroup.Chapter chapter : dateGroup.chapterDatas) {
            // Inflated with attachToRoot false and added by hand, so the returned view is the row
            // itself and not the parent.
            View chapterView = inflater.inflate(R.layout.layout_statistical_lookrecord_chapter, llChapter, false);
            llChapter.addView(chapterView);
            ((TextView) chapterView.findViewById(R.id.tv_chapter_name)).setText(chapter.chapterName);
            LinearLayout llSection = chapterView.findViewById(R.id.ll_section);
            for (PlayTimeVedio vedio : chapter.mSectionDatas) {
                View sectionView = inflater.inflate(R.layout.layout_statistical_lookrecord_section, llSection, false);
                llSection.addView(sectionView);
                ((TextView) sectionView.findViewById(R.id.tv_section_name)).setText(vedio.getName());
                TextView tvStudyTime = sectionView.findViewById(R.id.tv_study_time);
                ProgressBar pb = sectionView.findViewById(R.id.progressBar);
                // Every row's bar has the same id: saved state would give them all the last value.
                pb.setSaveEnabled(false);
                // Same rule as the statistics screen: sectionOrder is the length in ms, playTime
                // the watched ms, and the bar shows at least 1.
                long length = 0;
                long played = 0;
                // A missing or non-numeric value leaves 0. A length of 0 shows "00:00/00:00" and
                // an empty bar.
                try {
                    length = Long.valueOf(vedio.getSectionOrder());
                    played = Long.valueOf(vedio.getPlayTime());
                } catch (Exception e) {
                }
                if (length <= 0) {
                    tvStudyTime.setText("00:00/00:00");
                } else {
                    // 30 000 of 120 000 ms gives 25. 500 of 120 000 gives 0, which is raised to 1.
                    // A value over the max is capped by the ProgressBar.
                    pb.setProgress((int) Math.max(1, played * 100 / length));
                    tvStudyTime.setText(TimeUtils.getTimeFromMS(played) + "/" + TimeUtils.getTimeFromMS(length));
                }
            }
        }
    }
}
