package com.bellanix.agentliveapp.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellanix.agentliveapp.AgentLiveApplication;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.utils.ToastUtils;

import butterknife.ButterKnife;

/**
 * Screen template: the content layout is set and bound, then initView, initListener and initData
 * run in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected AgentLiveApplication app;
    private MaterialDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the bound views are not found.
        // mContext and app are assigned before initView, so the three init steps can use them.
        setContentView(getContentResId());
        ButterKnife.bind(this);
        mContext = this;
        app = (AgentLiveApplication) getApplication();
        initView();
        initListener();
        initData();
    }

    protected abstract int getContentResId();

    protected abstract void initView();

    protected void initListener() {
    }

    protected void initData() {
    }

    /** Shows the loading dialog; a second call while it shows does nothing. */
    public void startMyDialog() {
        // Showing a dialog from a finishing or destroyed activity fails, so the call is dropped
        // instead.
        if (isFinishing() || isDestroyed()) return;
        // Built once and reused on every later call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new MaterialDialog.Builder(this)
                    .content("加载中...")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .build();
        }
        if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
    }

    public void stopMyDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isDestroyed()) {
            mLoadingDialog.dismiss();
        }
    }

    /** Shows the page's no-data view (rl_no_data / tv_no_data) with msg, or a toast when the page has none. */
    public void showNotData(String msg) {
        // The no-data and network-error views never show together; showing one hides the other.
        showView(findViewById(R.id.rl_net_error), false);
        View noData = findViewById(R.id.rl_no_data);
        if (noData == null) {
            ToastUtils.ToastShort(this, msg);
            return;
        }
        noData.setVisibility(View.VISIBLE);
        TextView tv = findViewById(R.id.tv_no_data);
        if (tv != null) tv.setText(msg);
    }

    /** Shows the page's network-error view (rl_net_error), or a toast with msg when the page has none. */
    public void showNetError(String msg) {
        showView(findViewById(R.id.rl_no_data), false);
        View netError = findViewById(R.id.rl_net_error);
        if (netError == null) {
            // A null msg falls back to the default text here, while showNotData passes msg through
            // as given.
            ToastUtils.ToastShort(this, msg == null ? "网络连接失败" : msg);
        } else {
            netError.setVisibility(View.VISIBLE);
        }
    }

    public void hideNetError() {
        showView(findViewById(R.id.rl_net_error), false);
    }

    /**
     * Package-private and shared with BaseFragment. A null view is ignored because not every
     * layout has these views.
     */
    static void showView(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
        super.onDestroy();
    }
}
