/*
 * Robolectric tests of the account flows, driving real screens against the test backend from
 * AppTest: registering with an SMS code, logging in, resetting a password, the back-press exit
 * hint, the sixty-second code countdown, push binding and token expiry. Each test seeds
 * preferences, starts a screen or the launcher, types into fields by view id, clicks, then waits
 * for toasts or newly started activities. It then checks both the UI and the backend's stored
 * accounts through direct HTTP calls. The validation tests step through each check in turn, so the
 * order of the toasts is part of what they assert.
 */
package com.example.a64306.callcardriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.a64306.callcardriver.Activity.Agreement;
import com.example.a64306.callcardriver.Activity.FeedBackActivity;
import com.example.a64306.callcardriver.Activity.ForgetPasswordActivity;
import com.example.a64306.callcardriver.Activity.LoginActivity;
import com.example.a64306.callcardriver.Activity.MainActivity;
import com.example.a64306.callcardriver.Activity.Register;
import com.example.a64306.callcardriver.MyAppliction.MainApplication;
import com.example.a64306.callcardriver.MyAppliction.MyService;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Getting in: register, log in, reset password, leaving, SMS countdown, push binding, token expiry. */
public class AccountTest extends AppTest {

    /** The city 武汉 picked as GettingInTest leaves it; the next launch opens the login screen. */
    private LoginActivity atLogin() {
        // Both keys are written before launch so that the splash reads them on its first run.
        PreferencesUtils.putString(app(), "CityName", "武汉");
        PreferencesUtils.putInt(app(), "AgentID", 1);
        launch();
        return follow(LoginActivity.class);
    }

    /** Clicks, then waits for the toast the click leads to. */
    private void expect(Activity a, int id, String toast) {
        // Clearing first makes waitForToast match only a toast raised by this click, not an
        // identical earlier one.
        ShadowToast.reset();
        click(a, id);
        waitForToast(toast);
    }

    private int login(String mobile, String password) {
        // Logs in over HTTP outside the app and returns only Status: 1 means the password was
        // accepted and 0 means it was refused, as the asserts below rely on.
        return call("User/Login?mobile=" + mobile + "&password=" + password, null).getIntValue("Status");
    }

    @Test
    public void registerWithSmsCodeAndAgreementThenThatPhoneLogsIn() {
        LoginActivity login = atLogin();
        click(login, R.id.register);
        Register register = follow(Register.class);
        type(register, R.id.phonenumber, "13600000002");
        expect(register, R.id.getcode, "验证码已发送");
        click(register, R.id.protocol);
        Agreement agreement = follow(Agreement.class);
        waitUntil("the agreement is shown", () -> text(agreement, R.id.content).contains("注册即表示您同意平台的服务条款"));
        assertEquals("注册协议", text(agreement, R.id.title));
        // The code comes from the backend's record of the last SMS sent to that number, so the
        // test never has to guess it.
        type(register, R.id.code, server.lastSmsCode("13600000002"));
        type(register, R.id.password, "secret12");
        type(register, R.id.surepassword, "secret12");
        click(register, R.id.sure);
        expect(register, R.id.submit, "注册成功");
        // Register finishes itself, but the login screen beneath it stays open.
        assertTrue(register.isFinishing());
        assertFalse(login.isFinishing());
        assertEquals(1, server.account("13600000002").getIntValue("AgentID"));
        assertEquals(1, login("13600000002", "secret12"));
    }

    @Test
    public void registerChecksInOrderThenServerRefusals() {
        registered("13600000012", "secret12");
        PreferencesUtils.putInt(app(), "AgentID", 1);
        Register r = start(Register.class);
        expect(r, R.id.getcode, "请输入手机号");
        type(r, R.id.phonenumber, "1360000");
        expect(r, R.id.getcode, "请输入正确的手机号");
        type(r, R.id.phonenumber, "13600000012");
        expect(r, R.id.getcode, "该手机号已注册");
        // A refused code request must not start the countdown service.
        assertNull(shadowOf(app()).getNextStartedService());

        // A lone space has to give the empty-phone toast, not the format one.
        type(r, R.id.phonenumber, " ");
        expect(r, R.id.submit, "请输入手机号");
        type(r, R.id.phonenumber, "23600000013");
        expect(r, R.id.submit, "请输入正确的手机号");
        type(r, R.id.phonenumber, "13600000013");
        expect(r, R.id.submit, "请输入验证码");
        type(r, R.id.code, "000000");
        expect(r, R.id.submit, "请输入密码");
        // Lengths 5 and 19 fall just outside the 6 to 18 range named in the toast.
        type(r, R.id.password, "12345");
        expect(r, R.id.submit, "密码介于6到18位之间");
        type(r, R.id.password, "1234567890123456789");
        expect(r, R.id.submit, "密码介于6到18位之间");
        type(r, R.id.password, "secret12");
        expect(r, R.id.submit, "请确认密码");
        type(r, R.id.surepassword, "secret13");
        expect(r, R.id.submit, "两次密码不一致");
        type(r, R.id.surepassword, "secret12");
        expect(r, R.id.submit, "请勾选协议");
        // With every field valid, the server still refuses code 000000, the screen stays open and
        // no account is created.
        click(r, R.id.sure);
        expect(r, R.id.submit, "验证码错误");
        assertFalse(r.isFinishing());
        assertNull(server.account("13600000013"));
    }

