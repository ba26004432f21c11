/*
 * Lets the user report an error in an exam. On start it fetches the error categories and shows
 * them as a two-column grid of checkboxes, and tapping a cell adds or removes that category's id
 * in mSelectIds. Submitting needs at least one ticked category and non-empty detail text. It then
 * sends the user id from shared preferences, the exam id from the launching intent, the ticked ids
 * joined by commas, and the text. Both requests use cancelTag, so onDestroy can cancel whichever
 * is still pending; open the screen through toThis so the exam id extra is present.
 */
package com.bellanix.agentliveapp.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.http.KalleHttpRequest;
import com.bellanix.agentliveapp.http.OnResponseListener;
import com.bellanix.agentliveapp.project.model.request.RequestErrorExamTypeBean;
import com.bellanix.agentliveapp.project.model.request.RequestSubmitExamCorrectionBean;
import com.bellanix.agentliveapp.project.model.response.ResponseCodeAndMsgBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamErrorTypeBean;
import com.bellanix.agentliveapp.utils.L;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.ToastUtils;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SubmitExamErrorActivity extends BaseActivity {
    /**
     * Shared by both requests so that one cancel call in onDestroy covers the category fetch and
     * the submission.
     */
    public static final String cancelTag = SubmitExamErrorActivity.class.getSimpleName();
    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.submit)
    Button submit;
    ErrorAdapter mAdapter;
    /**
     * Categories from the server in display order; the adapter reads each cell's data from this
     * list by position.
     */
    List<ResponseExamErrorTypeBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Ids of ticked categories in the order they were ticked; the adapter's click handler adds an
     * id when its box becomes ticked and removes it when unticked.
     */
    ArrayList<Integer> mSelectIds = new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarBgDrawable(this, R.drawable.shape_title_bg);
        rvContent.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The adapter starts over the empty mDatas and shows nothing until the category request
        // fills the list.
        rvContent.setAdapter(mAdapter = new ErrorAdapter());
    }

    @Override
    protected void initData() {
        requestErrorType();
    }

    private void requestErrorType() {
        KalleHttpRequest.request(new RequestErrorExamTypeBean(), cancelTag, new OnResponseListener() {
            @Override
            public void onStart() {
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                ResponseExamErrorTypeBean bean = GsonWrapper.instanceOf().parseJson(result, ResponseExamErrorTypeBean.class);
                // A failed parse, a status other than 200 or an empty category list closes the
                // screen, since there would be nothing to pick from.
                if (bean != null && bean.statusCode == 200 && bean.data.size() > 0) {
                    mDatas.clear();
                    mDatas.addAll(bean.data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.ToastShort(mContext, "未知错误");
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.ToastShort(mContext, e.getMessage());
                // A failed category fetch also closes the screen, unlike a failed submission,
                // which keeps it open.
                finish();
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog opened in onStart.
                stopMyDialog();
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_submitexam_error;
    }

    @OnClick({R.id.title_iv_left, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.submit:
                submitError();
                break;
        }
    }

    private void submitError() {
        // Checks run in order, categories first and then text; each failed check only shows a
        // toast and sends nothing.
        if (mSelectIds.size() == 0) {
            ToastUtils.ToastShort(mContext, "请选择纠错类型");
        } else {
            String txtContent = content.getText().toString().trim();
            if (TextUtils.isEmpty(txtContent)) {
                ToastUtils.ToastShort(mContext, "请填写纠错详情");
            } else {
                int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID");
                // Falls back to 0 when the screen was started without the extra that toThis sets.
                int examId = getIntent().getIntExtra("INTENT_EXTRA_ID", 0);
                // Joins the ids in tick order with a comma between them and none at the end:
                // ticking 3 then 7 gives "3,7", and a single tick of 5 gives "5".
                StringBuffer categoryIds = new StringBuffer();
                for (int i = 0; i < mSelectIds.size(); i++) {
                    categoryIds.append(mSelectIds.get(i));
                    if (i != mSelectIds.size() - 1) {
                        categoryIds.append(",");
                    }
                }
                KalleHttpRequest.request(new RequestSubmitExamCorrectionBean(userId, examId, categoryIds.toString(), txtContent), cancelTag, new OnResponseListener() {
                    @Override
                    public void onStart() {
                        startMyDialog();
                    }

                    @Override
                    public void onSucess(String result) {
                        L.Li(result);
                        ResponseCodeAndMsgBean bean = GsonWrapper.instanceOf().parseJson(result, ResponseCodeAndMsgBean.class);
                        if (bean != null) {
                            // Only status 200 closes the screen; any other status or an
                            // unparseable reply keeps the screen and the typed text so the user
                            // can try again.
                            if (bean.statusCode == 200) {
                                ToastUtils.ToastShort(mContext, "提交成功，谢谢您的反馈");
                                finish();
                            } else {
                                ToastUtils.ToastShort(mContext, "提交失败，请稍后重试");
                            }
                        } else {
                            ToastUtils.ToastShort(mContext, "未知错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastUtils.ToastShort(mContext, e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        stopMyDialog();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under cancelTag when the screen goes away.
        KalleHttpRequest.cancle(cancelTag);
    }

    /**
     * Stores the exam id under the same extra key that submitError reads back.
     */
    public static void toThis(Context context, int examId) {
        Intent intent = new Intent(context, SubmitExamErrorActivity.class);
        intent.putExtra("INTENT_EXTRA_ID", examId);
        context.startActivity(intent);
    }

    class ErrorAdapter extends RecyclerView.Adapter<ErrorAdapter.ErrorViewHolder> {

        @Override
        public ErrorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ErrorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_exam_error, parent, false));
        }

        @Override
        public void onBindViewHolder(final ErrorViewHolder holder, int position) {
            final ResponseExamErrorTypeBean.DataBean bean = mDatas.get(position);
            holder.checkBox.setText(bean.categoryName);
            // A recycled cell shows its new category's own tick.
            holder.checkBox.setChecked(mSelectIds.contains(bean.categoryId));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole cell is the click target: it flips the box, then brings mSelectIds
                    // in line with the new state.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        mSelectIds.add(bean.categoryId);
                    } else {
                        // The cast to Integer calls remove(Object), which deletes the id value;
                        // without it remove(int) would treat the id as an index, so with id 3 and
                        // list [7, 3] it would try to remove index 3 and fail.
                        mSelectIds.remove((Integer) bean.categoryId);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class ErrorViewHolder extends RecyclerView.ViewHolder {

            CheckBox checkBox;

            public ErrorViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.checkbox);
            }
        }
    }
}
