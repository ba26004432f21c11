/*
 * Shows a vertical list of teacher rows under a translucent status bar, with a title-bar back
 * button that closes the screen. initView gives the RecyclerView a LinearLayoutManager and the
 * inner adapter. The adapter always reports two rows and loads the same remote image into each
 * row's cover view. Other screens open this one through toThis.
 */
package com.bellanix.agentliveapp.project2.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;

public class TeacherActivity extends BaseActivity {

    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    @Override
    protected void initView() {
        StatusBarUtil.setTranslucent(this,30);

        // The layout manager has to be set before rows can be laid out; a RecyclerView without one
        // shows nothing.
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(new TeacherAdapter());
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_teacher;
    }


    /**
     * Both title icons are bound to this one handler, and the view id picks the branch; the left
     * icon finishes the activity.
     */
    @OnClick({R.id.title_iv_left, R.id.title_iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.title_iv_right:
                break;
        }
    }

    /**
     * Starts this screen with no extras, so the caller passes nothing but a Context.
     */
    public static void toThis(Context context) {
        context.startActivity(new Intent(context, TeacherActivity.class));
    }

    class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {

        @Override
        public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
            // still supplies the row's layout params.
            return new TeacherViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_teacher, parent, false));
        }

        @Override
        public void onBindViewHolder(TeacherViewHolder holder, int position) {
            // mContext is cast to Activity, so Glide ties the load to that activity's lifecycle;
            // position is ignored because every row shows the same image.
            Glide.with((Activity) mContext)
                    .load("http://cdn.example/181025151258655896.jpg")
                    .into(holder.ivCover);
        }

        @Override
        public int getItemCount() {
            // The row count is fixed, and no data list backs the adapter.
            return 2;
        }

        class TeacherViewHolder extends RecyclerView.ViewHolder {

            ImageView ivCover;

            public TeacherViewHolder(View itemView) {
                super(itemView);
                // The cover view is looked up once per holder, so binding does not repeat the
                // search.
                ivCover = itemView.findViewById(R.id.iv_cover);
            }
        }
    }
}
