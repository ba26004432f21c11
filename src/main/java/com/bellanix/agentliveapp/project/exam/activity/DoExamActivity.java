/*
 * An Android screen that pages through one list of exam questions (mDatas), showing one fragment
 * per question chosen by examType. The list arrives as a sticky EventBus event that builds the
 * pager adapter. The intent extras fromWhere and type then decide what the bottom button does
 * (collect, remove or hand in) and whether a countdown runs. Collect, wrong-list and note actions
 * call the server, then flip flags on the current item or drop it from mDatas. Items of a
 * shared-option or shared-stem group are handled together through currentNum, currentSubNum and
 * totalSubNum, and dealDel rebuilds the pager after removals. Handing in scores the list and shows
 * a result dialog or the daily-practice result screen, while theme and font-size choices are
 * stored in SPUtils and broadcast over EventBus.
 */
package com.bellanix.agentliveapp.project.exam.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zhengren.dao.ChapterStatisticsBeanDao;
import cn.zhengren.entity.ChapterStatisticsBean;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.http.KalleHttpRequest;
import com.bellanix.agentliveapp.http.OnResponseListener;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamEditFragment;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamFragment;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamPartFragment;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamReadExPlainFragment;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamDelBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamThemeBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamTxtSizeBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusNoteBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusUpdateHandExamBean;
import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.project.model.normal.ExamIntentConfigBean;
import com.bellanix.agentliveapp.project.model.normal.NearlyExamEntity;
import com.bellanix.agentliveapp.project.model.normal.OneDayTestResultEntity;
import com.bellanix.agentliveapp.project.model.request.RequestCollectSwitchBean;
import com.bellanix.agentliveapp.project.model.request.RequestDealErrorBean;
import com.bellanix.agentliveapp.project.model.request.RequestDealNoteBean;
import com.bellanix.agentliveapp.project.model.request.RequestExamRecordBean;
import com.bellanix.agentliveapp.project.model.request.RequestOneDayTestSignInBean;
import com.bellanix.agentliveapp.project.model.request.RequestSubmitDoExamProgressBean;
import com.bellanix.agentliveapp.project.model.response.ResponseCodeAndMsgBean;
import com.bellanix.agentliveapp.project.person.activity.UpdateUserInfoActivity;
import com.bellanix.agentliveapp.utils.DevicesUtils;
import com.bellanix.agentliveapp.utils.KeyboardUtils;
import com.bellanix.agentliveapp.utils.L;
import com.bellanix.agentliveapp.utils.SPOutlineUtils;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.ThemeManager;
import com.bellanix.agentliveapp.utils.TimeUtils;
import com.bellanix.agentliveapp.utils.ToastUtils;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 做题界面
 */

