/*
 * Reads a serialized result entity from the intent, counts its true entries and fills the header
 * texts and a six-column grid of numbered cells from the same mResults list. The buttons either
 * close the screen plainly or set a result carrying the chosen mode and then close it. toThis uses
 * startActivityForResult when it can, so that result reaches the caller. mResults is filled once
 * in initView and only read afterwards by the click handler and the adapter.
 */
package com.bellanix.agentliveapp.project.exam.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.project.model.normal.OneDayTestResultEntity;
import com.bellanix.agentliveapp.utils.TimeUtils;
import com.bellanix.agentliveapp.utils.ToastUtils;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;

import java.util.ArrayList;

/**
 * 每日一练结果: one numbered cell per question coloured right or wrong, the right count and the
 * time used. Both buttons return to DoExamActivity with result code 1001, "只看错题" with
 * INTENT_EXTRA_BOOLEAN true and "重新做题" with false.
 */
public class OneDayTestResultActivity extends BaseActivity {
    /**
     * Used both as the request code in toThis and as the result code in back(), so the caller can
     * check either against 1001.
     */
    public static final int REQUEST_CODE = 1001;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.tv_right_num)
    TextView tvRightNum;
    @BindView(R.id.tv_use_time)
    TextView tvUseTime;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    /**
     * One entry per question in order, true for right and false for wrong; the header count, the
     * grid and the 只看错题 check all read it.
     */
    ArrayList<Boolean> mResults = new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarBgDrawable(this, R.drawable.shape_title_bg);
        titleTxt.setText("练习结果");

        OneDayTestResultEntity entity = (OneDayTestResultEntity) getIntent().getSerializableExtra("INTENT_EXTRA_ENTITY");
        // A missing entity, result list or time gives zero questions and zero elapsed time instead
        // of a crash.
        long time = 0;
        if (entity != null) {
            if (entity.result != null)
                mResults.addAll(entity.result);
            if (entity.time != null)
                time = entity.time;
        }
        int right = 0;
        for (Boolean b : mResults) {
            // Example: results [true, false, true] give right = 2 and the text 答对2题，共3题.
            if (b)
                right++;
        }
        tvRightNum.setText("答对" + right + "题，共" + mResults.size() + "题");
        tvUseTime.setText("用时 " + TimeUtils.getTimeFromMS(time));

        // Six cells per row, so 14 questions take three rows, the last holding two.
        rvContent.setLayoutManager(new GridLayoutManager(mContext, 6));
        rvContent.setAdapter(new ResultAdapter());
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_one_day_test_result;
    }

    @OnClick({R.id.title_iv_left, R.id.tv_see_error, R.id.tv_redo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                // The back arrow sets no result, so the caller gets a cancelled result without the
                // boolean extra.
                finish();
                break;
            case R.id.tv_see_error:
                // contains(false) autoboxes to Boolean.FALSE and compares with equals; with no
                // wrong answer the screen stays open and nothing is returned.
                if (!mResults.contains(false)) {
                    ToastUtils.ToastShort(mContext, "没有错题");
                    return;
                }
                back(true);
                break;
            case R.id.tv_redo:
                back(false);
                break;
        }
    }

    private void back(boolean isSeeError) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_BOOLEAN", isSeeError);
        // The result has to be set before finish() to be delivered to the caller.
        setResult(REQUEST_CODE, intent);
        finish();
    }

    /**
     * Started for result (request code 1001) when the context is an Activity, so the exam screen
     * gets the choice back in onActivityResult.
     */
    public static void toThis(Context context, OneDayTestResultEntity entity) {
        Intent intent = new Intent(context, OneDayTestResultActivity.class);
        intent.putExtra("INTENT_EXTRA_ENTITY", entity);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            // A non-Activity context cannot receive a result, so the choice made on this screen
            // does not come back in that case.
            context.startActivity(intent);
        }
    }

    class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResultViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_odt_result, parent, false));
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            TextView tv = (TextView) holder.itemView;
            // Cells are numbered from 1, so position 0 shows 1.
            tv.setText(String.valueOf(position + 1));
            tv.setBackgroundResource(mResults.get(position) ? R.drawable.shape_odt_right : R.drawable.shape_odt_error);
        }

        @Override
        public int getItemCount() {
            return mResults.size();
        }

        class ResultViewHolder extends RecyclerView.ViewHolder {

            public ResultViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
