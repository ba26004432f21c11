/*
 * Reads the head image, user name, real name and phone from the SP_NAME_USER store in initView,
 * and keeps realName and phone as fields. The name dialog and the phone screen's result both
 * overwrite those fields. Nothing is stored until save sends both values in one request: only a
 * 200 status writes them back to the store and closes the screen, while any other outcome just
 * shows a toast. Every request is tagged with cancelTag, which onDestroy cancels.
 */
package com.bellanix.agentliveapp.project.person.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.http.KalleHttpRequest;
import com.bellanix.agentliveapp.http.OnResponseListener;
import com.bellanix.agentliveapp.project.model.request.RequestUpdateUserInfoBean;
import com.bellanix.agentliveapp.project.model.response.ResponseCodeAndMsgBean;
import com.bellanix.agentliveapp.utils.FormatUtils;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.ToastUtils;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 修改个人信息: shows the stored user; the real name is edited in a dialog, the phone through
 * VerifyPhoneActivity; "保存" sends both and stores them in SP_NAME_USER on success.
 */
public class UpdateUserInfoActivity extends BaseActivity {
    /**
     * Tag passed with every request from this screen, so onDestroy can cancel them all by tag.
     */
    public static final String cancelTag = UpdateUserInfoActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise the phone verification result.
     */
    private static final int REQUEST_CODE_PHONE = 1002;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_userName)
    TextView tvUserName;
    @BindView(R.id.tv_realName)
    TextView tvRealName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    /**
     * Working copies of the two editable values; they can differ from the store until a save
     * succeeds.
     */
    String realName;
    String phone;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarBgDrawable(this, R.drawable.shape_title_bg);
        titleTxt.setText("修改个人信息");

        // Every value shown on this screen comes from this one store, which save writes back to on
        // success.
        SPUtils sp = SPUtils.getInstance("SP_NAME_USER");
        String headImg = sp.getString("SP_HEADIMG");
        // With no stored image URL, Glide is skipped and the default head drawable is set
        // directly; with a URL, the same drawable covers both loading and failure.
        if (!TextUtils.isEmpty(headImg)) {
            Glide.with(this)
                    .load(headImg)
                    .dontAnimate()
                    .placeholder(R.drawable.mine_temp_head)
                    .error(R.drawable.mine_temp_head)
                    .into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.mine_temp_head);
        }
        tvUserName.setText(sp.getString("SP_USERNAME"));
        realName = sp.getString("SP_REALNAME");
        phone = sp.getString("SP_USERPHONE");
        tvRealName.setText(realName);
        // Only the label shows the formatted phone; the phone field keeps the full number that
        // save sends.
        tvPhone.setText(FormatUtils.hidePhoneCenter(phone));
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_update_user_info;
    }

    /**
     * One handler serves the back button, the two editable rows and the save button, dispatched by
     * view id.
     */
    @OnClick({R.id.title_iv_left, R.id.ll_realName, R.id.ll_phone, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.ll_realName:
                showRealNameDialog();
                break;
            case R.id.ll_phone:
                // The verified phone arrives later through onActivityResult, not from this call.
                startActivityForResult(new Intent(mContext, VerifyPhoneActivity.class), REQUEST_CODE_PHONE);
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    private void showRealNameDialog() {
        new MaterialDialog.Builder(mContext)
                .title("修改真实姓名")
                .input("请输入真实姓名", realName, true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Trimmed first, so input made only of spaces, for example "  ", becomes
                        // "" and is rejected.
                        String name = input.toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.ToastShort(mContext, "真实姓名不能为空");
                            return;
                        }
                        // Only the field and the label change here; nothing is stored until save
                        // succeeds.
                        realName = name;
                        tvRealName.setText(realName);
                        dialog.dismiss();
                    }
                })
                .positiveText("确定")
                .negativeText("取消")
                // Kept open after an empty name, so the user can type again.
                .autoDismiss(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Needed because autoDismiss is off; without this, the cancel button would
                        // leave the dialog open.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled verification and a missing Intent; an empty
        // returned number also leaves the current phone unchanged.
        if (requestCode == REQUEST_CODE_PHONE && resultCode == RESULT_OK && data != null) {
            String verified = data.getStringExtra("INTENT_EXTRA_PHONE");
            if (!TextUtils.isEmpty(verified)) {
                phone = verified;
                tvPhone.setText(FormatUtils.hidePhoneCenter(phone));
            }
        }
    }

    /**
     * Only realName is checked before sending; phone is sent as held, whether it was loaded from
     * the store or returned by verification.
     */
    private void save() {
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.ToastShort(mContext, "真实姓名不能为空");
            return;
        }
        // Read at save time from the same store that initView used.
        int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID");
        KalleHttpRequest.request(new RequestUpdateUserInfoBean(userId, realName, phone), cancelTag, new OnResponseListener() {
            @Override
            public void onStart() {
                // startMyDialog here is paired with stopMyDialog in onFinish.
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                // A null result from parseJson goes to the else branch, where fixed fallback text
                // replaces bean.message.
                ResponseCodeAndMsgBean bean = GsonWrapper.instanceOf().parseJson(result, ResponseCodeAndMsgBean.class);
                if (bean != null && bean.statusCode == 200) {
                    // Both values are written back only on status 200, so a failed save leaves the
                    // store as initView read it.
                    SPUtils.getInstance("SP_NAME_USER").put("SP_REALNAME", realName);
                    SPUtils.getInstance("SP_NAME_USER").put("SP_USERPHONE", phone);
                    ToastUtils.ToastShort(mContext, bean.message);
                    finish();
                } else {
                    ToastUtils.ToastShort(mContext, bean != null ? bean.message : "保存失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The exception's own message text is shown as the toast.
                ToastUtils.ToastShort(mContext, e.getMessage());
            }

            @Override
            public void onFinish() {
                stopMyDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Uses the same tag that save passed, so a save still in flight when the screen closes is
        // cancelled by that tag.
        KalleHttpRequest.cancle(cancelTag);
        super.onDestroy();
    }
}