public class DoExamActivity extends BaseActivity implements ThemeManager.OnThemeChangeListener {
    @BindView(R.id.title_iv_left)
    ImageView titleIvLeft;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.title_iv_right)
    ImageView titleIvRight;
    /**
     * The pager whose page index matches each ExamBean.currentNum; the key panel and the
     * group-range walks rely on that match to find questions.
     */
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.ll_submit)
    LinearLayout llSubmit;
    @BindView(R.id.ll_key_panel)
    LinearLayout llKeyPanel;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    /**
     * The bottom divider line, repainted with the themed line colour by initTheme.
     */
    @BindView(R.id.view_decorate_bottomm)
    View viewDecorate;

    /**
     * Replaced by a fresh instance every time mDatas is filled, filtered or shrunk. goLast, goNext
     * and goVpPosition do nothing while it is still null, that is before the question list has
     * arrived.
     */
    DoPaperFragmentAdapter mAdapter;
    /**
     * The one list behind the pager, the key panel, scoring and every collect, error and note
     * action. Group logic expects the members of a group to sit next to each other, at consecutive
     * indexes.
     */
    ArrayList<ExamBean> mDatas = new ArrayList<>();
    /**
     * Created only in mock-exam mode (fromWhere not 0). Being non-null is what lets onResume
     * restart the countdown and lets showSubmitDialog cancel it.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Milliseconds left on the mock-exam countdown. It is updated on every tick and zeroed when
     * time runs out, so a restarted timer resumes from here, and elapsed time is derived as total
     * minus this.
     */
    long mLeftTime;//剩余的毫秒数
    //从哪里进入该界面，0是章节考试模块，1是模拟考试模块；INTENT_EXTRA_FROMWHERE
    public int fromWhere;
    //做题类型：0是章节或知识点，2是每日一练，3是收藏，4是错题，5是笔记，11是视听做题
    // INTENT_EXTRA_TYPE
    public int type;
    /**
     * The shown page index, kept in step by onPageSelected. Remove and collect actions use it to
     * index mDatas, so it has to be re-clamped after items are removed, which dealDel does.
     */
    int mCurrentPostion = 0;
    //显示模式，0是日间，1是夜间，2是护眼
    int mShowModel = 0;
    //字体大小模式，取值0到5
    int mTxtSizeModel = 1;//默认是1

    //考试总时长，单位是分钟
    int mTotalTime = 0;

    /**
     * Tag given to the collect, error and note requests so that onDestroy can cancel them. Record,
     * progress and sign-in requests are sent without it.
     */
    public static final String cancelTag = DoExamActivity.class.getSimpleName();
    public static final int type_video_exam = 11;//视听做题类型
    /**
     * Held as a field so the click listener of each key-panel cell can dismiss the dialog after
     * jumping to a page.
     */
    Dialog mKeyPanelDialog;
    /**
     * Set by doOverResult. It stops onResume from restarting the timer, lets doCloseOperation
     * finish without asking, and switches key-panel cells in mock mode from plain green to right
     * or wrong colours.
     */
    public boolean mIsDoOver = false;//是否做完

    @Override
    protected void initView() {
        // In greenrobot EventBus, registering on the main thread delivers a waiting sticky
        // ArrayList<ExamBean> to the MAIN subscriber onExamListEvent at once. So mDatas may
        // already be filled before the mode setup below runs, and doChapterSectionExamModel reads
        // its size.
        EventBus.getDefault().register(this);

        StatusBarUtil.setStatusBarBgDrawable(this, R.drawable.shape_title_bg);

        titleIvRight.setImageResource(R.drawable.icon_do_paper_setting);

        // Missing extras default to 0, which means the chapter module with ordinary chapter
        // practice.
        fromWhere = getIntent().getIntExtra("INTENT_EXTRA_FROMWHERE", 0);
        type = getIntent().getIntExtra("INTENT_EXTRA_TYPE", 0);

        // Favourites, wrong and note lists (types 3, 4 and 5) turn the collect button into a
        // remove button. Any fromWhere other than 0 goes into mock-exam mode, which relabels the
        // button as hand-in and starts the countdown.
        if (fromWhere == 0) {//章节考试模块
            if (type == 3 || type == 4 || type == 5) {
                ivCollect.setImageResource(R.drawable.icon_question_del);
                tvCollect.setText("移除");
            }
            //视听做题显示提交按钮
            if (type == type_video_exam) {
                llSubmit.setVisibility(View.VISIBLE);
            }
        } else {
            doChapterSectionExamModel();
        }
        ThemeManager.registerThemeChangeListener(this);

        // The stored display mode selects the theme: 0 day, 1 night, 2 eye-protection. Any other
        // stored value leaves ThemeManager's current mode as it is. mTxtSizeModel is only read
        // here; the font-size seek bar uses it later.
        mShowModel = SPUtils.getInstance("SP_NAME_APP").getInt("DO_PAPER_MODEL", 0);
        mTxtSizeModel = SPUtils.getInstance("SP_NAME_APP").getInt("DO_PAPER_TXT_SIZE", 1);
        switch (mShowModel) {
            case 0:
                ThemeManager.setThemeMode(ThemeManager.ThemeMode.DAY);
                break;
            case 1:
                ThemeManager.setThemeMode(ThemeManager.ThemeMode.NIGHT);
                break;
            case 2:
                ThemeManager.setThemeMode(ThemeManager.ThemeMode.EYESHIELD);
                break;
        }
        // Paints the chrome once after the mode is set. Later mode changes reach initTheme again
        // through onThemeChanged.
        initTheme();
    }

    /**
     * Resolves each base resource to its themed version through ThemeManager.getCurrentThemeRes.
     * It repaints the status bar, the title bar, the root background and the bottom divider.
     * Question pages are not touched here.
     */
    private void initTheme() {
        StatusBarUtil.setStatusBarBgDrawable(this, ThemeManager.getCurrentThemeRes(mContext, R.drawable.shape_title_bg));
        findViewById(R.id.title_root).setBackgroundResource(ThemeManager.getCurrentThemeRes(mContext, R.drawable.shape_title_bg));
        findViewById(R.id.rootView).setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.theme_bg)));
        viewDecorate.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.line_color)));
    }

    /**
     * 主题切换回调
     */
    @Override
    public void onThemeChanged() {
        // The activity repaints its own chrome first, then posts EventBusExamThemeBean so any
        // subscribers, such as the question pages, can repaint theirs.
        initTheme();
        EventBus.getDefault().post(new EventBusExamThemeBean());
    }

    @Override
    protected void initListener() {
        // Keeps mCurrentPostion in step with swipes, buttons and key-panel jumps, because all of
        // them end up selecting a page here.
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPostion = position;
                // The position is a valid index because the adapter's count is mDatas.size().
                // Hiding the keyboard keeps an input page's keyboard from staying open on the next
                // page.
                setCollectUIState(mDatas.get(position).examIsColl);
                KeyboardUtils.hideKeyboard(DoExamActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_do_exam;
    }

    //以剩余时间重新开始倒计时
    @Override
    protected void onResume() {
        // A CountDownTimer cannot be paused, so each resume cancels the old one and starts a new
        // one for the time that was left. On the first resume after initView no tick has happened
        // yet, mLeftTime is 0, and the full length is used: 90 minutes gives 5,400,000 ms. After a
        // hand-in mIsDoOver is true, so nothing restarts.
        super.onResume();
        //只有在没做完试卷时，才可以重新继续计时
        if (mCountDownTimer != null && !mIsDoOver) {
            mCountDownTimer.cancel();
            if (mLeftTime == 0) mLeftTime = mTotalTime * 60 * 1000;
            mCountDownTimer = new CountDownTimer(mLeftTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Keeping the last tick value is what lets the next onResume resume from this
                    // point. Up to one second is lost per pause, because ticks come once a second.
                    mLeftTime = millisUntilFinished;
                    titleTxt.setText(TimeUtils.getTimeFromMS(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    mLeftTime = 0;
                    titleTxt.setText("00:00");
                    doOverResult();
                }
            };
            mCountDownTimer.start();
        }

    }

    //暂停倒计时
    @Override
    protected void onPause() {
        super.onPause();
        // Only cancels the timer. mLeftTime keeps the last tick value for onResume to continue
        // from.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


    @OnClick({R.id.iv_last_question, R.id.iv_next_question, R.id.ll_collect, R.id.ll_submit, R.id.ll_key_panel, R.id.title_iv_left, R.id.title_iv_right})
    public void onViewClicked(View view) {
        // The collect row has three roles. It toggles favourites for chapter types 0 and 11, asks
        // to remove for types 3, 4 and 5, and hands in for mock exams. Other chapter types ignore
        // the tap.
        switch (view.getId()) {
            case R.id.iv_last_question:
                goLast();
                break;
            case R.id.iv_next_question:
                goNext();
                break;
            case R.id.title_iv_left:
                doCloseOperation();
                break;
            case R.id.title_iv_right:
                showOperationDialog();
                break;
            case R.id.ll_collect:
                if (mDatas == null || mDatas.size() == 0) return;
                if (fromWhere == 0) {//章节考试界面
                    if (type == 0 || type == type_video_exam) {//0是章节界面的做题；11是视听做题
                        dealCollect();
                    } else if (type == 3 || type == 4 || type == 5) {// 3是收藏；4是错题；5是笔记
                        showDelDialog();
                    }
                } else {//模拟考试界面
                    showSubmitDialog();
                }
                break;
            case R.id.ll_key_panel:
                if (mDatas.size() > 0) {
                    showKeyPanelDialog();
                }
                break;
            case R.id.ll_submit:
                // The submit row is made visible only for video practice (type 11). The result
                // dialog opens with its bottom button allowed, but only appears when the intent
                // carries INTENT_EXTRA_ENTITY.
                showResultDialog(true);
                break;
        }
    }

    /**
     * Removes the current item from the list this screen was opened for, once confirmed. The
     * favourites list reuses the favourite toggle, the wrong list reuses the wrong-list toggle,
     * and the notes list saves an empty note, which dealNote treats as deletion.
     */
    private void showDelDialog() {
        new MaterialDialog.Builder(mContext)
                .title("移除")
                .content("确定移除？")
                .positiveText("确认")
                .negativeText("取消")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            dialog.dismiss();
                        } else if (which == DialogAction.POSITIVE) {
                            if (3 == type) {//收藏-移除
                                dealCollect();
                            } else if (4 == type) {//错题-移除
                                dealError(mDatas.get(mCurrentPostion));
                            } else if (5 == type) {//笔记-移除
                                dealNote("", mDatas.get(mCurrentPostion));
                            }
                        }
                    }
                }).show();
    }

    /**
     * 弹出是否交卷的dialog
     */
    private void showSubmitDialog() {
        // mCountDownTimer is non-null here because this dialog is reached only from mock mode,
        // where doChapterSectionExamModel creates it.
        if (mDatas == null || mDatas.size() == 0) return;
        new MaterialDialog.Builder(mContext)
                .title("提交试卷")
                .content("确认提交试卷结果?")
                .positiveText("确认")
                .negativeText("取消")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            dialog.dismiss();
                        } else if (which == DialogAction.POSITIVE) {
                            // The timer is cancelled before handing in so that its onFinish cannot
                            // call doOverResult a second time.
                            mCountDownTimer.cancel();
                            doOverResult();
                        }
                    }
                }).show();
    }

    /**
     * 做完后的操作
     */
    private void doOverResult() {
        // Reached from the confirmed hand-in and from the countdown running out. Marking the
        // session done and disabling the collect row stops any second hand-in.
        // EventBusUpdateHandExamBean is posted for subscribers to react to the hand-in. Types
        // other than 1 and 2 only get this marking.
        mIsDoOver = true;
        EventBus.getDefault().post(new EventBusUpdateHandExamBean());
        tvCollect.setText("已交卷");
        llCollect.setEnabled(false);
        if (type == 1) {
            showResultDialog(false);//弹出成绩dialog
        } else if (type == 2) {
            // Elapsed time is total minus time left. With 10 minutes total and 3:20 left, that is
            // 600,000 - 200,000 = 400,000 ms.
            Long time = mTotalTime * 60 * 1000 - mLeftTime;
            ArrayList<Boolean> result = new ArrayList<>();
            for (int i = 0; i < mDatas.size(); i++) {
                ExamBean examBean = mDatas.get(i);
                // Types 9 and 10 are judged by their sub-questions only: such an item is right when
                // every sub-question is done and right. This also serves the "只看错题" filter.
                if (examBean.examType == 9 || examBean.examType == 10) {
                    examBean.isDoneRight = true;
                    for (ExamBean subExam : examBean.subList) {
                        examBean.isDoneRight &= subExam.isDone && subExam.isDoneRight;
                    }
                }
                // Each list entry adds one boolean, so the result list has one flag per pager
                // item, not per sub-question. For other types isDoneRight is whatever the question
                // page set.
                result.add(examBean.isDoneRight);
            }
            OneDayTestResultEntity entity = new OneDayTestResultEntity(result, time);
            // The result screen's reply comes back through onActivityResult when both request and
            // result code equal OneDayTestResultActivity.REQUEST_CODE.
            OneDayTestResultActivity.toThis(mContext, entity);

            //提交打卡
            submitSignIn();
        }
    }

    private void submitSignIn() {
        // A fire-and-forget request with no listener and no cancel tag. The user id and course
        // type come from stored preferences.
        int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int courseTypeId = SPUtils.getInstance("SP_NAME_APP").getInt("SP_COURSETYPEID");
        KalleHttpRequest.request(new RequestOneDayTestSignInBean(courseTypeId, userId));
    }

    /**
     * 显示成绩弹窗
     *
     * @param isShowBtn 全部答对时是否显示底部按钮
     */
    private void showResultDialog(boolean isShowBtn) {
        // Leaves without doing anything once the activity is finishing or destroyed; the
        // countdown's onFinish can arrive late.
        if (isDestroyed() || isFinishing()) return;
        // The shown time is elapsed time, total minus time left. For video practice, where no
        // timer runs, the row is hidden further down.
        String time = TimeUtils.getTimeFromMS(mTotalTime * 60 * 1000 - mLeftTime);

        //算分数
        int score = 0;//得分
        int error = 0;//错题
        int notDo = 0;//未做
        ExamBean examBean;

        // Cloze and reading items score each sub-question separately, so the totals can exceed the
        // list size. For example, 3 single-choice items plus a reading item with 5 sub-questions
        // give 8 counted answers, split into score, error and notDo.
        for (int i = 0; i < mDatas.size(); i++) {
            examBean = mDatas.get(i);
            if (examBean.examType == 9 || examBean.examType == 10) {//如果是部分真题或阅读理解，有小题
                for (int j = 0; j < examBean.subList.size(); j++) {
                    ExamBean subExam = examBean.subList.get(j);
                    if (subExam.isDone) {
                        if (subExam.isDoneRight) {
                            score++;
                        } else {
                            error++;
                        }
                    } else {
                        notDo++;
                    }
                }
            } else {
                if (examBean.isDone) {
                    if (examBean.isDoneRight) {
                        score++;
                    } else {
                        error++;
                    }
                } else {
                    notDo++;
                }
            }
        }

        // Without this extra nothing is reported and no dialog appears.
        ExamIntentConfigBean configBean = (ExamIntentConfigBean) getIntent().getSerializableExtra("INTENT_EXTRA_ENTITY");
        if (configBean != null) {
            if (configBean.isExam) {//上报考试记录
                int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID");
                // Minutes are truncated by integer division: 400,000 ms becomes 400,000 / 60 /
                // 1000 = 6, so 6 minutes 40 seconds is reported as 6.
                RequestExamRecordBean recordBean = new RequestExamRecordBean(userId, score, (int) (mTotalTime * 60 * 1000 - mLeftTime) / 60 / 1000, configBean.chapterId, configBean.sectionId);
                KalleHttpRequest.request(recordBean, new OnResponseListener() {
                    @Override
                    public void onSucess(String result) {
                        // The reply is only logged; it changes nothing on screen.
                        L.Li("===================" + result);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        L.Li("===================" + exception.getMessage());
                    }
                });
            }

            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_answer_result, null);
            // A centred dialog five sevenths of the screen wide, closed by its close icon, by a
            // tap outside or by going to the profile screen.
            final Dialog resultDialog = new Dialog(mContext, R.style.MaterialDialogSheet);
            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultDialog.dismiss();
                }
            });
            //跳转到修改个人信息界面
            view.findViewById(R.id.tv_update_userInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, UpdateUserInfoActivity.class));
                    resultDialog.dismiss();
                }
            });
            // The bottom button row is kept only when the caller allows it and nothing is wrong or
            // unanswered (cloze and reading items score per sub-question). Otherwise it is hidden,
            // and the unanswered row takes the rounded bottom background instead.
            if (!isShowBtn || error != 0 || notDo != 0) {
                view.findViewById(R.id.fl_btn).setVisibility(View.GONE);
                view.findViewById(R.id.ll_dont_do).setBackgroundResource(R.drawable.shape_dialog_exam_result_bottom_bg);
            }
            if (type == type_video_exam) {//视听做题
                // INVISIBLE rather than GONE, so the time row still keeps its space in the layout.
                view.findViewById(R.id.ll_usetime).setVisibility(View.INVISIBLE);
            }
            ((TextView) view.findViewById(R.id.score)).setText(String.valueOf(score));
            ((TextView) view.findViewById(R.id.time)).setText(time);
            ((TextView) view.findViewById(R.id.error_num)).setText(String.valueOf(error));
            ((TextView) view.findViewById(R.id.dont_do_num)).setText(String.valueOf(notDo));
            resultDialog.setContentView(view);
            resultDialog.setCancelable(true);
            resultDialog.setCanceledOnTouchOutside(true);
            resultDialog.getWindow().setLayout(DevicesUtils.getScreenWidth(mContext) * 5 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
            resultDialog.getWindow().setGravity(Gravity.CENTER);
            resultDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same path as the title's left icon, so progress is saved or the
        // mock-exam exit prompt appears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doCloseOperation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void doCloseOperation() {
        // In the chapter module, only plain chapter practice (type 0) leaves a resume snapshot:
        // the config, current index, count and whole question list, stored under SP_NEARLY_DO
        // before finishing. Other chapter types just finish. Mock exams ask first unless already
        // handed in. Any other fromWhere value leaves the screen open.
        if (fromWhere == 0) {
            if (type == 0 && mDatas != null) {
                NearlyExamEntity entity = new NearlyExamEntity();
                ExamIntentConfigBean bean = (ExamIntentConfigBean) getIntent().getSerializableExtra("INTENT_EXTRA_ENTITY");
                if (bean != null) entity.configBean = bean;
                // The current page index is stored as the count of questions done, to be picked up
                // when the snapshot is read.
                entity.doNum = mCurrentPostion;
                entity.totalNum = mDatas.size();
                entity.questionDatas = mDatas;
                SPOutlineUtils.saveObject(mContext, "SP_NEARLY_DO", entity);
            }
            finish();
        } else if (1 == fromWhere) {
            if (!mIsDoOver) {
                //提示退出
                showExitDialaog();
            } else finish();
        }
    }

    /**
     * Confirming finishes without handing in. onPause and onDestroy then cancel the timer, so no
     * score is produced.
     */
    private void showExitDialaog() {
        new MaterialDialog.Builder(mContext)
                .title("退出")
                .content("您还未做完是否退出测试？")
                .positiveText("确定")
                .negativeText("取消")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            dialog.dismiss();
                        } else if (which == DialogAction.POSITIVE) {
                            finish();
                        }
                    }
                }).show();
    }

    /**
     * 收藏试题
     */
    private void dealCollect() {
        // Guards the index after removals may have shortened the list.
        if (mCurrentPostion >= mDatas.size()) {
            return;
        }
        int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        // A stored user id of 0 stands for a trial account, which may not collect. The same check
        // is made in dealError and dealNote.
        if (userId == 0) {
            ToastUtils.ToastShort(mContext, "试听账户无法操作收藏");
            return;
        }
        final ExamBean examBean = mDatas.get(mCurrentPostion);
        // Items of a shared-option or shared-stem group (types 3 and 4) send parentId, so the
        // server toggles the whole group as one question. Other items send their own examId.
        KalleHttpRequest.request(new RequestCollectSwitchBean(userId, (examBean.examType == 3 || examBean.examType == 4) ? examBean.parentId : examBean.examId), cancelTag, new OnResponseListener() {
            @Override
            public void onStart() {
                // The row stays disabled until onFinish, so repeated taps cannot send overlapping
                // toggles.
                llCollect.setEnabled(false);
                llCollect.setClickable(false);
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                ResponseCodeAndMsgBean bean = GsonWrapper.instanceOf().parseJson(result, ResponseCodeAndMsgBean.class);
                if (bean != null) {
                    if (bean.statusCode == 200) {//切换收藏状态
                        if (examBean.examType == 3 || examBean.examType == 4) {//共用选项、共用题干按整组处理
                            int start=0;//在mDatas中的开始位置
                            int end=mDatas.size();//在mDatas中的结束位置
                            // Finds the group's first index from the item's place in it. For a
                            // 4-item group (totalSubNum 4) viewed at its 3rd item (currentSubNum
                            // 3, currentNum 10), i = 2 matches, giving start 8 and end 12. If
                            // currentSubNum is outside 1..totalSubNum, start stays 0 and end stays
                            // the list size, so the whole list is scanned for the same parentId.
                            for (int i = 0; i < examBean.totalSubNum; i++) {
                                if (i + 1 == examBean.currentSubNum) {
                                    start = examBean.currentNum - i;
                                    end = start + examBean.totalSubNum;
                                    break;
                                }
                            }
                            // Walking a copy keeps the indexes stable while entries are removed
                            // from mDatas itself.
                            ArrayList<ExamBean> tempDatas = new ArrayList<>();
                            tempDatas.addAll(mDatas);
                            // The range is inclusive of end, and only entries with the same
                            // parentId are flipped (and removed on the favourites list). The size
                            // check stops the walk at the list end.
                            for (int i = start; i < end + 1; i++) {
                                if (i >= tempDatas.size()) break;
                                ExamBean groupExamBean = tempDatas.get(i);
                                if (groupExamBean.parentId == examBean.parentId) {
                                    groupExamBean.examIsColl = !groupExamBean.examIsColl;
                                    //收藏列表中取消收藏后直接删除该item
                                    if (type == 3) {
                                        mDatas.remove(groupExamBean);
                                    }
                                }
                            }
                        } else {
                            examBean.examIsColl = !examBean.examIsColl;
                            //收藏列表中取消收藏后直接删除该item
                            if (type == 3) {
                                mDatas.remove(examBean);
                            }
                        }

                        // On the favourites list the unfavourited items are gone, so the pager is
                        // rebuilt. Elsewhere only the button's label and icon change.
                        if (type == 3) {
                            dealDel();
                        } else {
                            setCollectUIState(examBean.examIsColl);
                        }
                    }
                    // The server's message is shown for any parsed reply, including a status other
                    // than 200 that changed nothing.
                    ToastUtils.ToastShort(mContext, bean.message);
                } else {
                    ToastUtils.ToastShort(mContext, "未知错误，请稍后重试");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtils.ToastShort(mContext, exception.getMessage());
            }

            @Override
            public void onFinish() {
                // Runs after success or failure alike, undoing the lock and the progress dialog
                // from onStart.
                llCollect.setEnabled(true);
                llCollect.setClickable(true);
                stopMyDialog();
            }

        });
    }

    /**
     * 处理收藏相关UI
     *
     * @param isColl 是否已收藏
     */
    private void setCollectUIState(boolean isColl) {
        // Other types keep the remove or hand-in label set in initView, so page changes do not
        // overwrite it.
        if (type == 0 || type == type_video_exam) {//章节考试界面、视听做题
            if (isColl) {
                tvCollect.setText("已收藏");
                ivCollect.setImageResource(R.drawable.icon_do_paper_collect_focus);
            } else {
                tvCollect.setText("收藏");
                ivCollect.setImageResource(R.drawable.icon_do_paper_collect_normal);
            }
        }
    }

    /**
     * 回到上一题界面
     */
    public void goLast() {
        // Uses mCurrentPostion, while goNext reads the pager's own current item. Both stay equal
        // because onPageSelected updates the field.
        if (vpContent != null && mAdapter != null) {
            if (mCurrentPostion - 1 >= 0) {
                vpContent.setCurrentItem(mCurrentPostion - 1);
            } else {
                ToastUtils.ToastShort(mContext, "当前已经是第一题");
            }
        }
    }

    /**
     * 去下一题界面
     */
    public void goNext() {
        if (vpContent != null && mAdapter != null) {
            // The last valid page is getCount() - 1; at the last page a toast is shown instead.
            if (vpContent.getCurrentItem() + 1 <= mAdapter.getCount() - 1) {
                vpContent.setCurrentItem(vpContent.getCurrentItem() + 1);
            } else {
                ToastUtils.ToastShort(mContext, "当前已经是最后一题");
            }
        }
    }

    /**
     * 获取试卷的总体信息
     *
     * @param examList 试题列表
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onExamListEvent(ArrayList<ExamBean> examList) {
        // A sticky event, so a list posted before this activity started is delivered when initView
        // registers. A null or empty list, or a pager not yet bound, shows a toast and closes the
        // screen. The items are appended to mDatas and a new adapter is set over them.
        if (examList != null && examList.size() > 0 && vpContent != null) {
            mDatas.addAll(examList);
            vpContent.setAdapter(mAdapter = new DoPaperFragmentAdapter(getSupportFragmentManager()));
            if (fromWhere == 0) {//章节考试界面
                // Only the chapter module restores a start page (INTENT_EXTRA_DONE_POSITION,
                // default 0). Mock exams start at page 0.
                mCurrentPostion = getIntent().getIntExtra("INTENT_EXTRA_DONE_POSITION", 0);
                vpContent.setCurrentItem(mCurrentPostion);
                // The collect button shows the state of the start page.
                setCollectUIState(mDatas.get(mCurrentPostion).examIsColl);
            }
        } else {
            ToastUtils.ToastShort(mContext, "未知错误，请稍后重试");
            finish();
        }
    }

    /**
     * 结果页返回：只看错题时移除做对的题，否则从第一题重新开始
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OneDayTestResultActivity.REQUEST_CODE
                && resultCode == OneDayTestResultActivity.REQUEST_CODE) {
            // The reply carries INTENT_EXTRA_BOOLEAN, meaning wrong-only review. Without data
            // nothing changes.
            if (data != null) {
                boolean isSeeError = data.getBooleanExtra("INTENT_EXTRA_BOOLEAN", false);
                // Set directly because the rebuilt or reset pager shows page 0, and onPageSelected
                // is not guaranteed to fire when page 0 is already shown.
                mCurrentPostion = 0;
                if (isSeeError) {//看错题
                    List<ExamBean> tempDatas = new ArrayList<>();
                    // A copy is walked so that removals from mDatas do not shift the loop. For
                    // types 9 and 10 isDoneRight was filled from their sub-questions in
                    // doOverResult, so a fully right reading item is dropped too.
                    tempDatas.addAll(mDatas);
                    //将做对的题移除
                    for (int i = 0; i < tempDatas.size(); i++) {
                        ExamBean examBean = tempDatas.get(i);
                        if (examBean.isDoneRight) {
                            mDatas.remove(examBean);
                        }
                    }
                    //重置currentNum参数
                    for (int i = 0; i < mDatas.size(); i++) {
                        ExamBean examBean = mDatas.get(i);
                        examBean.currentNum = i;
                    }
                    vpContent.setAdapter(mAdapter = new DoPaperFragmentAdapter(getSupportFragmentManager()));
                } else {//从第一题重新开始
                    // The restart keeps every answer and flag; only the page changes.
                    vpContent.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * A FragmentStatePagerAdapter that builds each page from mDatas on demand. It holds no list of
     * its own, so it is replaced with a new instance after mDatas changes.
     */
    class DoPaperFragmentAdapter extends FragmentStatePagerAdapter {

        public DoPaperFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ExamBean examBean = mDatas.get(position);
            // Stamps the current list size on the bean before the page is built, so a page built
            // after a filter or removal gets the new count.
            examBean.totalNum = mDatas.size();
            // Reading (10) and cloze (9) get their multi-question pages, and the written-answer
            // types 5 to 8 and 11 to 13 get the input page. Every other type, including 1 to 4,
            // gets the choice page.
            if (examBean.examType == 10) {//阅读理解考试
                return DoExamReadExPlainFragment.getInstance(examBean);
            } else if (examBean.examType == 9) {//部分真题考试
                return DoExamPartFragment.getInstance(examBean);
            } else if (examBean.examType == 5//填空题
                    || examBean.examType == 6//名词解释
                    || examBean.examType == 7//问答题
                    || examBean.examType == 8//论述题
                    || examBean.examType == 11//汉译英
                    || examBean.examType == 12//英译汉
                    || examBean.examType == 13) {//纠错题
                return DoExamEditFragment.getInstance(examBean);
            } else {//单选，多选，共用选项，共用题干等
                return DoExamFragment.getInstance(examBean);
            }
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }
    }

    /**
     * 模拟考试模式：显示交卷按钮并开始倒计时
     */
    private void doChapterSectionExamModel() {
        // Turns the collect row into the hand-in button for mock exams.
        tvCollect.setText("交卷");
        ivCollect.setImageResource(R.drawable.icon_questionbank_submit_exam);

        ExamIntentConfigBean configBean = (ExamIntentConfigBean) getIntent().getSerializableExtra("INTENT_EXTRA_ENTITY");
        // The duration in minutes is configBean.score when that is non-zero; otherwise it is one
        // minute per question now in mDatas. For example, score 0 with 40 questions gives 40
        // minutes, or 2,400,000 ms. The fallback depends on the sticky list having arrived during
        // the EventBus register call in initView.
        if (configBean != null && configBean.score != 0) {
            mTotalTime = configBean.score;
        } else {
            mTotalTime = mDatas.size();
        }

        // This first timer is replaced by onResume, which rebuilds it from mLeftTime, still 0, and
        // so uses the same full length.
        mCountDownTimer = new CountDownTimer(mTotalTime * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mLeftTime = millisUntilFinished;
                titleTxt.setText(TimeUtils.getTimeFromMS(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mLeftTime = 0;
                titleTxt.setText("00:00");
                doOverResult();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 显示底部操作弹窗
     *
     * @param examBean 当前试题
     */
    public void showOperationContentDialog(ExamBean examBean) {
        final Dialog operationDialog = new Dialog(mContext, R.style.MaterialDialogSheet);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_do_paper_content_operation, null);
        // On the wrong list itself the mark-wrong entry is hidden; removal there goes through the
        // remove button instead.
        if (type == 4) {//错题界面
            view.findViewById(R.id.tv_add_error).setVisibility(View.GONE);
        }
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationDialog.dismiss();
            }
        });
        //纠错
        view.findViewById(R.id.tv_correct_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationDialog.dismiss();
                int examId = (examBean.examType == 3 || examBean.examType == 4)
                        ? examBean.parentId : examBean.examId;
                SubmitExamErrorActivity.toThis(DoExamActivity.this.mContext, examId);
            }
        });
        //添加笔记
        view.findViewById(R.id.tv_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationDialog.dismiss();
                showAddNoteDialog(examBean);
            }
        });
        //标记错题
        view.findViewById(R.id.tv_add_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationDialog.dismiss();
                //标记错题
                if (!examBean.examIsCorr) {
                    dealError(examBean);
                } else {
                    ToastUtils.ToastShort(mContext, "该题目已在您的错题列表中");
                }
            }
        });
        operationDialog.setContentView(view);
        operationDialog.setCancelable(true);
        operationDialog.setCanceledOnTouchOutside(true);
        operationDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DevicesUtils.getScreenHight(mContext) * 35 / 100);
        operationDialog.getWindow().setGravity(Gravity.BOTTOM);
        operationDialog.show();
    }

    /**
     * Toggles the item's wrong-list membership on the server, sending parentId for group types 3
     * and 4. After success, ordinary practice (type 0) flips examIsCorr on the item or its whole
     * group. The wrong list (type 4) removes them and rebuilds the pager. For other types, such as
     * video practice, only the server changes and the local flag keeps its value.
     */
    private void dealError(ExamBean examBean) {
        int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        if (userId == 0) {
            ToastUtils.ToastShort(mContext, "试听账户无法加入错题");
            return;
        }
        int examId = (examBean.examType == 3 || examBean.examType == 4)
                ? examBean.parentId : examBean.examId;
        KalleHttpRequest.request(new RequestDealErrorBean(userId, examId), cancelTag, new OnResponseListener() {
            @Override
            public void onStart() {
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                ResponseCodeAndMsgBean bean = GsonWrapper.instanceOf().parseJson(result, ResponseCodeAndMsgBean.class);
                if (bean != null) {
                    if (bean.statusCode == 200) {//切换错题状态
                        if (examBean.examType == 3 || examBean.examType == 4) {//共用选项、共用题干按整组处理
                            int start=0;//在mDatas中的开始位置
                            int end=mDatas.size();//在mDatas中的结束位置
                            // The same group-range search as in dealCollect, from currentNum minus
                            // the item's place in the group. The walk below also includes end and
                            // is cut off at the list size.
                            for (int i = 0; i < examBean.totalSubNum; i++) {
                                if (i + 1 == examBean.currentSubNum) {
                                    start = examBean.currentNum - i;
                                    end = start + examBean.totalSubNum;
                                    break;
                                }
                            }
                            ArrayList<ExamBean> tempDatas = new ArrayList<>();
                            tempDatas.addAll(mDatas);
                            for (int i = start; i < end + 1; i++) {
                                if (i >= tempDatas.size()) break;
                                ExamBean groupExamBean = tempDatas.get(i);
                                if (groupExamBean.parentId == examBean.parentId) {
                                    if (type == 0) {//正常考试界面
                                        groupExamBean.examIsCorr = !groupExamBean.examIsCorr;
                                    } else if (type == 4) {//错题列表中移除后直接删除该item
                                        mDatas.remove(groupExamBean);
                                    }
                                }
                            }
                        } else {
                            if (type == 0) {//正常考试界面
                                examBean.examIsCorr = !examBean.examIsCorr;
                            } else if (type == 4) {//错题列表中移除后直接删除该item
                                mDatas.remove(examBean);
                            }
                        }
                        if (type == 4) {
                            dealDel();
                        }
                    }
                    ToastUtils.ToastShort(mContext, bean.message);
                } else {
                    ToastUtils.ToastShort(mContext, "未知错误，请稍后重试");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtils.ToastShort(mContext, exception.getMessage());
            }

            @Override
            public void onFinish() {
                stopMyDialog();
            }

        });
    }

    /**
     * 移除条目后刷新列表，没有条目时关闭界面
     */
    private void dealDel() {
        if (mDatas.size() == 0) {
            EventBus.getDefault().post(new EventBusExamDelBean());
            finish();
        } else {
            // The question that followed the removed one (or its group) takes the index of the
            // first removed item: the count of kept items that stood before the shown page.
            int next = 0;
            // Worked case: items numbered 0 to 5, page 3 shown and removed. The kept items below 3
            // are 0, 1 and 2, so next = 3, which after renumbering is the old item 4. The count
            // has to come before the renumbering loop, which overwrites currentNum.
            for (ExamBean examBean : mDatas) if (examBean.currentNum < mCurrentPostion) next++;
            for (int i = 0; i < mDatas.size(); i++) {
                ExamBean examBean = mDatas.get(i);
                examBean.currentNum = i;
            }
            vpContent.setAdapter(mAdapter = new DoPaperFragmentAdapter(getSupportFragmentManager()));
            // Past the end (the last item was removed), the new last item shows.
            mCurrentPostion = Math.min(next, mDatas.size() - 1);
            vpContent.setCurrentItem(mCurrentPostion);
        }
    }

    /**
     * 成组试题做题进度上报，整组做完才上报
     *
     * @param examBean 组内的一道小题
     */
    public void dealGroupExamDoExamProgress(ExamBean examBean) {
        boolean isRight = true;//判断该组小题是否均正确
        int start=0;//在mDatas中的开始位置
        int end=mDatas.size();//在mDatas中的结束位置
        for (int i = 0; i < examBean.totalSubNum; i++) {
            if (i + 1 == examBean.currentSubNum) {
                start = examBean.currentNum - i;
                end = start + examBean.totalSubNum;
                break;
            }
        }
        ArrayList<ExamBean> tempDatas = new ArrayList<>();
        tempDatas.addAll(mDatas);
        for (int i = start; i < end; i++) {
            if (i >= tempDatas.size()) return;
            ExamBean groupExamBean = tempDatas.get(i);
            if (groupExamBean.parentId == examBean.parentId) {
                if (groupExamBean.isDone) {//是否做过
                    if (!groupExamBean.isDoneRight) {//是否正确
                        isRight = false;
                    }
                } else {//存在未做，不上报
                    return;
                }
            } else {//不属于同一组，不上报
                return;
            }
        }
        // The group is reported once, under its parentId, with 1 only if every member was right.
        submitDoExamProgress(examBean.parentId, isRight ? 1 : 0);
    }

    /**
     * 上报做题进度
     *
     * @param id     试题id
     * @param status 1是正确，0是错误
     */
    public void submitDoExamProgress(int id, int status) {
        // Progress is reported only for ordinary chapter practice by a logged-in user (id not 0).
        // The reply is only logged, and the request has no cancel tag.
        if (this.type == 0) {
            int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
            if (userId != 0) {
                RequestSubmitDoExamProgressBean bean = new RequestSubmitDoExamProgressBean(id, status, userId);
                KalleHttpRequest.request(bean, new OnResponseListener() {
                    @Override
                    public void onSucess(String result) {
                        L.Li("上报做题：" + result);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        L.Li(exception.getMessage());
                    }
                });
            }
        }
    }

    /**
     * 答题完成后，将做题记录存储到本地
     * sectionId+"DONE"
     * 逗号隔开存储
     *
     * @param subIndex 小题下标，-1表示整题
     */
    public void saveDoneRecord(int subIndex) {
        // Records answered ids for ordinary chapter practice as comma-terminated text under
        // sectionId + "DONE" in user preferences. configBean is dereferenced without a check, so
        // type-0 sessions are expected to carry INTENT_EXTRA_ENTITY. It works on the current
        // page's item, so it assumes the answered question is the one shown.
        if (type == 0 && mDatas != null && mDatas.size() != 0 && mCurrentPostion < mDatas.size()) {//章节考试界面
            ExamIntentConfigBean configBean = (ExamIntentConfigBean) getIntent().getSerializableExtra("INTENT_EXTRA_ENTITY");
            String done = SPUtils.getInstance("SP_NAME_USER").getString(configBean.sectionId + "DONE");
            String examId = "";
            ExamBean examBean = mDatas.get(mCurrentPostion);
            // A sub-index stores that sub-question's id, but only for reading and cloze items and
            // only when the index is in range. Otherwise examId stays empty and nothing is
            // written. -1 stores the item's own id.
            if (subIndex != -1) {//阅读或部分真题的小题
                if ((examBean.examType == 9 || examBean.examType == 10) && subIndex < examBean.subList.size()) {
                    examId = String.valueOf(examBean.subList.get(subIndex).examId);
                }
            } else {
                examId = String.valueOf(examBean.examId);
            }
            // The duplicate check looks for the whole id between commas, so 101 is not taken for 1101.
            if (!TextUtils.isEmpty(examId) && !("," + done).contains("," + examId + ",")) {
                StringBuffer sb = new StringBuffer(done);
                sb.append(examId).append(",");
                SPUtils.getInstance("SP_NAME_USER").put(configBean.sectionId + "DONE", sb.toString());
            }
        }
    }

    //记录当前整题
    public void saveDoneRecord() {
        saveDoneRecord(-1);
    }

    /**
     * 添加笔记
     */
    public void showAddNoteDialog(ExamBean examBean) {
        // Opens filled with the existing note so it can be edited. Blank input is refused, so an
        // empty save, which dealNote treats as deletion, comes only from the notes-list remove
        // path.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_note, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(view, false).show();
        final EditText et_content = view.findViewById(R.id.et_content);
        if (!TextUtils.isEmpty(examBean.examNote)) {
            et_content.setText(examBean.examNote);
        }
        view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String noteContent = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(noteContent)) {
                    ToastUtils.ToastShort(mContext, "您的笔记为空，请填写您的笔记。");
                } else {
                    dialog.dismiss();
                    dealNote(noteContent, examBean);
                }
            }
        });
        // Focus and the keyboard are requested only once the dialog is on screen, and the keyboard
        // is hidden on any dismissal.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                et_content.requestFocus();
                KeyboardUtils.showKeyboard(mContext);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(mContext);
            }
        });
    }

    /**
     * 保存笔记，笔记内容为空时移除笔记
     *
     * @param noteContent 笔记内容
     */
    private void dealNote(final String noteContent, final ExamBean examBean) {
        // Saves a note for the item, or deletes it when noteContent is empty. Group items use
        // parentId, so a group shares one note, copied to every member after success. Deleted
        // entries leave mDatas and dealDel rebuilds the pager. A saved note is posted as
        // EventBusNoteBean with the same id, so pages showing it can update.
        int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        if (userId == 0) {
            ToastUtils.ToastShort(mContext, "试听账户无法操作笔记");
            return;
        }
        final int examId = (examBean.examType == 3 || examBean.examType == 4)
                ? examBean.parentId : examBean.examId;
        KalleHttpRequest.request(new RequestDealNoteBean(userId, examId, noteContent), cancelTag, new OnResponseListener() {
            @Override
            public void onStart() {
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                ResponseCodeAndMsgBean bean = GsonWrapper.instanceOf().parseJson(result, ResponseCodeAndMsgBean.class);
                if (bean != null) {
                    if (200 == bean.statusCode) {//更新笔记
                        if (examBean.examType == 3 || examBean.examType == 4) {//共用选项、共用题干按整组处理
                            int start=0;//在mDatas中的开始位置
                            int end=mDatas.size();//在mDatas中的结束位置
                            // The same group-range search as in dealCollect and dealError; the
                            // walk includes end and stops at the list size.
                            for (int i = 0; i < examBean.totalSubNum; i++) {
                                if (i + 1 == examBean.currentSubNum) {
                                    start = examBean.currentNum - i;
                                    end = start + examBean.totalSubNum;
                                    break;
                                }
                            }
                            ArrayList<ExamBean> tempDatas = new ArrayList<>();
                            tempDatas.addAll(mDatas);
                            for (int i = start; i < end + 1; i++) {
                                if (i >= tempDatas.size()) break;
                                ExamBean groupExamBean = tempDatas.get(i);
                                if (groupExamBean.parentId == examBean.parentId) {
                                    if (TextUtils.isEmpty(noteContent)) {//移除笔记后直接删除该item
                                        mDatas.remove(groupExamBean);
                                    } else {
                                        groupExamBean.examNote = noteContent;
                                    }
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(noteContent)) {//移除笔记后直接删除该item
                                mDatas.remove(examBean);
                            } else {
                                examBean.examNote = noteContent;
                            }
                        }
                        if (TextUtils.isEmpty(noteContent)) {
                            dealDel();
                        } else {
                            //更新考试界面笔记
                            EventBus.getDefault().post(new EventBusNoteBean(examId, noteContent));
                        }
                    }
                    ToastUtils.ToastShort(mContext, bean.message);
                } else {
                    ToastUtils.ToastShort(mContext, "未知错误，请稍后重试");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtils.ToastShort(mContext, exception.getMessage());
            }

            @Override
            public void onFinish() {
                stopMyDialog();
            }

        });
    }

    /**
     * A themed settings sheet two fifths of the screen high. It holds the auto-next switch
     * (chapter module only), the day, night and eye-protection choice, and the font-size slider.
     * Each change is stored in SP_NAME_APP; theme choices also go through ThemeManager and font
     * size through EventBus.
     */
    private void showOperationDialog() {
        final Dialog operationDialog = new Dialog(mContext, R.style.MaterialDialogSheet);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_do_paper_operation, null);
        view.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.theme_bg)));
        view.findViewById(R.id.view_operation_top_line).setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.line_color)));

        if (fromWhere == 0) {//章节考试模块
            boolean isAutoNext = SPUtils.getInstance("SP_NAME_APP").getBoolean("SP_IS_AUTO_NEXT", false);
            view.findViewById(R.id.ll_auto_next).setVisibility(View.VISIBLE);
            final Switch switchAutoNext = view.findViewById(R.id.switch_auto_next);
            switchAutoNext.setChecked(isAutoNext);
            // Stored on every change of the checked state: a drag of the thumb changes it without a click.
            switchAutoNext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SPUtils.getInstance("SP_NAME_APP").put("SP_IS_AUTO_NEXT", isChecked);
                }
            });
        } else if (1 == fromWhere) {//模拟考试模块
            // INVISIBLE keeps the row's space, so the sheet's layout is the same in both modules.
            view.findViewById(R.id.ll_auto_next).setVisibility(View.INVISIBLE);
        }

        LinearLayout ll_eyeshield_model = view.findViewById(R.id.ll_eyeshield_model);
        LinearLayout ll_night_model = view.findViewById(R.id.ll_night_model);
        LinearLayout ll_day_model = view.findViewById(R.id.ll_day_model);
        final ImageView iv_eyeshield = view.findViewById(R.id.iv_eyeshield);
        final ImageView iv_night = view.findViewById(R.id.iv_night);
        final ImageView iv_day = view.findViewById(R.id.iv_day);
        // The list order day, night, eye-protection matches the indexes setModelUI uses and the
        // values of mShowModel.
        final ArrayList<ImageView> views = new ArrayList<>();
        views.add(iv_day);
        views.add(iv_night);
        views.add(iv_eyeshield);

        setModelUI(this.mShowModel, views);

        ll_day_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the mode already in use only shows a toast. Any pick closes the sheet. A
                // change sets the mode, marks its icon, stores DO_PAPER_MODEL and updates
                // mShowModel. The night and eye-protection handlers below work the same way.
                if (mShowModel != 0) {
                    ThemeManager.setThemeMode(ThemeManager.ThemeMode.DAY);
                    setModelUI(0, views);
                    SPUtils.getInstance("SP_NAME_APP").put("DO_PAPER_MODEL", 0);
                    mShowModel = 0;
                } else {
                    ToastUtils.ToastShort(mContext, "当前已是日间模式，请勿重复切换");
                }
                operationDialog.dismiss();
            }
        });
        ll_night_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowModel != 1) {
                    ThemeManager.setThemeMode(ThemeManager.ThemeMode.NIGHT);
                    setModelUI(1, views);
                    SPUtils.getInstance("SP_NAME_APP").put("DO_PAPER_MODEL", 1);
                    mShowModel = 1;
                } else {
                    ToastUtils.ToastShort(mContext, "当前已是夜间模式，请勿重复切换");
                }
                operationDialog.dismiss();
            }
        });
        ll_eyeshield_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowModel != 2) {
                    ThemeManager.setThemeMode(ThemeManager.ThemeMode.EYESHIELD);
                    setModelUI(2, views);
                    SPUtils.getInstance("SP_NAME_APP").put("DO_PAPER_MODEL", 2);
                    mShowModel = 2;
                } else {
                    ToastUtils.ToastShort(mContext, "当前已是护眼模式，请勿重复切换");
                }
                operationDialog.dismiss();
            }
        });

        SeekBar seekBar = view.findViewById(R.id.seekBar);

        // The six font levels 0 to 5 sit at progress level × 20, so level 3 shows at 60. A value
        // outside 0 to 5 leaves the bar at its default progress.
        seekBar.setMax(100);
        //按当前字号设置进度
        switch (mTxtSizeModel) {
            case 0:
                seekBar.setProgress(0);
                break;
            case 1:
                seekBar.setProgress(20);
                break;
            case 2:
                seekBar.setProgress(40);
                break;
            case 3:
                seekBar.setProgress(60);
                break;
            case 4:
                seekBar.setProgress(80);
                break;
            case 5:
                seekBar.setProgress(100);
                break;
        }

        //松手时吸附到最近的字号档位
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("mwm", "onProgressChanged: " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i("mwm", "onStartTrackingTouch: ");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the released position to the nearest level, with halfway points going
                // down. Releasing at 47 falls in 30 < 47 ≤ 50, giving 40 and level 2. Every
                // release stores the level and posts EventBusExamTxtSizeBean, even when it has not
                // changed.
                int progress = seekBar.getProgress();
                Log.i("mwm", progress + "=========onStopTrackingTouch");
                if (progress >= 0 && progress <= 10) {
                    seekBar.setProgress(0);
                    mTxtSizeModel = 0;
                } else if (10 < progress && progress <= 30) {
                    seekBar.setProgress(20);
                    mTxtSizeModel = 1;
                } else if (30 < progress && progress <= 50) {
                    seekBar.setProgress(40);
                    mTxtSizeModel = 2;
                } else if (50 < progress && progress <= 70) {
                    seekBar.setProgress(60);
                    mTxtSizeModel = 3;
                } else if (70 < progress && progress <= 90) {
                    seekBar.setProgress(80);
                    mTxtSizeModel = 4;
                } else if (90 < progress && progress <= 100) {
                    seekBar.setProgress(100);
                    mTxtSizeModel = 5;
                }
                SPUtils.getInstance("SP_NAME_APP").put("DO_PAPER_TXT_SIZE", mTxtSizeModel);
                EventBus.getDefault().post(new EventBusExamTxtSizeBean(mTxtSizeModel));
            }
        });

        operationDialog.setContentView(view);
        operationDialog.setCancelable(true);
        operationDialog.setCanceledOnTouchOutside(true);
        operationDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DevicesUtils.getScreenHight(mContext) * 2 / 5);
        operationDialog.getWindow().setGravity(Gravity.BOTTOM);
        operationDialog.show();
    }

    /**
     * 更改显示模式
     *
     * @param model 0是日间，1是夜间，2是护眼
     * @param views 日间、夜间、护眼的图标
     */
    public void setModelUI(int model, final ArrayList<ImageView> views) {
        // Highlights one of the three icons and shows the other two as normal. A model outside 0
        // to 2 leaves all three icons unchanged.
        switch (model) {
            case 0:
                views.get(0).setImageResource(R.drawable.icon_do_paper_day_focus);
                views.get(1).setImageResource(R.drawable.icon_do_paper_night_normal);
                views.get(2).setImageResource(R.drawable.icon_do_paper_eyeshield_normal);
                break;
            case 1:
                views.get(0).setImageResource(R.drawable.icon_do_paper_day_normal);
                views.get(1).setImageResource(R.drawable.icon_do_paper_night_focus);
                views.get(2).setImageResource(R.drawable.icon_do_paper_eyeshield_normal);
                break;
            case 2:
                views.get(0).setImageResource(R.drawable.icon_do_paper_day_normal);
                views.get(1).setImageResource(R.drawable.icon_do_paper_night_normal);
                views.get(2).setImageResource(R.drawable.icon_do_paper_eyeshield_focus);
                break;
        }
    }

    @Override
    protected void onStop() {
        // From here on the sticky-list subscriber no longer receives events. Registration happens
        // only in initView.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests keeps their callbacks from touching this screen after it
        // is gone. The timer is stopped as well, so onFinish cannot hand in late.
        KalleHttpRequest.cancle(cancelTag);
        ThemeManager.unregisterThemeChangeListener(this);
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }

    /**
     * 保存离线做题记录
     *
     * @param isRight 是否答对
     * @param examId  试题id
     */
    public void saveChapterStatistics(boolean isRight, int examId) {
        // Keeps per-chapter answer statistics in the local greenDAO database. Ids are stored
        // '$'-terminated in rightIds and errorIds, and an answer moves its id from one list to the
        // other. Without INTENT_EXTRA_ENTITY nothing is saved.
        ExamIntentConfigBean configBean = (ExamIntentConfigBean) getIntent().getSerializableExtra("INTENT_EXTRA_ENTITY");
        if (configBean != null) {
            List<ChapterStatisticsBean> dbList = app.getDaoSession().getChapterStatisticsBeanDao().queryBuilder().
                    where(ChapterStatisticsBeanDao.Properties.ChapterId.eq(configBean.chapterId)).list();
            ChapterStatisticsBean chapterStatisticsBean;
            // With no row for the chapter a new one is made, tagged with the stored course type.
            // When several rows match, the first is used.
            if (dbList == null || dbList.size() == 0) {//数据库中没有保存记录
                chapterStatisticsBean = new ChapterStatisticsBean();
                chapterStatisticsBean.setChapterId(configBean.chapterId);
                chapterStatisticsBean.setCourseTypeId(SPUtils.getInstance("SP_NAME_APP").getInt("SP_COURSETYPEID"));
            } else {//数据库中有保存数据
                chapterStatisticsBean = dbList.get(0);
            }
            if (isRight) {//答对
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(chapterStatisticsBean.getErrorIds())) {
                    // split takes a regex, so '$' is escaped. Example: errorIds "7$12$" with a
                    // right answer for 12 becomes "7$", and rightIds gains "12$".
                    String[] errorIds = chapterStatisticsBean.getErrorIds().split("\\$");
                    for (int i = 0; i < errorIds.length; i++) {
                        if (!errorIds[i].equals(String.valueOf(examId))) {
                            sb.append(errorIds[i]).append("$");
                        }
                    }
                }
                chapterStatisticsBean.setErrorIds(sb.toString());

                if (!TextUtils.isEmpty(chapterStatisticsBean.getRightIds())) {
                    if (!chapterStatisticsBean.getRightIds().contains(String.valueOf(examId))) {
                        chapterStatisticsBean.setRightIds(chapterStatisticsBean.getRightIds() + examId + "$");
                    }
                } else {
                    chapterStatisticsBean.setRightIds(examId + "$");
                }
            } else {//答错
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(chapterStatisticsBean.getRightIds())) {
                    String[] rightIds = chapterStatisticsBean.getRightIds().split("\\$");
                    for (int i = 0; i < rightIds.length; i++) {
                        if (!rightIds[i].equals(String.valueOf(examId))) {
                            sb.append(rightIds[i]).append("$");
                        }
                    }
                }
                chapterStatisticsBean.setRightIds(sb.toString());

                if (!TextUtils.isEmpty(chapterStatisticsBean.getErrorIds())) {
                    if (!chapterStatisticsBean.getErrorIds().contains(String.valueOf(examId))) {
                        chapterStatisticsBean.setErrorIds(chapterStatisticsBean.getErrorIds() + examId + "$");
                    }
                } else {
                    chapterStatisticsBean.setErrorIds(examId + "$");
                }
            }
            // save inserts the new row or updates the existing one.
            app.getDaoSession().getChapterStatisticsBeanDao().save(chapterStatisticsBean);
        }
    }

    /**
     * 跳转到指定位置
     *
     * @param position 试题位置
     */
    private void goVpPosition(int position) {
        // Positions past the list end are ignored instead of moving the pager.
        if (vpContent != null && mAdapter != null && position < mDatas.size()) {
            vpContent.setCurrentItem(position);
        }
    }

    /**
     * 展示key panel
     */
    private void showKeyPanelDialog() {
        // An answer-card sheet four fifths of the screen high. Its header shows the position and
        // total, plus the favourite state (chapter module) or a hand-in label (mock exams). Below
        // comes a list where each present question type gets a title row and a six-column grid of
        // numbered cells; tapping a cell jumps to that page.
        mKeyPanelDialog = new Dialog(mContext, R.style.MaterialDialogSheet);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_do_paper_key_panel, null);
        view.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.theme_bg)));

        TextView tvCurrentPosition = view.findViewById(R.id.tv_dialog_current_position);
        tvCurrentPosition.setText(String.valueOf(mCurrentPostion + 1));

        TextView tvTotal = view.findViewById(R.id.tv_dialog_total);
        tvTotal.setText("/" + mDatas.size());

        ImageView ivDialogCollect = view.findViewById(R.id.iv_dialog_collect);
        TextView tvDialogCollect = view.findViewById(R.id.tv_dialog_collect);
        if (fromWhere == 0) {//章节考试模块
            if (mDatas.get(mCurrentPostion).examIsColl) {
                ivDialogCollect.setImageResource(R.drawable.icon_do_paper_collect_focus);
                tvDialogCollect.setText("已收藏");
                tvDialogCollect.setTextColor(Color.parseColor("#ff632a"));
            } else {
                ivDialogCollect.setImageResource(R.drawable.icon_do_paper_collect_normal);
                tvDialogCollect.setText("收藏");
                tvDialogCollect.setTextColor(Color.parseColor("#3a4c55"));
            }
        } else if (1 == fromWhere) {//模拟考试模块
            ivDialogCollect.setImageResource(R.drawable.icon_questionbank_submit_exam);
            tvDialogCollect.setText("交卷");
            tvDialogCollect.setTextColor(Color.parseColor("#3a4c55"));
        }

        /**
         * 对题目按题型分类
         */
        final ArrayList<ExamBean> singleOptionDatas = new ArrayList<>();
        final ArrayList<ExamBean> mulOptionDatas = new ArrayList<>();
        final ArrayList<ExamBean> sameOptionDatas = new ArrayList<>();
        final ArrayList<ExamBean> sameTitleDatas = new ArrayList<>();
        final ArrayList<ExamBean> fillDatas = new ArrayList<>();

        final ArrayList<ExamBean> n_explanationDatas = new ArrayList<>();
        final ArrayList<ExamBean> QADatas = new ArrayList<>();
        final ArrayList<ExamBean> discussDatas = new ArrayList<>();
        final ArrayList<ExamBean> partDatas = new ArrayList<>();
        final ArrayList<ExamBean> readDatas = new ArrayList<>();
        final ArrayList<ExamBean> C2EDatas = new ArrayList<>();
        final ArrayList<ExamBean> E2CDatas = new ArrayList<>();
        final ArrayList<ExamBean> correctionDatas = new ArrayList<>();

        // Types outside 1 to 13 fall into no group, so they get no cell in the panel.
        for (ExamBean bean : mDatas) {
            int examType = bean.examType;
            if (examType == 1) {//单选
                singleOptionDatas.add(bean);
            } else if (examType == 2) {//多选
                mulOptionDatas.add(bean);
            } else if (examType == 3) {//共用选项
                sameOptionDatas.add(bean);
            } else if (examType == 4) {//共用题干
                sameTitleDatas.add(bean);
            } else if (examType == 5) {//填空题
                fillDatas.add(bean);
            } else if (examType == 6) {//名词解释
                n_explanationDatas.add(bean);
            } else if (examType == 7) {//问答题
                QADatas.add(bean);
            } else if (examType == 8) {//论述题
                discussDatas.add(bean);
            } else if (examType == 9) {//完形填空
                partDatas.add(bean);
            } else if (examType == 10) {//阅读理解
                readDatas.add(bean);
            } else if (examType == 11) {//汉译英
                C2EDatas.add(bean);
            } else if (examType == 12) {//英译汉
                E2CDatas.add(bean);
            } else if (examType == 13) {//纠错
                correctionDatas.add(bean);
            }
        }

        RecyclerView rvDialogContent = view.findViewById(R.id.rv_dialog_content);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        rvDialogContent.setLayoutManager(layoutManager);
        DelegateAdapter adapter = new DelegateAdapter(layoutManager);

        // Each cell shows and jumps to its question's pager index (currentNum), which holds in
        // whatever order the types come in the list.
        if (singleOptionDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("单选题"));
            adapter.addAdapter(new KeyPanelOptionAdapter(0, singleOptionDatas));
        }

        if (mulOptionDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("多选题"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size(), mulOptionDatas));
        }

        if (sameTitleDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("共用题干"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size() + mulOptionDatas.size(), sameTitleDatas));
        }

        if (sameOptionDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("共用选项"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size()
                    + mulOptionDatas.size() + sameTitleDatas.size(), sameOptionDatas));
        }

        if (fillDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("填空题"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size() + mulOptionDatas.size() + sameTitleDatas.size()
                    + sameOptionDatas.size(), fillDatas));
        }

        if (n_explanationDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("名词解释"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size() + mulOptionDatas.size() + sameTitleDatas.size()
                    + sameOptionDatas.size() + fillDatas.size(), n_explanationDatas));
        }

        if (QADatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("问答题"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size() + mulOptionDatas.size() + sameTitleDatas.size()
                    + sameOptionDatas.size() + fillDatas.size() + n_explanationDatas.size(), QADatas));
        }

        if (discussDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("论述题"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size() + mulOptionDatas.size() + sameTitleDatas.size()
                    + sameOptionDatas.size() + fillDatas.size() + n_explanationDatas.size() + QADatas.size(), discussDatas));
        }

        if (partDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("完形填空"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size() + mulOptionDatas.size() + sameTitleDatas.size()
                    + sameOptionDatas.size() + fillDatas.size() + n_explanationDatas.size() + QADatas.size() + discussDatas.size(), partDatas));
        }

        if (readDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("阅读理解"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size() + mulOptionDatas.size() + sameTitleDatas.size()
                    + sameOptionDatas.size() + fillDatas.size() + n_explanationDatas.size() + QADatas.size() + discussDatas.size() + partDatas.size(), readDatas));
        }
        if (C2EDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("汉译英"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size() + mulOptionDatas.size() + sameTitleDatas.size()
                    + sameOptionDatas.size() + fillDatas.size() + n_explanationDatas.size() + QADatas.size() + discussDatas.size() + partDatas.size() + readDatas.size(), C2EDatas));
        }
        if (E2CDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("英译汉"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size() + mulOptionDatas.size() + sameTitleDatas.size()
                    + sameOptionDatas.size() + fillDatas.size() + n_explanationDatas.size() + QADatas.size() + discussDatas.size() + partDatas.size() + readDatas.size() + C2EDatas.size(), E2CDatas));
        }
        if (correctionDatas.size() > 0) {
            adapter.addAdapter(new KeyPanelTitleAdapter("纠错题"));
            adapter.addAdapter(new KeyPanelOptionAdapter(singleOptionDatas.size() + mulOptionDatas.size() + sameTitleDatas.size()
                    + sameOptionDatas.size() + fillDatas.size() + n_explanationDatas.size() + QADatas.size() + discussDatas.size() + partDatas.size() + readDatas.size() + C2EDatas.size() + E2CDatas.size(), correctionDatas));
        }

        rvDialogContent.setAdapter(adapter);

        // Tapping the top strip closes the sheet.
        view.findViewById(R.id.ll_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeyPanelDialog.dismiss();
            }
        });

        mKeyPanelDialog.setContentView(view);
        mKeyPanelDialog.setCancelable(true);
        mKeyPanelDialog.setCanceledOnTouchOutside(true);
        mKeyPanelDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DevicesUtils.getScreenHight(mContext) * 4 / 5);
        mKeyPanelDialog.getWindow().setGravity(Gravity.BOTTOM);
        mKeyPanelDialog.show();
    }

    /**
     * fromWhere:0是章节考试模块，1是模拟考试模块,INTENT_EXTRA_FROMWHERE
     * type:做题类型, INTENT_EXTRA_TYPE
     */
    public static void toThis(Context context, int fromWhere, int type, ExamIntentConfigBean bean) {
        // Opens the screen without a start page, so the chapter module begins at page 0. bean may
        // be null, but then results are neither shown nor reported, and statistics and resume
        // config are skipped.
        Intent intent = new Intent(context, DoExamActivity.class);
        intent.putExtra("INTENT_EXTRA_FROMWHERE", fromWhere);
        intent.putExtra("INTENT_EXTRA_TYPE", type);
        if (bean != null) {
            intent.putExtra("INTENT_EXTRA_ENTITY", bean);
        }
        context.startActivity(intent);
    }

    /**
     * fromWhere:0是章节考试模块，1是模拟考试模块,INTENT_EXTRA_FROMWHERE
     * type:做题类型, INTENT_EXTRA_TYPE
     * position:开始做题的位置
     */
    public static void toThis(Context context, int fromWhere, int type, ExamIntentConfigBean bean, int position) {
        // Same as the other toThis, plus a start page that only the chapter module reads in
        // onExamListEvent.
        Intent intent = new Intent(context, DoExamActivity.class);
        intent.putExtra("INTENT_EXTRA_FROMWHERE", fromWhere);
        intent.putExtra("INTENT_EXTRA_TYPE", type);
        intent.putExtra("INTENT_EXTRA_DONE_POSITION", position);
        if (bean != null) {
            intent.putExtra("INTENT_EXTRA_ENTITY", bean);
        }
        context.startActivity(intent);
    }

    /**
     * A one-row section header for the key panel, laid out by SingleLayoutHelper, with its
     * background themed when the holder is created.
     */
    class KeyPanelTitleAdapter extends DelegateAdapter.Adapter<KeyPanelTitleAdapter.KeyPanelTitleViewHolder> {

        String iTitle;

        public KeyPanelTitleAdapter(String title) {
            iTitle = title;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new SingleLayoutHelper();
        }

        @Override
        public KeyPanelTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new KeyPanelTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.questionbank_keypanel_title, parent, false));
        }

        @Override
        public void onBindViewHolder(KeyPanelTitleViewHolder holder, int position) {
            holder.tvKeypanelTitle.setText("题型：" + iTitle);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        class KeyPanelTitleViewHolder extends RecyclerView.ViewHolder {

            TextView tvKeypanelTitle;

            public KeyPanelTitleViewHolder(View itemView) {
                super(itemView);
                tvKeypanelTitle = itemView.findViewById(R.id.tv_keypanel_title);
                tvKeypanelTitle.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.ui_bg)));
            }
        }
    }

    //iStartPostiont从0开始
    class KeyPanelOptionAdapter extends DelegateAdapter.Adapter<KeyPanelOptionAdapter.KeyPanelOptionViewHolder> {

        int iStartPostiont;
        ArrayList<ExamBean> iDatas;

        public KeyPanelOptionAdapter(int start, ArrayList<ExamBean> datas) {
            this.iStartPostiont = start;
            this.iDatas = datas;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            GridLayoutHelper helper = new GridLayoutHelper(6);
            helper.setAutoExpand(false);
            return helper;
        }

        @Override
        public KeyPanelOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new KeyPanelOptionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_questionbank_keypanel_option, parent, false));
        }

        @Override
        public void onBindViewHolder(KeyPanelOptionViewHolder holder, int position) {
            final ExamBean bean = iDatas.get(position);
            holder.tvOption.setText(String.valueOf(bean.currentNum + 1));
            // In the chapter module, answered choice items (types 1 to 4) show green or red by
            // isDoneRight, and other answered types show green. In mock exams answered items stay
            // green until hand-in, then show right or wrong. Unanswered cells are plain, except
            // the shown page, which is highlighted; an answered current page keeps its answer
            // colour.
            if (bean.isDone) {//是否做过
                if (fromWhere == 0) {//章节考试模块
                    if (bean.examType == 1 || bean.examType == 2 || bean.examType == 3 || bean.examType == 4) {//单选，多选，共用选项，共用题干
                        if (bean.isDoneRight) {//正确
                            holder.tvOption.setBackgroundResource(R.drawable.shape_exam_key_panel_option_bg_right);
                            holder.tvOption.setTextColor(Color.parseColor("#47e097"));
                        } else {//错误
                            holder.tvOption.setBackgroundResource(R.drawable.shape_exam_key_panel_option_bg_error);
                            holder.tvOption.setTextColor(Color.parseColor("#ff7272"));
                        }
                    } else {
                        L.Li("=========================onBindViewHolder===========================");
                        holder.tvOption.setBackgroundResource(R.drawable.shape_exam_key_panel_option_bg_right);
                        holder.tvOption.setTextColor(Color.parseColor("#47e097"));
                    }
                }
                //未交卷时做过的题显示绿色背景
                if (1 == fromWhere) {//模拟考试模块
                    if (mIsDoOver) {
                        if (bean.isDoneRight) {//正确
                            holder.tvOption.setBackgroundResource(R.drawable.shape_exam_key_panel_option_bg_right);
                            holder.tvOption.setTextColor(Color.parseColor("#47e097"));
                        } else {//错误
                            holder.tvOption.setBackgroundResource(R.drawable.shape_exam_key_panel_option_bg_error);
                            holder.tvOption.setTextColor(Color.parseColor("#ff7272"));
                        }
                    } else {
                        holder.tvOption.setBackgroundResource(R.drawable.shape_exam_key_panel_option_bg_right);
                        holder.tvOption.setTextColor(Color.parseColor("#47e097"));
                    }
                }
            } else {//未做
                holder.tvOption.setBackgroundResource(R.drawable.shape_exam_key_panel_option_bg);
                holder.tvOption.setTextColor(Color.parseColor("#3a4c55"));

                if (mCurrentPostion == bean.currentNum) {
                    holder.tvOption.setBackgroundResource(R.drawable.shape_exam_key_panel_option_bg_current);
                    holder.tvOption.setTextColor(Color.WHITE);
                }
            }

            holder.tvOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentNum is used as the page index, so this jump depends on the numbering
                    // kept by onActivityResult and dealDel.
                    goVpPosition(bean.currentNum);
                    mKeyPanelDialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return iDatas.size();
        }

        class KeyPanelOptionViewHolder extends RecyclerView.ViewHolder {

            TextView tvOption;

            public KeyPanelOptionViewHolder(View itemView) {
                super(itemView);
                tvOption = itemView.findViewById(R.id.tv_dialog_option);
            }
        }
    }
}
