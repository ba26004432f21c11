/*
 * Shows one cloze question: a passage with blanks and a pager of sub-questions, with a small label
 * laid over each blank that shows its number and the chosen option. On setup, SpanController turns
 * the passage into spans and the pager gets one child fragment per entry of examBean.subList.
 * onResume then starts a delayed handler pass that lays the labels once every span knows where it
 * was drawn. Label index, span index, subList index and pager page all line up, and currentIndex
 * records which of them has focus. Clicking a label turns the pager, a page change moves the focus
 * background, and EventBus events update labels on an answer or hand-in, resize the passage,
 * change the theme or advance the pager.
 */
package com.bellanix.agentliveapp.project.exam.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseFragment;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.exam.config.PartLayout;
import com.bellanix.agentliveapp.project.exam.config.ReplaceSpan;
import com.bellanix.agentliveapp.project.exam.config.SpanController;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamThemeBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamTxtSizeBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusGoNextBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusSelectedBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusUpdateHandExamBean;
import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.ThemeManager;
import com.bellanix.agentliveapp.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus in initContentView and unregisters in onDestroy. The subscribers that
 * get an id (parentId or examId) act only when it equals this question's examId.
 */
public class DoExamPartFragment extends BaseFragment {

    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.question_type)
    TextView questionType;
    @BindView(R.id.current_position)
    TextView currentPosition;
    @BindView(R.id.total_num)
    TextView totalNum;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vp_child)
    ViewPager vpChild;
    /**
     * Draggable container: its width stays at the screen width and only its top margin follows the
     * drag (see init).
     */
    @BindView(R.id.liner)
    PartLayout partLayout;
    /**
     * Parent the option labels are added to, with margins taken from the span locations.
     */
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    /**
     * Read for fromWhere and mIsDoOver, which decide how labels are styled.
     */
    DoExamActivity mActivity;
    /**
     * The cloze question; subList holds its sub-questions in blank order. When it is null,
     * initContentView sets nothing up.
     */
    ExamBean examBean;
    SpanController spanController;
    /**
     * One label per span, in span order. It is empty until the first placement pass succeeds and
     * is emptied again when the text size changes.
     */
    ArrayList<TextView> mOptionTV =  new ArrayList<>();
    /**
     * Index of the label and pager page that hold focus; it starts at the first page.
     */
    int currentIndex = 0;

    public static DoExamPartFragment getInstance(ExamBean entity) {
        DoExamPartFragment fragment = new DoExamPartFragment();
        Bundle bundle = new Bundle();
        // The entity travels as a Serializable argument under this key, and initContentView reads
        // it back, so the two keys must stay equal.
        bundle.putSerializable("BUNDLE_EXTRA_ENTITY", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets up in a fixed order: header, container, spans, pager, theme, then the stored text size.
     * The spans must exist before changeUITxtSize, which walks them.
     */
    @Override
    public void initContentView(View viewContent) {
        EventBus.getDefault().register(this);
        mActivity = (DoExamActivity) getActivity();
        examBean = (ExamBean) getArguments().getSerializable("BUNDLE_EXTRA_ENTITY");

        if (examBean != null) {
            questionType.setText("完型填空");
            // currentNum is zero-based: a currentNum of 4 with totalNum 20 shows 5 and /20.
            currentPosition.setText(String.valueOf(examBean.currentNum + 1));
            totalNum.setText("/" + examBean.totalNum);

            init();

            spanController = new SpanController();
            // Fills tvTitle from the parent title and the sub-questions. The ReplaceSpan objects
            // made here are the ones addTextView later reads locations from.
            spanController.makeData(getActivity(), tvTitle, examBean.examParentTitle, examBean.subList);

            vpChild.setAdapter(new DoPaperFragmentAdapter(getChildFragmentManager()));
            // Non-animated jump to currentIndex, so the shown page starts at the tracked index.
            vpChild.setCurrentItem(currentIndex,false);
            setTheme();
            // Text-size model stored by the app, or 1 when none is stored.
            int txtSizeModel = SPUtils.getInstance("SP_NAME_APP").getInt("DO_PAPER_TXT_SIZE", 1);
            changeUITxtSize(txtSizeModel);
        }
    }

    private void init() {
        // 获取屏幕信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 得到屏幕宽度
        int screenWidth = dm.widthPixels;
        // 设置容器的宽高
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The container starts 300 px from the top of its parent, before any drag.
        lp.topMargin = 300;
        partLayout.setLayoutParams(lp);
        partLayout.setTouchListener(new PartLayout.TouchListener() {
            @Override
            public void backTouchState(int left, int top, int right, int bottom) {
                // The listener reports all four edges but only top is used: width stays at the
                // screen width and the height still fills the parent below that margin.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.topMargin = top;
                partLayout.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void initListener() {

        // A plain tap on the container only shows a hint that it can be dragged.
        partLayout.setOnClickHanderListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.ToastShort(getActivity(),"拖动试试(^_^)");
            }
        });

        vpChild.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves focus from the old label to the label of the new page, whether the change
                // came from a swipe, a label click, goNext or onSaveInstanceState.
                setOptionTVUIStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_doexam_part;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules a placement pass after 300 ms; once the labels are laid, addTextView
        // leaves them as they are.
        mHandler.sendEmptyMessageDelayed(11111,300);
    }

    /**
     * 控件添加到题干上
     */
    private void addTextView() {

        // The labels are laid once: a later pass (another resume) leaves them as they are.
        if (examBean == null || !mOptionTV.isEmpty()) return;
        // A span's location is known only once the title text has been laid out and drawn. While
        // any is still null, no label is made and the pass is tried again 300 ms later.
        for (ReplaceSpan span : spanController.getSpanAll()) {
            if (span.mBGLocation == null) {
                // 如果子页面未加载完成，再发一次消息
                mHandler.sendEmptyMessageDelayed(11111,300);
                return;
            }
        }
        // Each blank span in the title gets its own option label, and its index matches
        // examBean.subList and the child pager page.
        for(int i = 0; i< spanController.getSpanAll().size(); i++)
        {
            // Location from the span with the same index as the label being built.
            ReplaceSpan.BGLocation mBGLocation = spanController.getSpanAll().get(i).mBGLocation;

            final TextView tv = new TextView(getContext());
            // Added to the list before styling, so list positions always match span indices. A
            // label whose index has no sub-question gets no text or background.
            mOptionTV.add(tv);

            if (i<examBean.subList.size()) {
                ExamBean child = examBean.subList.get(i);

                // 从考试界面进来
                if (mActivity.fromWhere ==0)
                {
                    // Exam mode: an answered blank shows the right or error background from
                    // isDoneRight, and the first chosen option as text.
                    if(child.isDone)
                        {
                            // 已完成（做 对的话右 错的话错）
                            if(child.isDoneRight)
                            {
                                tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                            }
                            else
                            {
                                tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_error);
                            }
                            tv.setTextColor(Color.parseColor("#3a4c55"));

                            String optionContent = "";
                            // Only the first chosen answer is shown, and it indexes optionList:
                            // yourAnswers [2] shows optionList[2].optionName. An index past the
                            // end leaves the text empty.
                            if (child.yourAnswers != null && child.yourAnswers.size() > 0) {
                                int yourAnserIndex = child.yourAnswers.get(0);
                                if (child.optionList != null && yourAnserIndex < child.optionList.size()) {
                                    ResponseExamBean.SectionBean.ExamListBean.OptionListBean optionListBean = child.optionList.get(yourAnserIndex);
                                    optionContent = optionListBean.optionName;
                                }
                            }
                            // For blank index 2 this gives 3, then five spaces, then the option
                            // name.
                            tv.setText( (i+1) + "     " + optionContent);
                        }
                    else
                        {
                            // 未开始完成（聚焦）
                            tv.setTextColor(Color.WHITE);
                            tv.setText(String.valueOf(i + 1));
                            tv.setMaxLines(1);
                            // Only the first blank gets the focus background here; every other
                            // unanswered blank gets the plain one.
                            if (i == 0) {
                                tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_focus);
                            } else {
                                tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag);
                            }
                        }
                }
                // 从试卷详解过来的
                else
                {
                    // 做过试卷解析进来
                    if(mActivity.mIsDoOver)
                    {
                        // 未做
                        if(!child.isDone)
                        {
                            // After the exam is over, an unanswered blank still gets the right
                            // background. It shows the first option flagged optionIsRight with the
                            // not-done prefix, or only its number if no option is flagged.
                            tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                            tv.setTextColor(Color.parseColor("#3a4c55"));

                            String optionContent = "";
                            for (int j =0; j<child.optionList.size();j++)
                            {
                                ResponseExamBean.SectionBean.ExamListBean.OptionListBean optionListBean = child.optionList.get(j);
                                if(optionListBean.optionIsRight)
                                {
                                    optionContent = "未做：" + optionListBean.optionName;
                                    break;
                                }
                            }

                            // Unlike answered labels, the number is joined to the prefix with no
                            // spaces.
                            tv.setText((i+1)   + optionContent);
                        }
                        // 已做
                        else {
                            // 对
                            if(child.isDoneRight)
                            {
                                // Answered blanks in this mode show right or error as in exam
                                // mode.
                                tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                            }
                            // 错
                            else {
                                tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_error);
                            }
                            tv.setTextColor(Color.parseColor("#3a4c55"));
                            String optionContent = "";
                            if (child.yourAnswers != null && child.yourAnswers.size() > 0) {
                                int yourAnserIndex = child.yourAnswers.get(0);
                                if (child.optionList != null && yourAnserIndex < child.optionList.size()) {
                                    ResponseExamBean.SectionBean.ExamListBean.OptionListBean optionListBean = child.optionList.get(yourAnserIndex);
                                    optionContent = optionListBean.optionName;
                                }
                            }
                            tv.setText((i+1) + "     " + optionContent);
                        }
                    }
                    // 未做过试卷解析进来的
                    else
                    {
                        // Before the exam is over, an answered blank gets the right background
                        // whatever isDoneRight holds. Unanswered blanks look as in exam mode.
                        if (child.isDone) {
                            tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                            tv.setTextColor(Color.parseColor("#3a4c55"));

                            String optionContent = "";
                            if (child.yourAnswers != null && child.yourAnswers.size() > 0) {
                                int yourAnserIndex = child.yourAnswers.get(0);
                                if (child.optionList != null && yourAnserIndex < child.optionList.size()) {
                                    ResponseExamBean.SectionBean.ExamListBean.OptionListBean optionListBean = child.optionList.get(yourAnserIndex);
                                    optionContent = optionListBean.optionName;
                                }
                            }
                            tv.setText( (i+1)  + "     " + optionContent);
                        } else {
                            tv.setTextColor(Color.WHITE);
                            tv.setText(String.valueOf(i + 1));
                            tv.setMaxLines(1);
                            if (i == 0) {
                                tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_focus);
                            } else {
                                tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag);
                            }
                        }
                    }
                }
            }

            // 添加到父View,以TextView的大小为宽高
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The label box follows the blank, 10 px lower and 40 px taller. A span at left 120,
            // top 50, right 220 and bottom 90 gives leftMargin 120, topMargin 60, width 100 and
            // height 80.
            layoutParams.leftMargin = (int) mBGLocation.left;
            layoutParams.topMargin = (int) (mBGLocation.top + 10);
            layoutParams.width = (int) (mBGLocation.right - mBGLocation.left);

            layoutParams.height = (int) (mBGLocation.bottom - mBGLocation.top + 40);
            rlRoot.addView(tv,layoutParams);

            // All labels share one listener, which finds the clicked label by its index in
            // mOptionTV.
            tv.setOnClickListener(tvOnClickListener);
            tv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Messages are only ever sent with a 300 ms delay. Any message, whatever its code, runs a
     * placement pass, which lays the labels if they are not laid yet.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            addTextView();
        }
    };

    View.OnClickListener tvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The position in mOptionTV equals the blank and page index; it is -1 for a view not
            // in the list.
            int i = mOptionTV.indexOf(v);

            if(i!=-1 && i!= currentIndex)
            {
                // Animated page change. The page-change listener then moves the focus, so
                // backgrounds are not touched here.
                vpChild.setCurrentItem(i);
            }
        }
    };


    // 设置选填项的状态(刚开始进去是未做，聚焦和非聚焦；答完题改变状态)
    public void setOptionTVUIStatus(int pos) {

        // Does nothing when either index has no label or the page is unchanged, so while no labels
        // exist currentIndex is not updated either.
        if (pos < mOptionTV.size() && currentIndex < mOptionTV.size() && pos != currentIndex) {
            // 没有答的选项（当前选中的），设置成聚焦的状态  (已经答过题的不改变状态)
            if (!(pos < examBean.subList.size() && examBean.subList.get(pos).isDone)) {
                // Answered blanks keep their right or error background; only an unanswered one
                // turns focused.
                mOptionTV.get(pos).setBackgroundResource(R.drawable.shape_doexam_part_option_flag_focus);
            }
            // 之前没有答的选项（上一个选中的），改变成非聚焦的状态  (已经答过题的不改变状态)
            if (!(currentIndex < examBean.subList.size() && examBean.subList.get(currentIndex).isDone)) {
                // The previous blank goes back to the plain background unless it has been answered
                // since.
                mOptionTV.get(currentIndex).setBackgroundResource(R.drawable.shape_doexam_part_option_flag);
            }

            currentIndex = pos;
        }
    }

    /**
     * 接收子题答题的结果
     * @param selectedBean
     */
    @Subscribe
     public void EventChildDone(EventBusSelectedBean selectedBean) {

        // Uses the default thread mode, so it runs on the posting thread. The answer is applied to
        // the blank at currentIndex, which is taken to be the page that sent it.
        if (selectedBean == null || examBean == null || mOptionTV == null) return;
        // Events whose parentId differs from this question's examId are ignored.
        if (examBean.examId == selectedBean.parentId &&
                currentIndex < examBean.subList.size() && currentIndex < mOptionTV.size())
        {
            ExamBean child = examBean.subList.get(currentIndex);
            TextView textView = mOptionTV.get(currentIndex);
            // selectedIndex indexes the child's optionList; an index past the end leaves the label
            // unchanged.
            if (child.optionList != null && selectedBean.selectedIndex < child.optionList.size()) {
                ResponseExamBean.SectionBean.ExamListBean.OptionListBean optionListBean = child.optionList.get(selectedBean.selectedIndex);
                textView.setText((currentIndex + 1) + "     " + optionListBean.optionName);
                // In exam mode the colour shows whether the picked option is right; in any other
                // mode every pick gets the right background.
                if(mActivity.fromWhere ==0)
                {
                    if(optionListBean.optionIsRight)
                    {
                        // 答案正确
                        textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                        textView.setTextColor(Color.parseColor("#3a4c55"));
                    }
                    else
                    {
                        // 答案错误
                        textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_error);
                        textView.setTextColor(Color.parseColor("#3a4c55"));
                    }
                }
                else
                {
                    // 如果是从考试记录界面进来的，点击后都按照答题正确对待
                    textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                    textView.setTextColor(Color.parseColor("#3a4c55"));
                }
            }
        }
    }

    /**
     * 调整文字的大小
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void txtSize(EventBusExamTxtSizeBean bean)
    {
        // A model of -1 means no change and is ignored.
        if(bean == null || bean.txtSizeModel == -1 )
            return;

        changeUITxtSize(bean.txtSizeModel);
    }

    /**
     * The passage takes the size of the other exam pages. It re-flows, so its labels are laid again
     * over the new blank locations.
     */
    private void changeUITxtSize( int txtSizeModel)
    {
        tvTitle.setTextSize(DoExamFragment.txtSize(txtSizeModel));
        // Clearing every location makes addTextView wait until the re-flowed title has recorded
        // new ones. On the first call, from initContentView, no labels exist yet, so only the size
        // and locations change.
        for (ReplaceSpan span : spanController.getSpanAll()) span.mBGLocation = null;
        // Until the labels are laid, a placement pass is pending anyway.
        if (!mOptionTV.isEmpty()) {
            for (TextView tv : mOptionTV) rlRoot.removeView(tv);
            // Emptying the list lets addTextView lay the labels again, since it returns early
            // while any exist.
            mOptionTV.clear();
            mHandler.sendEmptyMessageDelayed(11111,300);
        }
    }

    /**
     * 亮白模式变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void theme(EventBusExamThemeBean bean)
    {
        setTheme();
    }

    /**
     * Only the top bar, the pager background and the title colour follow the theme; labels keep
     * fixed colours. Each view is null-checked before use.
     */
    private void setTheme()
    {
        if(llTop!=null)
        {
            // ThemeManager maps the colour resource to its variant for the current theme.
            llTop.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext,R.color.ui_bg)));
        }
        if(vpChild!=null)
        {
            vpChild.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext,R.color.ui_bg)));
        }
        if(tvTitle!=null)
        {
            tvTitle.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext,R.color.exam_txt)));
        }
    }


    /**
     * 点击下一题按钮
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventbusGoNex(EventBusGoNextBean bean)
    {
        if(bean == null || examBean == null)
            return;

        // Only the question whose examId matches advances its own pager.
        if(bean.examId == examBean.examId && vpChild!=null )
            goNext();
    }

    /**
     * 跳到下一题
     */
    private void goNext()
    {
        if(vpChild!=null)
        {
            // The last index is subList.size() - 1. With 5 sub-questions, page 3 moves to 4, while
            // page 4 only gets a toast saying it is the last one.
            if(vpChild.getCurrentItem()+1 <= examBean.subList.size()-1 )
            {
                vpChild.setCurrentItem(vpChild.getCurrentItem()+1);
            }
            else{
                ToastUtils.ToastShort(mContext,"当前已经是最后一题");
            }
        }

    }

    /**
     * 交卷的时候，更新子题的选填项的UI状态
     *
     * @param entity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUpdateHandExamBean entity) {

        // On hand-in, each label takes the after-exam look that addTextView uses when mIsDoOver is
        // set. Unanswered blanks show the correct option with the not-done prefix; answered ones
        // show right or error with the chosen option. There is no id check, so every registered
        // fragment of this type restyles its labels.
        if (mOptionTV == null || mOptionTV.size() <= 0)
            return;

        for (int i = 0; i < mOptionTV.size(); i++) {
            TextView tv = mOptionTV.get(i);
            // Labels without a matching sub-question stay as they are.
            if (i < examBean.subList.size())
            {
                ExamBean child = examBean.subList.get(i);
                if (!child.isDone) {
                    tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                    tv.setTextColor(Color.parseColor("#3a4c55"));

                    String optionContent = "";
                    for (int j =0; j<child.optionList.size();j++)
                    {
                        ResponseExamBean.SectionBean.ExamListBean.OptionListBean optionListBean = child.optionList.get(j);
                        if(optionListBean.optionIsRight)
                        {
                            optionContent = "未做：" + optionListBean.optionName;
                            break;
                        }
                    }

                    tv.setText((i+1)   + optionContent);
                } else {
                    if(child.isDoneRight)
                    {
                        tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                    }
                    else
                    {
                        tv.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_error);
                    }
                    tv.setTextColor(Color.parseColor("#3a4c55"));
                    String optionContent = "";
                    if (child.yourAnswers != null && child.yourAnswers.size() > 0) {

                        int yourAnserIndex = child.yourAnswers.get(0);
                        if (child.optionList != null && yourAnserIndex < child.optionList.size()) {
                            ResponseExamBean.SectionBean.ExamListBean.OptionListBean optionListBean = child.optionList.get(yourAnserIndex);
                            optionContent = optionListBean.optionName;
                        }
                    }
                    tv.setText( (i+1)   + "     " + optionContent);
                }
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // 保存状态前把子viewpager重置到第一页
        if (vpChild!=null)
        {
            // Non-animated jump to the first page. If the page changes while labels exist, the
            // page-change listener also moves focus to the first label and sets currentIndex to 0.
            vpChild.setCurrentItem(0,false);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initContentView.
        EventBus.getDefault().unregister(this);
        // A placement pass still queued would lay labels for a fragment that is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * State pager adapter, which may destroy off-screen child fragments and keep only their saved
     * state.
     */
    class DoPaperFragmentAdapter extends FragmentStatePagerAdapter
    {
        public DoPaperFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page position equals the sub-question index, which is also the blank and label
            // index.
            return DoExamChildFragment.getInstance(examBean.subList.get(position));
        }

        @Override
        public int getCount() {
            return examBean.subList.size();
        }
    }

}
