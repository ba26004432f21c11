/*
 * Shows the signed-in user's learning statistics: a header with avatar and name from local
 * preferences, login, study-time and exam counters plus per-chapter exam records from one server
 * request, and the locally stored play history grouped by day and chapter. Each time the screen
 * resumes it rebuilds the play history from the local database and then re-requests the server
 * statistics, while pull-to-refresh re-requests only the statistics. Tapping a history section
 * checks the network and the mobile-data preference, fetches that resource's catalog, posts it as
 * a sticky EventBus event and opens the player. Tapping an exam button fetches the section's
 * questions, posts them sticky and opens the exam screen. Requests run under two cancel tags, and
 * both are cancelled when the activity is destroyed.
 */
package com.bellanix.agentliveapp.project.statistical.activity;

import aliplayer.utils.NetworkUtils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zhengren.entity.PlayTimeVedio;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bellanix.agentliveapp.AgentLiveApplication;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.http.KalleHttpRequest;
import com.bellanix.agentliveapp.http.OnResponseListener;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.exam.activity.OneDayTestActivity;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusVideoCatalogWrapper;
import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.project.model.normal.ExamIntentConfigBean;
import com.bellanix.agentliveapp.project.model.request.RequestExamBean;
import com.bellanix.agentliveapp.project.model.request.RequestMyClassCatalogBean;
import com.bellanix.agentliveapp.project.model.request.RequestUserStatisticalBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean;
import com.bellanix.agentliveapp.project.model.response.ResponseMyClassBean;
import com.bellanix.agentliveapp.project.model.response.ResponseMyClassResBean;
import com.bellanix.agentliveapp.project.model.response.ResponsePartChapterAndSectionBean;
import com.bellanix.agentliveapp.project.model.response.ResponseUserStatisticalBean;
import com.bellanix.agentliveapp.project.video.activity.PlayOverBuyVideoActivity;
import com.bellanix.agentliveapp.utils.ExamConvertUtil;
import com.bellanix.agentliveapp.utils.L;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.TimeUtils;
import com.bellanix.agentliveapp.utils.ToastUtils;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;
import com.bellanix.agentliveapp.view.MarqueeTextView;
import com.bellanix.rllibrary.OnRefreshListener;
import com.bellanix.rllibrary.SwipeToLoadLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserStatisticalActivity extends BaseActivity {
    @BindView(R.id.title_txt)
    MarqueeTextView titleTxt;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_userName)
    TextView tvUserName;
    @BindView(R.id.tv_last_loginTime)
    TextView tvLastLoginTime;
    @BindView(R.id.tv_keep_loginTime)
    TextView tvKeepLoginTime;
    @BindView(R.id.tv_card_loginTime)
    TextView tvCardLoginTime;
    @BindView(R.id.tv_card_studytime_day)
    TextView tvCardStudytimeDay;
    @BindView(R.id.tv_card_studytime_week)
    TextView tvCardStudytimeWeek;
    @BindView(R.id.tv_card_studytime_all)
    TextView tvCardStudytimeAll;
    @BindView(R.id.tv_card_exam_day)
    TextView tvCardExamDay;
    @BindView(R.id.tv_card_exam_week)
    TextView tvCardExamWeek;
    @BindView(R.id.tv_card_exam_all)
    TextView tvCardExamAll;
    @BindView(R.id.rl_exam_empty)
    RelativeLayout rlExamEmpty;
    @BindView(R.id.ll_examrecord_container)
    LinearLayout llExamrecordContainer;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.rl_lookRecord_empty)
    RelativeLayout rlLookRecordEmpty;
    @BindView(R.id.ll_studyrecord_container)
    LinearLayout llStudyrecordContainer;
    @BindView(R.id.fl_lookRecord_more)
    FrameLayout flLookRecordMore;

    /**
     * Tag shared by the statistics request and the exam request, so the single cancel in onDestroy
     * stops both.
     */
    private String cancleTag = UserStatisticalActivity.class.getSimpleName();
    /**
     * Separate tag for catalog requests, so a new history tap can cancel only the previous catalog
     * fetch without touching the statistics or exam requests.
     */
    private String requestChapterCancleTag = "requestChapter";

    /**
     * Read once in initView and used by requestExam; requestData reads the id again from
     * preferences instead of using this field.
     */
    int userId;
    /**
     * Day groups built by initLookRecordData, sorted newest first; replaced with a new list on
     * every call that finds rows, and left as it was when the table is empty.
     */
    ArrayList<DateGroup> mLookRecordDatas;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarBgDrawable(this,R.drawable.shape_title_bg);
        titleTxt.setText("学习曲线");
        swipeToLoadLayout.setLoadMoreEnabled(false);

        // Must run before any exam tap, because requestExam sends this value.
        userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID");

        String headImg = SPUtils.getInstance("SP_NAME_USER").getString("SP_HEADIMG");
        // An empty stored URL skips Glide and sets the default head image directly; a failed load
        // also falls back to the same image through error().
        if(!TextUtils.isEmpty(headImg)){
            Glide.with(this)
                    .load(headImg)
                    .dontAnimate()
                    .placeholder(R.drawable.mine_temp_head)
                    .error(R.drawable.mine_temp_head)
                    .into(ivHead);
        }else{
            ivHead.setImageResource(R.drawable.mine_temp_head);
        }
        tvUserName.setText(SPUtils.getInstance("SP_NAME_USER").getString("SP_USERNAME"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume, not only on first start, so records written while another
        // screen was open appear when the user returns; the local history is drawn first, without
        // waiting for the network.
        initLookRecordData();
        requestData();
    }

    //从本地播放记录获取播放记录
    private void initLookRecordData(){
        // Loads every play record from the local DAO table; groups and chapters are built in the
        // order the rows come back, and only the day groups are sorted afterwards.
        List<PlayTimeVedio> playTimeVedios = ((AgentLiveApplication)getApplication()).getDaoSession().getPlayTimeVedioDao().loadAll();
        if(playTimeVedios.size()==0){
            rlLookRecordEmpty.setVisibility(View.VISIBLE);
            flLookRecordMore.setVisibility(View.GONE);
        }else{
            // Rows written since an empty visit hide the empty view and show "more" again.
            rlLookRecordEmpty.setVisibility(View.GONE);
            flLookRecordMore.setVisibility(View.VISIBLE);
            mLookRecordDatas = new ArrayList<>();
            // Needed because this method runs on every resume; without it each visit would append
            // another copy of the history rows.
            llStudyrecordContainer.removeAllViews();
            //-----------------------将章节数据按日期进行分类
            Calendar  calendar = Calendar.getInstance();
            PlayTimeVedio playTimeVedio = null;
            DateGroup dateGroup = null;
            // Groups each row by calendar day, then by chapterId within that day. Example: two
            // rows on one day in chapter 7 and one row on the next day in chapter 9 give two
            // groups, {first day: chapter 7 with both rows} and {next day: chapter 9 with one
            // row}, which the sort then reverses.
            for(int i = 0;i < playTimeVedios.size();i++){
                playTimeVedio = playTimeVedios.get(i);
                // The join time is read as epoch milliseconds and split into year, month and day
                // in the device's default time zone, so the day a record lands in depends on the
                // local zone.
                calendar.setTimeInMillis(Long.valueOf(playTimeVedio.getJoinTime()));

                // The first row always opens a new group; this branch builds the same structure as
                // the no-matching-day branch below.
                if(mLookRecordDatas.size()==0){
                    dateGroup = new DateGroup();
                    mLookRecordDatas.add(dateGroup);
                    dateGroup.year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so one is added here and in every comparison
                    // below to keep the stored month 1 to 12.
                    dateGroup.month = calendar.get(Calendar.MONTH)+1;
                    dateGroup.day = calendar.get(Calendar.DATE);

                    dateGroup.chapterDatas = new ArrayList<>();

                    DateGroup.Chapter chapter = new DateGroup.Chapter();
                    dateGroup.chapterDatas.add(chapter);
                    chapter.chapterId = playTimeVedio.getChapterId();
                    chapter.chapterName = playTimeVedio.getChapterName();
                    chapter.resId = playTimeVedio.getResId();
                    chapter.resName = playTimeVedio.getResName();

                    chapter.mSectionDatas = new ArrayList<>();
                    chapter.mSectionDatas.add(playTimeVedio);
                }else {
                    int equalDateIndex = -1;
                    // Linear search for an existing group with the same year, month and day; at
                    // most one can match, because a group is only created when none matches.
                    for(int j = 0;j < mLookRecordDatas.size();j++){
                        dateGroup = mLookRecordDatas.get(j);
                        if(dateGroup.year==calendar.get(Calendar.YEAR)
                                && dateGroup.month==calendar.get(Calendar.MONTH)+1
                                && dateGroup.day==calendar.get(Calendar.DATE)){
                            equalDateIndex = j;
                            break;
                        }
                    }
                    if(equalDateIndex==-1){
                        //新建一个
                        dateGroup = new DateGroup();
                        mLookRecordDatas.add(dateGroup);
                        dateGroup.year = calendar.get(Calendar.YEAR);
                        dateGroup.month = calendar.get(Calendar.MONTH)+1;
                        dateGroup.day = calendar.get(Calendar.DATE);

                        dateGroup.chapterDatas = new ArrayList<>();

                        DateGroup.Chapter chapter = new DateGroup.Chapter();
                        dateGroup.chapterDatas.add(chapter);
                        chapter.chapterId = playTimeVedio.getChapterId();
                        chapter.chapterName = playTimeVedio.getChapterName();
                        chapter.resId = playTimeVedio.getResId();
                        chapter.resName = playTimeVedio.getResName();

                        chapter.mSectionDatas = new ArrayList<>();
                        chapter.mSectionDatas.add(playTimeVedio);
                    }else{
                        dateGroup = mLookRecordDatas.get(equalDateIndex);
                        int equalChapterIndex = -1;
                        // Chapters are matched by chapterId only inside this day, so the same
                        // chapter watched on two days appears under both days.
                        for(int j = 0;j <  dateGroup.chapterDatas.size();j++){
                            DateGroup.Chapter chapter = dateGroup.chapterDatas.get(j);
                            if(chapter.chapterId==playTimeVedio.getChapterId()){
                                equalChapterIndex = j;
                                break;
                            }
                        }
                        if(equalChapterIndex==-1){
                            DateGroup.Chapter chapter = new DateGroup.Chapter();
                            dateGroup.chapterDatas.add(chapter);
                            chapter.chapterId = playTimeVedio.getChapterId();
                            chapter.chapterName = playTimeVedio.getChapterName();
                            chapter.resId = playTimeVedio.getResId();
                            chapter.resName = playTimeVedio.getResName();

                            chapter.mSectionDatas = new ArrayList<>();
                            chapter.mSectionDatas.add(playTimeVedio);
                        }else {
                            dateGroup.chapterDatas.get(equalChapterIndex).mSectionDatas.add(playTimeVedio);
                        }

                    }
                }
            }
            //将DateGroup按照日期排序
            Collections.sort(mLookRecordDatas,new DateGroup());

            //显示前三组数据

            View view  = null;
            // The list is already sorted newest first, so stopping after index 2 shows only the
            // three most recent days; older days are reached through the "more" link.
            for(int i = 0;i < mLookRecordDatas.size();i++){
                if(i>2)
                    break;
                dateGroup = mLookRecordDatas.get(i);

                // Inflated with the container as parent so its layout params apply, but not
                // attached, because addView attaches it on the next line.
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_statistical_lookrecord,llStudyrecordContainer,false);
                llStudyrecordContainer.addView(view);

                TextView tvYear = view.findViewById(R.id.tv_year);
                tvYear.setText(String.valueOf(dateGroup.year));

                TextView tvMonthDay = view.findViewById(R.id.tv_month_day);
                // Written as month.day with no zero padding, for example 3.5.
                tvMonthDay.setText(dateGroup.month+"."+dateGroup.day);

                LinearLayout llChapter = view.findViewById(R.id.ll_chapter);
                DateGroup.Chapter chapter = null;
                View chapterView = null;
                for(int j = 0;j < dateGroup.chapterDatas.size();j++){
                    chapter =dateGroup.chapterDatas.get(j);

                    chapterView = LayoutInflater.from(mContext).inflate(R.layout.layout_statistical_lookrecord_chapter,llChapter,false);
                    llChapter.addView(chapterView);

                    TextView tvChapterName = chapterView.findViewById(R.id.tv_chapter_name);
                    tvChapterName.setText(chapter.chapterName);

                    LinearLayout llSection = chapterView.findViewById(R.id.ll_section);

                    View sectionView = null;
                    PlayTimeVedio vedio = null;
                    for(int k = 0;k < chapter.mSectionDatas.size();k++){
                        vedio = chapter.mSectionDatas.get(k);

                        sectionView = LayoutInflater.from(mContext).inflate(R.layout.layout_statistical_lookrecord_section,llSection,false);
                        // The record itself is the tag, so the one shared click listener can tell
                        // which section was tapped.
                        sectionView.setTag(vedio);
                        llSection.addView(sectionView);
                        sectionView.setOnClickListener(mLookRecordListener);

                        TextView tvSectionName = sectionView.findViewById(R.id.tv_section_name);
                        tvSectionName.setText(vedio.getName());

                        TextView tvStudyTime = sectionView.findViewById(R.id.tv_study_time);

                        ProgressBar pb = sectionView.findViewById(R.id.progressBar);

                        // The section-order value is treated as the total duration in
                        // milliseconds: it is the divisor for progress and is formatted as the
                        // second half of the time text. Example: playTime 30000 and sectionOrder
                        // 120000 give 25 percent and the two formatted times 30 seconds and 2
                        // minutes.
                        if(!TextUtils.isEmpty(vedio.getSectionOrder())){
                            double progress  = 0;
                            try{
                                // If parsing throws, progress stays 0 and the clamp below raises
                                // it to 1, so any started section shows at least a sliver of
                                // progress.
                                progress = (Double.valueOf(vedio.getPlayTime())/Double.valueOf(vedio.getSectionOrder()))*100;
                            }catch (Exception e){
                            }
                            if(progress<=0)
                                progress = 1;
                            pb.setProgress((int) progress);
                            tvStudyTime.setText(TimeUtils.getTimeFromMS(Long.valueOf(vedio.getPlayTime()))+"/"+TimeUtils.getTimeFromMS(Long.valueOf(vedio.getSectionOrder())));
                        }else {
                            // With no duration the bar is left at its layout default and only
                            // placeholder times are shown.
                            tvStudyTime.setText("00:00/00:00");
                        }
                    }
                }
            }
        }
    }

    /**
     * One listener serves every history row; a row without a record tag does nothing.
     */
    View.OnClickListener mLookRecordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayTimeVedio playTimeVedio = (PlayTimeVedio) v.getTag();
            if (playTimeVedio != null)
            {
                goToPlay(playTimeVedio);
            }
        }
    };

    /**
     * Checks run in order: no network stops here with a toast; the stored mobile-data permission
     * skips the Wi-Fi check; otherwise Wi-Fi goes straight on and mobile data needs the user to
     * confirm in a dialog.
     */
    public void goToPlay(PlayTimeVedio bean) {
        //所有播放的操作前都判断是否有网络连接
        if (!NetworkUtils.isNetworkAvalible(mContext)) {
            ToastUtils.ToastShort(mContext,
                    "检测到您未开启网络，请开启网络" );
            return;
        }
        // Defaults to false, so users who never changed the setting get the Wi-Fi check.
        boolean isAllow4gPlay = SPUtils.getInstance("SP_NAME_APP").getBoolean("SP_ALLOW_4G_PLAY",false);
        if(isAllow4gPlay){
            ToastUtils.ToastShort(mContext, "您已允许在3/4G网络下进行播放，如需关闭请在个人中心->设置中关闭。");
            requestChapterData(bean);
        }else{
            if (NetworkUtils.isWifiEnabled(mContext)) {
                //如果连接了WiFi
                requestChapterData(bean);
            } else {
                new MaterialDialog.Builder (mContext)
                        .title("温馨提示")
                        .content("你没有处于wifi状态，是否直接观看？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only the positive button starts the request; onAny dismisses the
                                // dialog for any button.
                                if(which== DialogAction.POSITIVE){
                                    requestChapterData(bean);
                                }
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    //请求章节目录后跳转到播放页
    private void requestChapterData(PlayTimeVedio bean) {
        // Drops any catalog request still pending from an earlier tap before starting this one.
        KalleHttpRequest.cancle(requestChapterCancleTag);
        KalleHttpRequest.request(new RequestMyClassCatalogBean(bean.getResId()), requestChapterCancleTag, new OnResponseListener() {
            @Override
            public void onStart() {
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                L.Li(result);

                hideNetError();

                ResponsePartChapterAndSectionBean partBean = GsonWrapper.instanceOf().parseJson(result, ResponsePartChapterAndSectionBean.class);
                // Needs status 200 and at least one category; anything else, including a parse
                // result of null, shows the no-data state instead of opening the player.
                if (null != partBean &&
                        partBean.statusCode == 200 &&
                        null != partBean.courseCategoryList &&
                        partBean.courseCategoryList.size() > 0) {
                    //查询bean
                    ResponsePartChapterAndSectionBean.CourseCategoryListBean courseCategoryListBean = null;
                    ResponsePartChapterAndSectionBean.CourseCategoryListBean.ChapterListBean chapterListBean = null;
                    ResponsePartChapterAndSectionBean.CourseCategoryListBean.ChapterListBean.SectionListBean sectionListBean = null;
                    ResponsePartChapterAndSectionBean.CourseCategoryListBean.ChapterListBean.SectionListBean currentSection = null;

                    // Builds a flat, tree-like list for the catalog: every category, then, at the
                    // played section, that category's chapters inserted after it and that
                    // chapter's sections inserted after the chapter. Example: categories C0 C1 C2
                    // with the match in C1's chapter H1 of H0 H1 H2 with sections S0 S1 gives C0
                    // C1 H0 H1 S0 S1 H2 C2.
                    ArrayList<Object> datas = new ArrayList<>();
                    datas.addAll(partBean.courseCategoryList);
                    for (int i = 0; i < partBean.courseCategoryList.size(); i++) {
                        courseCategoryListBean = partBean.courseCategoryList.get(i);
                        for (int j = 0; j < courseCategoryListBean.chapterList.size(); j++) {
                            chapterListBean = courseCategoryListBean.chapterList.get(j);


                            // Every chapter gets its parent category's name and id, not only the
                            // one holding the played section.
                            chapterListBean.categoryName = courseCategoryListBean.categoryName;
                            chapterListBean.categoryId = courseCategoryListBean.id;

                            for (int k = 0; k < chapterListBean.sectionList.size(); k++) {
                                sectionListBean = chapterListBean.sectionList.get(k);
                                // Matches the record's video id against the catalog's section ids;
                                // if nothing matches, the list holds only the categories and
                                // currentSection stays null when passed to the player.
                                if (sectionListBean.sectionId == bean.getVedioId()) {
                                    currentSection = sectionListBean;

                                    sectionListBean.chapterId = chapterListBean.chapterId;
                                    sectionListBean.chapterName = chapterListBean.chapterName;
                                    sectionListBean.categoryId = courseCategoryListBean.id;

                                    // Marks the path to the played section as open, matching the
                                    // chapters and sections inserted into the list.
                                    chapterListBean.isExpand = true;
                                    courseCategoryListBean.isExpand = true;

                                    // Inserting at i + 1 puts the chapters right after category i;
                                    // the sections then go at i + 1 + j + 1, which is right after
                                    // chapter j among those inserted chapters.
                                    datas.addAll(i + 1, courseCategoryListBean.chapterList);
                                    datas.addAll(i + 1 + j + 1, chapterListBean.sectionList);
                                }
                            }
                        }
                    }
                    // Posted as a sticky event so it stays available to subscribers that register
                    // after this post, such as a screen opened afterwards.
                    EventBus.getDefault().postSticky(new EventBusVideoCatalogWrapper(datas));
                    // The class and resource beans the player needs are rebuilt from the fields
                    // saved in the local play record, not from the catalog response.
                    ResponseMyClassBean.ClassListBean classBean = new ResponseMyClassBean.ClassListBean();
                    classBean.className = bean.getCourseName();
                    classBean.classId = bean.getCourseId();
                    classBean.classPic = bean.getCoursePic();
                    // A year that does not parse as an integer is ignored, leaving classBelongYear
                    // at its default.
                    try{
                        classBean.classBelongYear = Integer.valueOf(bean.getYear());
                    }catch (Exception e){
                    }
                    ResponseMyClassResBean.ResourseListBean resBean = new ResponseMyClassResBean.ResourseListBean();
                    resBean.resourseId = bean.getResId();
                    resBean.resourseName = bean.getResName();
                    PlayOverBuyVideoActivity.toThis(mContext,classBean,resBean,currentSection);
                } else {
                    showNotData("还未更新");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Passes the exception's message straight to the error view.
                showNetError(e.getMessage());
            }

            @Override
            public void onFinish() {
                stopMyDialog();
            }
        });
    }


    /**
     * Reads the user id from preferences again on every call, including pull-to-refresh.
     */
    private void requestData() {
        int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestUserStatisticalBean bean = new RequestUserStatisticalBean(userId);
        KalleHttpRequest.request(bean, cancleTag, new OnResponseListener() {
            @Override
            public void onStart() {
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                ResponseUserStatisticalBean response = GsonWrapper.instanceOf().parseJson(result, ResponseUserStatisticalBean.class);
                // A missing body, another status code or missing data all give the same retry
                // toast, and the screen keeps the values it last showed.
                if (null != response && response.statusCode == 200 && null != response.data) {
                    parseData(response.data);
                } else {
                    ToastUtils.ToastShort(mContext, "数据请求失败， 请刷新重试");
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.ToastShort(mContext, "网络连接失败， 请刷新重试");
            }

            @Override
            public void onFinish() {
                stopMyDialog();
                // The refresh spinner stops after every load, failed or not.
                if (null != swipeToLoadLayout)
                    swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The response can arrive after the user has left the screen, so a finishing activity skips
     * all view updates; each view is also null-checked before use.
     */
    private void parseData(ResponseUserStatisticalBean.DataBean data) {
        if (isFinishing())
            return;
        //解析StuInfo
        if (null != data.stuInfo) {
            if (null != tvLastLoginTime)
                tvLastLoginTime.setText("上次登录时间  " + data.stuInfo.lastLoginTime);
            if (null != tvKeepLoginTime)
                tvKeepLoginTime.setText("已连续登录" + data.stuInfo.loginNum + "天，继续努力！");
            // The card shows the total login days, which only studyInfo carries.
            if (null != tvCardLoginTime && null != data.studyInfo)
                tvCardLoginTime.setText(data.studyInfo.loginNum);

        }

        //解析学习时长统计
        if (null != data.studyInfo) {
            // The day, week and "all" cards show the studyInfo day, week and month counts, and the
            // exam cards below take the same three fields from examInfo.
            if (null != tvCardStudytimeDay)
                tvCardStudytimeDay.setText(data.studyInfo.dayNum);
            if (null != tvCardStudytimeWeek)
                tvCardStudytimeWeek.setText(data.studyInfo.weekNum);
            if (null != tvCardStudytimeAll)
                tvCardStudytimeAll.setText(data.studyInfo.monthNum);
        }

        //解析考试统计
        if (null != data.examInfo) {
            if (null != tvCardExamDay)
                tvCardExamDay.setText(data.examInfo.dayNum);
            if (null != tvCardExamWeek)
                tvCardExamWeek.setText(data.examInfo.weekNum);
            if (null != tvCardExamAll)
                tvCardExamAll.setText(data.examInfo.monthNum);
        }

        //解析考试记录
        if (null == data.rankInfo || data.rankInfo.size() == 0) {
            //说明该用户尚未有考试记录
            if (null != rlExamEmpty)
                rlExamEmpty.setVisibility(View.VISIBLE);
            if (null != llExamrecordContainer)
                llExamrecordContainer.setVisibility(View.GONE);
        } else {
            if (null != rlExamEmpty)
                rlExamEmpty.setVisibility(View.GONE);
            // Old exam rows are removed first because refreshes call this method again; if the
            // container is missing the method returns and draws nothing.
            if (null != llExamrecordContainer) {
                llExamrecordContainer.setVisibility(View.VISIBLE);
                llExamrecordContainer.removeAllViews();
            } else
                return;
            for (int i = 0; i < data.rankInfo.size(); i++) {
                ResponseUserStatisticalBean.DataBean.RankInfoBean rankInfoBean = data.rankInfo.get(i);
                //没有小节的章节不展示
                if(rankInfoBean.sectionList.size()==0){
                    continue;
                }
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_statistical_exam_chapter_item, llExamrecordContainer, false);
                TextView tvChapterName = view.findViewById(R.id.tv_chapter_name);
                tvChapterName.setText(rankInfoBean.chapterName);
                LinearLayout llSectionContainer = view.findViewById(R.id.ll_section_container);
                for (int j = 0; j < rankInfoBean.sectionList.size(); j++) {
                    ResponseUserStatisticalBean.DataBean.RankInfoBean.SectionListBean sectionBean = rankInfoBean.sectionList.get(j);
                    // Copies the parent chapter id into each section, so the exam button's tag
                    // alone carries both ids requestExam needs.
                    sectionBean.chapterId = rankInfoBean.chapterId;
                    View sectionview = LayoutInflater.from(mContext).inflate(R.layout.layout_statistical_exam_section_item, llSectionContainer, false);
                    TextView tvSectionName = sectionview.findViewById(R.id.tv_section_name);
                    tvSectionName.setText(sectionBean.sectionName);
                    TextView tvHighestScore = sectionview.findViewById(R.id.tv_highest_score);
                    tvHighestScore.setText(sectionBean.examScore);
                    TextView tvExamNum = sectionview.findViewById(R.id.tv_exam_num);
                    tvExamNum.setText(sectionBean.examNum);
                    TextView tvRankingNum = sectionview.findViewById(R.id.tv_ranking_num);
                    tvRankingNum.setText(sectionBean.examRank);
                    TextView tvGoExam = sectionview.findViewById(R.id.tv_goExam);
                    // The section bean is stored as the tag and read back by
                    // mSectionClickListener.
                    tvGoExam.setTag(sectionBean);
                    tvGoExam.setOnClickListener(mSectionClickListener);
                    llSectionContainer.addView(sectionview);
                }
                // The chapter card is attached only after all its section rows have been added to
                // it.
                llExamrecordContainer.addView(view);
            }
        }
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh reloads only the server statistics; the local play history is rebuilt
        // only in onResume.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    /**
     * Any failure reading the tag, such as a tag of another type, is swallowed and the tap does
     * nothing.
     */
    View.OnClickListener mSectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                ResponseUserStatisticalBean.DataBean.RankInfoBean.SectionListBean sectionBean = (ResponseUserStatisticalBean.DataBean.RankInfoBean.SectionListBean) v.getTag();
                if (null != sectionBean)
                    requestExam(sectionBean.sectionId,sectionBean.chapterId);
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected int getContentResId() {
        return R.layout.activity_user_statistical;
    }

    /**
     * The three ranking buttons open the same ranking screen and differ only in the int they pass.
     */
    @OnClick({R.id.title_iv_left, R.id.tv_singin, R.id.tv_see_studytime_ranking, R.id.tv_see_loginTime_ranking, R.id.tv_see_doexamNum_ranking, R.id.tv_see_more_lookRecord})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.tv_singin:
                OneDayTestActivity.toThis(mContext);
                break;
            case R.id.tv_see_studytime_ranking:
                StudyTimeRankingActivity.toThis(mContext,0);
                break;
            case R.id.tv_see_loginTime_ranking:
                StudyTimeRankingActivity.toThis(mContext,1);
                break;
            case R.id.tv_see_doexamNum_ranking:
                StudyTimeRankingActivity.toThis(mContext,2);
                break;
            case R.id.tv_see_more_lookRecord:
                LookRecordStatisicalActivity.toThis(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests under both tags, including any exam request, which shares the
        // statistics tag.
        KalleHttpRequest.cancle(cancleTag);
        KalleHttpRequest.cancle(requestChapterCancleTag);
        super.onDestroy();
    }

    /**
     * Uses the userId field set in initView and the statistics cancel tag.
     */
    private void requestExam(final int sectionId, final int chapterId) {
        KalleHttpRequest.request(new RequestExamBean(userId, sectionId), cancleTag, new OnResponseListener() {
            @Override
            public void onStart() {
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                L.Li(result);
                ResponseExamBean bean = GsonWrapper.instanceOf().parseJson(result, ResponseExamBean.class);
                // Opens the exam only if the section has at least one question; a null bean,
                // another status or an empty list gives the error toast.
                if (null != bean && bean.statusCode == 200 && bean.section != null && bean.section.examList != null && bean.section.examList.size() > 0) {
                    ArrayList<ExamBean> examList = ExamConvertUtil.convert(bean.section.examList);
                    // The converted question list is posted sticky before the exam screen starts,
                    // so it is waiting when that screen opens.
                    EventBus.getDefault().postSticky(examList);
                    DoExamActivity.toThis(mContext, 1, 1,new ExamIntentConfigBean(chapterId, sectionId, bean.section.sectionExamNum,bean.section.sectionExamScore,true));
                } else
                    ToastUtils.ToastShort(mContext,"试题数据请求错误");
            }

            @Override
            public void onFailure(Exception e) {
                // Shows the exception message directly as the toast text.
                ToastUtils.ToastShort(mContext,e.getMessage());
            }

            @Override
            public void onFinish() {
                stopMyDialog();
            }
        });
    }

    public static final void toThis(Context context) {
        Intent intent = new Intent(context, UserStatisticalActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds one day of play history and also serves as its own comparator, which is why a fresh
     * instance is passed to the sort. compare puts later dates first: for the same year and month,
     * day 6 against day 5 returns -1, so day 6 sorts first. It never returns 0, because the
     * grouping never creates two groups with the same date. The month field is 1 to 12, and
     * chapterDatas keeps chapters in the order they were first seen that day.
     */
    public static class DateGroup implements Comparator,Serializable {
        public int year;
        public int month;
        public int day;
        public ArrayList<Chapter> chapterDatas;

        @Override
        public String toString() {
            return "DateGroup{" +
                    "year=" + year +
                    ", month=" + month +
                    ", day=" + day +
                    ", chapterDatas=" + chapterDatas +
                    '}';
        }

        //按日期倒序排列
        @Override
        public int compare(Object o1, Object o2) {
            DateGroup d1 = (DateGroup)o1;
            DateGroup d2 = (DateGroup)o2;
            if(d1.year>d2.year){
                return -1;
            }else if(d1.year == d2.year){
                if(d1.month>d2.month){
                    return -1;
                }else if(d1.month== d2.month){
                    if(d1.day>d2.day){
                        return -1;
                    }else{
                        return 1;
                    }
                }else{
                    return 1;
                }
            }else{
                return 1;
            }
        }

        /**
         * One chapter's play records for a single day, in the order the rows were loaded, together
         * with the chapter and resource ids and names copied from the first record that created
         * it.
         */
        public static class Chapter implements Serializable{
            public int chapterId;
            public String chapterName;
            public int resId;
            public String resName;
            public ArrayList<PlayTimeVedio> mSectionDatas;
        }
    }
}
