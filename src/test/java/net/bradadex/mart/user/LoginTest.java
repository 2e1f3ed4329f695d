/*
 * Tests the login, register and quick login screens against the server: sending an SMS code, the
 * countdown that follows, registering, logging in, and the links between screens. Each test uses
 * its own phone number, and codes are read back from the server by number.
 */
package net.bradadex.mart.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import net.bradadex.mart.AppTest;
import net.bradadex.mart.R;
import net.bradadex.mart.common.MyData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

public class LoginTest extends AppTest {

    private static <T extends BaseLoginActivity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** Sends a code to the phone through the screen and returns it as the SMS gives it. */
    private static String sendCode(BaseLoginActivity activity, String phone) {
        type(activity, R.id.editPhone, phone);
        // The toast is cleared first so the wait cannot match a toast left over from an earlier
        // send.
        ShadowToast.reset();
        click(activity, R.id.sendPhoneMessage);
        waitForToast("已发送短信");
        return StubServer.lastCode(phone);
    }

    private static void submit(BaseLoginActivity activity, String code) {
        type(activity, R.id.editCode, code);
        click(activity, R.id.loginButton);
    }

    private static void assertLoggedIn(BaseLoginActivity activity) {
        // Login completes asynchronously, so the check waits for the shared user to be set and
        // then expects the screen to have finished.
        waitFor(() -> MyData.getInstance().isLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendCodeNeedsPhoneAndCountsDown() {
        LoginActivity activity = open(LoginActivity.class);
        TextView send = activity.findViewById(R.id.sendPhoneMessage);
        send.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        // A sent code disables the button and shows a countdown ending in 秒; after 61 simulated
        // seconds the label is back to 发送验证码.
        sendCode(activity, "13900000001");
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", send.getText().toString());
    }

    @Test
    public void refusedSendShowsFailure() {
        LoginActivity activity = open(LoginActivity.class);
        // A three-digit phone makes the send fail with a toast.
        type(activity, R.id.editPhone, "123");
        click(activity, R.id.sendPhoneMessage);
        waitForToast("获取短信验证码失败");
    }

    @Test
    public void registerThenLogin() {
        RegisterActivity register = open(RegisterActivity.class);
        submit(register, sendCode(register, "13900000002"));
        assertLoggedIn(register);

        // Registering also logs in, so the test logs out before showing that the same phone cannot
        // register twice.
        logout();
        RegisterActivity again = open(RegisterActivity.class);
        submit(again, sendCode(again, "13900000002"));
        waitForToast("注册失败");

        LoginActivity login = open(LoginActivity.class);
        String code = sendCode(login, "13900000002");
        // An empty code keeps the login button disabled.
        type(login, R.id.editCode, "");
        assertFalse(login.findViewById(R.id.loginButton).isEnabled());
        // The wrong code is any six digits other than the one sent, so login fails and the user
        // stays logged out; the real code then logs in.
        submit(login, code.equals("000000") ? "111111" : "000000");
        waitForToast("登陆失败");
        assertFalse(MyData.getInstance().isLogin());
        submit(login, code);
        assertLoggedIn(login);
    }

    @Test
    public void quickLoginRegistersNewPhone() {
        // Quick login with an unused phone both registers the number and logs in.
        QuickLoginActivity activity = open(QuickLoginActivity.class);
        submit(activity, sendCode(activity, "13900000003"));
        assertLoggedIn(activity);
    }

    @Test
    public void switchReplacesTheOtherScreen() {
        LoginActivity login = open(LoginActivity.class);
        // Switching finishes the current screen and starts the other one, in both directions.
        click(login, R.id.switchLogin);
        assertTrue(login.isFinishing());
        RegisterActivity register = openStarted(login, RegisterActivity.class);
        click(register, R.id.switchLogin);
        assertTrue(register.isFinishing());
        openStarted(register, LoginActivity.class);
    }

    @Test
    public void clauseOpensTerms() {
        RegisterActivity register = open(RegisterActivity.class);
        // Clicking the clause text starts the terms screen.
        click(register, R.id.textClause);
        openStarted(register, TermsActivity.class);
    }
}
