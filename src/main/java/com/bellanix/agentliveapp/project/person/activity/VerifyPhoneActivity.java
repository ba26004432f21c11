/*
 * Phone verification runs as two steps on one screen. The send button validates the number,
 * requests a code and turns itself into a 60-second countdown. The finish button validates the
 * number and the code, asks the server to check them and hands the number back to the caller. Both
 * requests share cancelTag, so onDestroy can cancel whichever is still pending, along with the
 * timer. A response counts as success only when it parses and its statusCode is 200; otherwise the
 * server's message, or a fallback text, is toasted.
 */
package com.bellanix.agentliveapp.project.person.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.http.KalleHttpRequest;
import com.bellanix.agentliveapp.http.OnResponseListener;
import com.bellanix.agentliveapp.project.model.request.RequestCheckCodeBean;
import com.bellanix.agentliveapp.project.model.request.RequestSendCodeBean;
import com.bellanix.agentliveapp.project.model.response.ResponseCodeAndMsgBean;
import com.bellanix.agentliveapp.utils.ToastUtils;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;
import com.bellanix.agentliveapp.view.AutoDeleteEditText;

/**
 * 验证手机号: sends a code to the typed phone, checks the typed code and returns the verified
 * phone in INTENT_EXTRA_PHONE with RESULT_OK. The views and clicks are bound by the
 * VerifyPhoneActivity_ViewBinding class beside it, so the fields carry no annotations.
 */
public class VerifyPhoneActivity extends BaseActivity {
    /**
     * Tag given to every request from this screen so that onDestroy can cancel them together; its
     * value is the class's simple name.
     */
    public static final String cancelTag = VerifyPhoneActivity.class.getSimpleName();
    ImageView titleIvRight;
    AutoDeleteEditText phone;
    AutoDeleteEditText verficationcode;
    TextView getverficationcode;
    TextView pageFinish;

    /**
     * Set by startCountDown once a code has been sent and null until then, hence the null check in
     * onDestroy.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarBgDrawable(this, R.drawable.shape_title_bg);
        ((TextView) findViewById(R.id.title_txt)).setText("验证手机号");
        // Only the right icon closes this screen.
        findViewById(R.id.title_iv_left).setVisibility(View.GONE);
        titleIvRight.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_verify_phone;
    }

    /**
     * Dispatches on the view id to close, send a code or check a code; any other id does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_right:
                finish();
                break;
            case R.id.getverficationcode:
                sendCode();
                break;
            case R.id.page_finish:
                checkCode();
                break;
        }
    }

    /**
     * Returns the typed phone, or null after a toast when it is not an 11-digit number starting
     * with 1.
     */
    private String getPhone() {
        String phoneNum = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.ToastShort(mContext, "请输入手机号");
            return null;
        }
        // Example: "13812345678" passes, while "23812345678" or a 12-digit number fails; the trim
        // above means surrounding spaces are ignored.
        if (!phoneNum.matches("1\\d{10}")) {
            ToastUtils.ToastShort(mContext, "请输入正确的手机号");
            return null;
        }
        return phoneNum;
    }

    private void sendCode() {
        String phoneNum = getPhone();
        if (phoneNum == null)
            return;
        // Disabled while the request runs and during the countdown, so one tap sends one code.
        getverficationcode.setEnabled(false);
        KalleHttpRequest.request(new RequestSendCodeBean(phoneNum), cancelTag, new OnResponseListener() {
            @Override
            public void onStart() {
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                ResponseCodeAndMsgBean bean = GsonWrapper.instanceOf().parseJson(result, ResponseCodeAndMsgBean.class);
                // A null bean from an unparseable body counts as failure, and so does any
                // statusCode other than 200.
                if (bean != null && bean.statusCode == 200) {
                    ToastUtils.ToastShort(mContext, "验证码已发送");
                    startCountDown();
                } else {
                    ToastUtils.ToastShort(mContext, bean != null ? bean.message : "验证码发送失败");
                    // Re-enabled only on failure; on success the countdown keeps the button
                    // disabled until its onFinish.
                    getverficationcode.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.ToastShort(mContext, e.getMessage());
                getverficationcode.setEnabled(true);
            }

            @Override
            public void onFinish() {
                stopMyDialog();
            }
        });
    }

    private void startCountDown() {
        // 60 000 ms in total, with one tick every 1000 ms.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick reads "60s".
                getverficationcode.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the original label and lets the user ask for a new code.
                getverficationcode.setText("获取验证码");
                getverficationcode.setEnabled(true);
            }
        };
        mCountDownTimer.start();
    }

    private void checkCode() {
        // Declared final so that the response callback can put it into the result intent.
        final String phoneNum = getPhone();
        if (phoneNum == null)
            return;
        // Only emptiness is checked here; the server decides whether the code is right.
        String code = verficationcode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.ToastShort(mContext, "请输入验证码");
            return;
        }
        KalleHttpRequest.request(new RequestCheckCodeBean(phoneNum, code), cancelTag, new OnResponseListener() {
            @Override
            public void onStart() {
                startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                ResponseCodeAndMsgBean bean = GsonWrapper.instanceOf().parseJson(result, ResponseCodeAndMsgBean.class);
                if (bean != null && bean.statusCode == 200) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_EXTRA_PHONE", phoneNum);
                    // The result is set before finish so that the caller receives RESULT_OK
                    // together with the phone.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // On failure the screen stays open so that the user can correct the input and
                    // try again.
                    ToastUtils.ToastShort(mContext, bean != null ? bean.message : "验证失败");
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

    @Override
    protected void onDestroy() {
        // A CountDownTimer keeps ticking after its activity is gone, so it is stopped here before
        // it writes to the button again.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        // Cancels any send or check request still registered under cancelTag.
        KalleHttpRequest.cancle(cancelTag);
        super.onDestroy();
    }
}
