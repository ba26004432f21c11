/*
 * Tests editing user info: changing the real name through an input dialog, changing the phone
 * through the verify screen with a server-sent code, and the verify screen's number checks and
 * 60-second resend countdown. Phone numbers are shown with the middle four digits masked, and
 * saved values land in the user preferences checked at the end. The ExamSteps click, text and idle
 * helpers drive the views and the looper clock.
 */
package com.bellanix.agentliveapp.project.person;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.person.activity.UpdateUserInfoActivity;
import com.bellanix.agentliveapp.project.person.activity.VerifyPhoneActivity;
import com.bellanix.agentliveapp.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.bellanix.agentliveapp.project.exam.ExamSteps.click;
import static com.bellanix.agentliveapp.project.exam.ExamSteps.idle;
import static com.bellanix.agentliveapp.project.exam.ExamSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends AppTestBase {
    /**
     * A number the verify screen accepts, used for the code request and the final saved phone.
     */
    private static final String PHONE = "13555556666";

    private static void type(VerifyPhoneActivity v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    @Test
    public void updateRealNameAndVerifiedPhone() throws Exception {
        login(1, "13812345678");
        SPUtils sp = SPUtils.getInstance("SP_NAME_USER");
        sp.put("SP_REALNAME", "张三");
        sp.put("SP_USERPHONE", "13812345678");
        UpdateUserInfoActivity u = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        // The phone is shown with its middle four digits masked.
        assertEquals("13812345678 张三 138****5678", text(u, R.id.tv_userName) + " " + text(u, R.id.tv_realName) + " " + text(u, R.id.tv_phone));
        click(u, R.id.ll_realName);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A blank name is refused with a toast and the dialog stays usable; the second name is
        // then taken and shown on the label.
        for (String name : new String[]{" ", "张小三"}) {
            d.getInputEditText().setText(name);
            d.getActionButton(DialogAction.POSITIVE).performClick();
        }
        assertEquals("真实姓名不能为空", toast());
        assertEquals("张小三", text(u, R.id.tv_realName));
        click(u, R.id.ll_phone);
        ShadowActivity.IntentForResult r = shadowOf(u).getNextStartedActivityForResult();
        VerifyPhoneActivity v = Robolectric.buildActivity(VerifyPhoneActivity.class, r.intent).setup().get();
        type(v, R.id.phone, PHONE);
        click(v, R.id.getverficationcode);
        // The test server keeps the last code sent to each phone; the button switches to the
        // countdown once the request returns.
        waitUntil(() -> server.lastCode(PHONE) != null && "60s".equals(text(v, R.id.getverficationcode)));
        type(v, R.id.verficationcode, "x");
        click(v, R.id.page_finish);
        waitUntil(() -> "验证码错误".equals(toast()));
        // The wrong code was refused; the code the server sent now passes and the screen finishes
        // with a result.
        type(v, R.id.verficationcode, server.lastCode(PHONE));
        click(v, R.id.page_finish);
        waitUntil(v::isFinishing);
        // Hands the verify screen's result back to the info screen as the platform would.
        shadowOf(u).receiveResult(r.intent, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        assertEquals("135****6666", text(u, R.id.tv_phone));
        // Saving sends both changes and closes the screen on success; the preferences then hold
        // the new name and the full number.
        click(u, R.id.tv_save);
        waitUntil(u::isFinishing);
        assertEquals("修改成功 张小三 " + PHONE, toast() + " " + sp.getString("SP_REALNAME") + " " + sp.getString("SP_USERPHONE"));
    }

    @Test
    public void verifyPhoneRefusesBadNumbersAndCountsDown() throws Exception {
        login(1, "张三");
        VerifyPhoneActivity v = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        click(v, R.id.getverficationcode);
        assertEquals("请输入手机号", toast());
        // A ten-digit number starting with 2 is refused as malformed.
        type(v, R.id.phone, "2555556666");
        click(v, R.id.getverficationcode);
        assertEquals("请输入正确的手机号", toast());
        type(v, R.id.phone, PHONE);
        click(v, R.id.getverficationcode);
        waitUntil(() -> "60s".equals(text(v, R.id.getverficationcode)));
        // After 30 of the 60 seconds the button stays disabled and shows the time left.
        idle(30);
        assertFalse(v.findViewById(R.id.getverficationcode).isEnabled());
        assertEquals("30s", text(v, R.id.getverficationcode));
        // 31 more seconds pass the end of the countdown, so the button is enabled again with its
        // first label.
        idle(31);
        assertTrue(v.findViewById(R.id.getverficationcode).isEnabled());
        assertEquals("获取验证码", text(v, R.id.getverficationcode));
        // title_iv_right closes the screen.
        click(v, R.id.title_iv_right);
        assertTrue(v.isFinishing());
    }
}
