package com.bellanix.agentliveapp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.utils.ToastUtils;

import butterknife.ButterKnife;

/**
 * Page template: the content view is inflated and bound, then initContentView, initListener and
 * initData run. A tap on the network-error view (rl_net_error) reaches onClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected View viewContent;
    private MaterialDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        viewContent = inflater.inflate(getContentView(), container, false);
        ButterKnife.bind(this, viewContent);
        // Becomes null again once the fragment is detached, which is why the helpers check it.
        mContext = getActivity();
        // Only layouts that contain rl_net_error get the tap-to-retry handler.
        View netError = viewContent.findViewById(R.id.rl_net_error);
        if (netError != null) {
            // A tap hides the error view (it shows again if the retry fails) and reaches onClick.
            netError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    BaseFragment.this.onClick(v);
                }
            });
        }
        // Runs after binding and the error-view listener. This method runs again each time the
        // view is re-created, for example when a pager page comes back, so initData repeats too.
        initContentView(viewContent);
        initListener();
        initData();
        return viewContent;
    }

    public abstract int getContentView();

    public abstract void initContentView(View viewContent);

    public void initListener() {
    }

    public void initData() {
    }

    /**
     * Does nothing by default. Subclasses override it to retry; it also receives taps from views
     * they register with this.
     */
    @Override
    public void onClick(View v) {
    }

    /** Shows the loading dialog; a second call while it shows does nothing. */
    public void startMyDialog() {
        Activity activity = getActivity();
        // getActivity is null once detached, and a dialog cannot be shown on a finishing or
        // destroyed activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = new MaterialDialog.Builder(activity)
                    .content("加载中...")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .build();
        }
        if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
    }

    public void stopMyDialog() {
        Activity activity = getActivity();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()
                && activity != null && !activity.isDestroyed()) {
            mLoadingDialog.dismiss();
        }
    }

    /** Shows the no-data view (rl_no_data / tv_no_data) with msg, or a toast when the page has none. */
    public void showNotData(String msg) {
        // find gives null before onCreateView, so this falls back to a toast, or does nothing when
        // there is no context either.
        View noData = find(R.id.rl_no_data);
        BaseActivity.showView(find(R.id.rl_net_error), false);
        if (noData == null) {
            if (mContext != null) ToastUtils.ToastShort(mContext, msg);
            return;
        }
        noData.setVisibility(View.VISIBLE);
        View tv = find(R.id.tv_no_data);
        if (tv instanceof TextView) ((TextView) tv).setText(msg);
    }

    /** Shows the network-error view (rl_net_error; tapping it calls onClick), or a toast with msg. */
    public void showNetError(String msg) {
        View netError = find(R.id.rl_net_error);
        BaseActivity.showView(find(R.id.rl_no_data), false);
        if (netError != null) {
            netError.setVisibility(View.VISIBLE);
        } else if (mContext != null) {
            ToastUtils.ToastShort(mContext, msg == null ? "网络连接失败" : msg);
        }
    }

    public void hideNetError() {
        BaseActivity.showView(find(R.id.rl_net_error), false);
    }

    /**
     * The lookup is scoped to this fragment's view, not the whole activity, so pages sharing these
     * ids do not affect each other.
     */
    private View find(int id) {
        return viewContent == null ? null : viewContent.findViewById(id);
    }

    @Override
    public void onDestroy() {
        // The dialog was built on the activity, so it is dismissed here to avoid a leaked window.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
        super.onDestroy();
    }
}
