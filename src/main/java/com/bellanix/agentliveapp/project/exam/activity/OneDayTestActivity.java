/*
 * Shows a titled screen with a progress dialog while it fetches the daily practice set, then
 * forwards it or gives up. initData sends one tagged request built from the user id and course
 * type id kept in SPUtils. onStart and onFinish open and close the dialog around the reply.
 * onDestroy cancels the tag, so a reply arriving after the screen is gone triggers no callback.
 */
package com.bellanix.agentliveapp.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.http.KalleHttpRequest;
import com.bellanix.agentliveapp.http.OnResponseListener;
import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.project.model.normal.ExamIntentConfigBean;
import com.bellanix.agentliveapp.project.model.request.RequestOneDayTestBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean;
import com.bellanix.agentliveapp.utils.ExamConvertUtil;
import com.bellanix.agentliveapp.utils.L;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.ToastUtils;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 每日一练: fetches today's questions for the stored course type and hands them to DoExamActivity
 * in timed mode (fromWhere 1, type 2), then closes itself. Failure or an empty list toasts and
 * closes.
 */
public class OneDayTestActivity extends BaseActivity {
    /**
     * One tag for every request this screen sends, so the cancle call in onDestroy silences all of
     * them.
     */
    public static final String cancelTag = OneDayTestActivity.class.getSimpleName();
    @BindView(R.id.title_txt)
    TextView titleTxt;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarBgDrawable(this, R.drawable.shape_title_bg);
        titleTxt.setText("每日一练");
    }

    @Override
    protected void initData() {
        int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int courseTypeId = SPUtils.getInstance("SP_NAME_APP").getInt("SP_COURSETYPEID");
        KalleHttpRequest.request(new RequestOneDayTestBean(userId, courseTypeId), cancelTag, new OnResponseListener() {
            @Override
            public void onStart() {
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                L.Li(result);
                ResponseExamBean bean = GsonWrapper.instanceOf().parseJson(result, ResponseExamBean.class);
                // parseJson returns null for a null or malformed body, so each level is checked; a
                // 200 status with an empty exam list still counts as failure.
                if (null != bean && bean.statusCode == 200 && bean.section != null && bean.section.examList != null && bean.section.examList.size() > 0) {
                    ArrayList<ExamBean> examList = ExamConvertUtil.convert(bean.section.examList);
                    // Posted before DoExamActivity starts, as UserStatisticalActivity.requestExam
                    // does; sectionExamScore is the time allowed in minutes.
                    EventBus.getDefault().postSticky(examList);
                    DoExamActivity.toThis(mContext, 1, 2, new ExamIntentConfigBean(0, 0, bean.section.sectionExamNum, bean.section.sectionExamScore, false));
                } else {
                    ToastUtils.ToastShort(mContext, "今日试题获取失败，请稍后重试");
                }
                // Every outcome closes this screen; on success DoExamActivity is already starting,
                // otherwise the toast is the only trace left.
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                // For a non-2xx reply the message is the 服务器错误 text built in KalleHttpRequest;
                // other exceptions carry their own message.
                ToastUtils.ToastShort(mContext, e.getMessage());
                finish();
            }

            @Override
            public void onFinish() {
                // Still runs after onSucess or onFailure called finish(), because finish does not
                // destroy the activity at once.
                stopMyDialog();
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_one_day_test;
    }

    @OnClick(R.id.title_iv_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling only stops the callbacks; the background HTTP call itself still runs to its
        // end.
        KalleHttpRequest.cancle(cancelTag);
    }

    public static void toThis(Context context) {
        context.startActivity(new Intent(context, OneDayTestActivity.class));
    }
}