    @Test
    public void logInOpensMainWithBothTabsFromServer() {
        registered("13600000003", "secret12");
        LoginActivity login = atLogin();
        type(login, R.id.phonenumber, "13600000003");
        type(login, R.id.password, "secret12");
        click(login, R.id.submit);
        MainActivity main = follow(MainActivity.class);
        assertTrue(login.isFinishing());
        View root = main.getWindow().getDecorView();
        waitUntil("tab 1 offers the application", () -> find(root, "申请成为司机") != null);
        tap(root, "个人中心");
        String number = "NO." + server.account("13600000003").getIntValue("UserID");
        waitUntil("tab 2 shows the account", () -> find(root, number) != null);
        assertEquals("13600000003", text(main, R.id.name));
        // A successful login stores login=1 and binds the phone number as the push account.
        assertEquals(1, PreferencesUtils.getInt(app(), "login"));
        assertEquals("13600000003", MainApplication.pushService.getAccount());
    }

    @Test
    public void loginChecksThenServerMessage() {
        registered("13600000013", "secret12");
        LoginActivity login = atLogin();
        expect(login, R.id.submit, "手机号码不能为空");
        type(login, R.id.phonenumber, "13600000013");
        expect(login, R.id.submit, "密码不能为空");
        type(login, R.id.password, "secret13");
        expect(login, R.id.submit, "手机号或密码错误");
        // A refused login starts no activity and leaves the screen open.
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInSendsThePasswordInTheFormAndKeepsItNowhere() {
        registered("13600000023", "secret12");
        LoginActivity login = atLogin();
        type(login, R.id.phonenumber, "13600000023");
        type(login, R.id.password, "secret12");
        // The listener reads only the request line and then closes without replying. The app
        // therefore shows its network error, and the second click reaches the real backend.
        String line = requestLine(() -> click(login, R.id.submit));
        assertTrue(line, line.startsWith("POST /User/Login?"));
        assertFalse(line, line.contains("secret12"));
        waitForToast("网络连接失败，请检查网络后重试");
        click(login, R.id.submit);
        follow(MainActivity.class);
        assertEquals("13600000023", PreferencesUtils.getString(app(), "uername"));
        // The phone number is kept under uername, but the stored password is the empty string, not
        // the one typed.
        assertEquals("", PreferencesUtils.getString(app(), "password"));
    }

    @Test
    public void resetForgottenPasswordWithSmsCode() {
        registered("13600000004", "oldpass1");
        LoginActivity login = atLogin();
        click(login, R.id.forget);
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
        type(forget, R.id.phonenumber, "13600000004");
        expect(forget, R.id.getcode, "验证码已发送");
        type(forget, R.id.code, server.lastSmsCode("13600000004"));
        type(forget, R.id.password, "newpass1");
        type(forget, R.id.surepassword, "newpass1");
        expect(forget, R.id.submit, "密码重置成功");
        assertTrue(forget.isFinishing());
        assertEquals(1, login("13600000004", "newpass1"));
        // After the reset, the old password must fail (0) and the new one succeed (1).
        assertEquals(0, login("13600000004", "oldpass1"));
    }

    @Test
    public void resetSendsTheNewPasswordInTheFormNotTheUrl() {
        PreferencesUtils.putInt(app(), "AgentID", 1);
        ForgetPasswordActivity f = start(ForgetPasswordActivity.class);
        type(f, R.id.phonenumber, "13600000014");
        type(f, R.id.code, "123456");
        type(f, R.id.password, "newpass1");
        type(f, R.id.surepassword, "newpass1");
        String line = requestLine(() -> click(f, R.id.submit));
        assertTrue(line, line.startsWith("POST /User/ResetPassword?"));
        assertFalse(line, line.contains("newpass1"));
    }

    @Test
    public void forgetChecksInOrderThenServerRefusals() {
        registered("13600000014", "oldpass1");
        PreferencesUtils.putInt(app(), "AgentID", 1);
        ForgetPasswordActivity f = start(ForgetPasswordActivity.class);
        expect(f, R.id.getcode, "请输入手机号");
        type(f, R.id.phonenumber, "1360000");
        expect(f, R.id.getcode, "请输入正确的手机号");
        type(f, R.id.phonenumber, "13600000015");
        expect(f, R.id.getcode, "该手机号未注册");
        assertNull(shadowOf(app()).getNextStartedService());

        // Here an empty string, not a space, gives the empty-phone toast.
        type(f, R.id.phonenumber, "");
        expect(f, R.id.submit, "请输入手机号");
        type(f, R.id.phonenumber, "23600000014");
        expect(f, R.id.submit, "请输入正确的手机号");
        type(f, R.id.phonenumber, "13600000014");
        expect(f, R.id.submit, "请输入验证码");
        type(f, R.id.code, "000000");
        expect(f, R.id.submit, "请输入密码");
        type(f, R.id.password, "1234567890123456789");
        expect(f, R.id.submit, "密码介于6到18位之间");
        type(f, R.id.password, "newpass1");
        expect(f, R.id.submit, "请确认密码");
        type(f, R.id.surepassword, "newpass2");
        expect(f, R.id.submit, "两次密码不一致");
        type(f, R.id.surepassword, "newpass1");
        expect(f, R.id.submit, "验证码错误");
        assertFalse(f.isFinishing());
        assertEquals(1, login("13600000014", "oldpass1"));
    }

    @Test
    public void backShowsExitHintAgainAfterTwoSeconds() throws InterruptedException {
        signedIn("13600000041", "secret12");
        launch();
        MainActivity main = follow(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        waitForToast("再按一次退出程序");
        ShadowToast.reset();
        Thread.sleep(2500); // the app's exit timer runs on real time
        main.dispatchKeyEvent(back);
        waitForToast("再按一次退出程序");
        assertFalse(main.isFinishing());
    }

    @Test
    public void smsCountdownDisablesTheButtonForSixtySeconds() {
        PreferencesUtils.putInt(app(), "AgentID", 1);
        Register register = start(Register.class);
        type(register, R.id.phonenumber, "13600000033");
        expect(register, R.id.getcode, "验证码已发送");
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        MyService service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
        Button button = register.findViewById(R.id.getcode);
        assertEquals("60秒后获取", button.getText().toString());
        assertFalse(button.isEnabled());
        // 30 seconds of looper time moves the label from 60 to 30. Another 30 seconds ends the
        // count, enables the button again and stops the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后获取", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void relaunchWithStoredLoginBindsMobileForPush() {
        signedIn("13600000044", "secret12");
        launch();
        follow(MainActivity.class);
        assertEquals("13600000044", MainApplication.pushService.getAccount());
    }

    @Test
    public void expiredTokenOnAScreenLeadsBackToLogin() {
        signedIn("13600000045", "secret12");
        launch();
        MainActivity main = follow(MainActivity.class);
        View root = main.getWindow().getDecorView();
        tap(root, "个人中心");
        String number = "NO." + server.account("13600000045").getIntValue("UserID");
        waitUntil("tab 2 shows the account", () -> find(root, number) != null);
        // Swapped in only after the account tab has loaded, so that the next screen's request is
        // the first one sent with a token the server rejects.
        PreferencesUtils.putString(app(), "token", "expired-token");
        tap(root, "问题反馈");
        FeedBackActivity feedback = follow(FeedBackActivity.class);
        waitForToast("登录已过期，请重新登录");
        follow(LoginActivity.class);
        assertTrue(feedback.isFinishing());
        assertTrue(main.isFinishing());
        // Expiry clears both cached profiles and sets login to 0. It also closes both the feedback
        // screen and the main screen before login opens.
        assertNull(Constant.userInfoEnerty);
        assertNull(Constant.driverInfoEnerty);
        assertEquals(0, PreferencesUtils.getInt(app(), "login"));
    }
}
