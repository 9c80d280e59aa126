/*
 * Drives the profile screen through its real activities against the test server. Each test signs
 * in, reaches UserInfoActivity through profile(), and acts on its views, on its dialogs or on the
 * screens it opens. It then waits for the toast and checks the server's stored account, a later
 * login, or the app's caches. profile() stores MainActivity in main, and reopen() searches that
 * activity's fragments, so reopen() works only after profile(). The photo tests first write a file
 * into the public Pictures directory for the picker to list.
 */
package com.example.a64306.callcardriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.a64306.callcardriver.Activity.BindPhone;
import com.example.a64306.callcardriver.Activity.LoginActivity;
import com.example.a64306.callcardriver.Activity.MainActivity;
import com.example.a64306.callcardriver.Activity.UpdatePassword;
import com.example.a64306.callcardriver.Activity.UserInfoActivity;
import com.example.a64306.callcardriver.MainFragment.UserInfoFragment;
import com.example.a64306.callcardriver.MyAppliction.MainApplication;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import ch.ielse.view.SwitchView;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen of the personal centre: head photo, names, sex, phone, duty switch, password, log out. */
public class ProfileTest extends AppTest {
    /**
     * The account every test signs in with; reopen() waits until the screen shows this account's
     * server-side Mobile.
     */
    private static final String MOBILE = "13600000001";
    /**
     * Set by profile(); reopen() looks for the personal-centre fragment in it, and the log-out
     * test expects it to finish.
     */
    private MainActivity main;

    @Test
    public void headPhotoFromThePickerIsUploadedAndServedAtTheHeadUrl() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs() gives false when the directory already exists, so the existing-directory case
        // is checked first.
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        // A 64×48 solid-colour image whose size is checked again after the round trip through the
        // server.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(70, 130, 180));
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        click(info, R.id.head);
        // Tapping the head photo must start the image picker, not some other screen.
        Intent asked = nextStarted();
        assertEquals(MultiImageSelectorActivity.class.getName(), asked.getComponent().getClassName());
        MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, asked);
        // Picks the first entry the picker lists, which is the file written above.
        shadowOf(firstList(picker.getWindow().getDecorView())).performItemClick(0);
        // Choosing a picture finishes the picker, which sets the result code and intent read next.
        assertTrue(picker.isFinishing());
        // The picker was built on its own by start(), so its result is handed back to the profile
        // screen by hand.
        shadowOf(info).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitForToast("头像上传成功");

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Callcar/head").listFiles();
        // The app keeps exactly one local copy under Callcar/head in external storage.
        assertEquals(1, saved.length);
        String head = server.account(MOBILE).getString("HeadUrl");
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(head).build()).execute().body().bytes();
        // Fetching the account's HeadUrl over HTTP must give byte for byte the file the app saved,
        // so the server stores the upload unchanged.
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), served);
        Bitmap back = BitmapFactory.decodeByteArray(served, 0, served.length);
        // Decoding the served bytes gives back 64×48, so the photo was not resized on the way.
        assertEquals(64, back.getWidth());
        assertEquals(48, back.getHeight());
    }

    @Test
    public void aPickedFileThatIsNoPictureLeavesTheHeadPhoto() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from a file that is no picture
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        // Text saved under a .jpg name, so the picker lists it but no bitmap can be decoded from
        // it.
        Files.write(new File(pictures, "broken.jpg").toPath(), "not a picture".getBytes());
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        click(info, R.id.head);
        Intent asked = nextStarted();
        MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, asked);
        shadowOf(firstList(picker.getWindow().getDecorView())).performItemClick(0);
        shadowOf(info).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // No toast is awaited here, so settle() lets all pending work finish before the checks.
        settle();
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Callcar/head").listFiles().length);
        // Nothing was saved locally and the server's HeadUrl keeps its starting empty value.
        assertEquals("", server.account(MOBILE).getString("HeadUrl"));
    }

    @Test
    public void aProfileReplyAfterTheScreenClosedIsTakenQuietly() {
        signedIn(MOBILE, "123456");
        // Inside held(...), the screen goes through setup, pause, stop and destroy. settle() then
        // lets the profile reply arrive after destroy without a crash.
        held(() -> Robolectric.buildActivity(UserInfoActivity.class).setup().pause().stop().destroy());
        settle();
        // The cached user info still holds the signed-in account's number.
        assertEquals(MOBILE, Constant.userInfoEnerty.getUserInfo().getMobile());
    }

    @Test
    public void nicknameDialogChangesTheNickname() {
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        // A plainly signed-in account gets no duty-switch row; the driver test expects it to be
        // visible.
        assertEquals(View.GONE, info.findViewById(R.id.carstatusLayout).getVisibility());
        click(info, R.id.nickname);
        answer("修改昵称", "老王");
        waitForToast("昵称修改成功");
        // The screen reloads the profile after the toast, so the new text is polled for, not read
        // at once.
        waitUntil("the reload shows the nickname", () -> "老王".equals(text(info, R.id.nickname)));
        assertEquals("老王", server.account(MOBILE).getString("NickName"));
    }

    @Test
    public void realNameDialogChangesTheRealName() {
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        click(info, R.id.truename);
        answer("修改真实姓名", "王大明");
        waitForToast("姓名修改成功");
        waitUntil("the reload shows the real name", () -> "王大明".equals(text(info, R.id.truename)));
        assertEquals("王大明", server.account(MOBILE).getString("TrueName"));
    }

    @Test
    public void nameDialogsRefuseBlankInput() {
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        click(info, R.id.nickname);
        // Whitespace only counts as blank, just like the empty real name below.
        answer("修改昵称", "  ");
        waitForToast("昵称不能为空");
        click(info, R.id.truename);
        answer("修改真实姓名", "");
        waitForToast("姓名不能为空");
        // Both refusals must leave the server untouched: NickName still equals the mobile number
        // and TrueName stays empty.
        settle();
        assertEquals(MOBILE, server.account(MOBILE).getString("NickName"));
        assertEquals("", server.account(MOBILE).getString("TrueName"));
    }

    @Test
    public void sexSheetSetsTheSex() {
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        // A new account shows its sex as unknown.
        assertEquals("未知", text(info, R.id.sex));
        click(info, R.id.sex);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(find(sheet.getWindow().getDecorView(), "男"));
        // Position 1 picks 女, which the server stores as Sex 2.
        shadowOf(firstList(sheet.getWindow().getDecorView())).performItemClick(1);
        waitForToast("性别修改成功");
        waitUntil("the reload shows the sex", () -> "女".equals(text(info, R.id.sex)));
        assertEquals(2, server.account(MOBILE).getIntValue("Sex"));
    }

    @Test
    public void bindANewPhoneWithItsSmsCode() {
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        click(info, R.id.phone);
        BindPhone bind = follow(BindPhone.class);
        type(bind, R.id.phonenumber, "13600000002");
        click(bind, R.id.getcode);
        waitForToast("验证码已发送");
        // The code comes from the server's record of the last SMS sent to the new number.
        type(bind, R.id.code, server.lastSmsCode("13600000002"));
        click(bind, R.id.submit);
        waitForToast("手机号修改成功");
        assertTrue(bind.isFinishing());
        // The push service is bound again to the new number.
        assertEquals("13600000002", MainApplication.pushService.getAccount());
        // The same password now logs in with the new number (Status 1) and no longer with the old
        // one (Status 0).
        assertEquals(1, (int) call("User/Login?mobile=13600000002&password=123456", null).getInteger("Status"));
        assertEquals(0, (int) call("User/Login?mobile=" + MOBILE + "&password=123456", null).getInteger("Status"));
    }

    @Test
    public void bindPhoneChecksNumberAndCode() {
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        click(info, R.id.phone);
        BindPhone bind = follow(BindPhone.class);
        shows(bind, R.id.getcode, "请输入手机号");
        // Seven digits is too short, and the eleven-digit number starting with 2 further down is
        // also refused. Each check runs before any code is looked at.
        type(bind, R.id.phonenumber, "1360000");
        shows(bind, R.id.getcode, "请输入正确的手机号");
        type(bind, R.id.phonenumber, "");
        shows(bind, R.id.submit, "请输入手机号");
        type(bind, R.id.phonenumber, "23600000002");
        shows(bind, R.id.submit, "请输入正确的手机号");
        type(bind, R.id.phonenumber, "13600000002");
        shows(bind, R.id.submit, "请输入验证码");
        type(bind, R.id.code, "000000");
        // A well-formed number with a wrong code is refused, so the screen stays open and no
        // account exists for the new number.
        shows(bind, R.id.submit, "验证码错误");
        assertFalse(bind.isFinishing());
        assertNull(server.account("13600000002"));
    }

    @Test
    public void dutySwitchOfADriverSendsOneAndZeroAndFollowsTheServer() {
        // An approved driver with the deposit paid is the case in which the duty-switch row is
        // shown.
        String token = approvedDriver(MOBILE);
        depositPaid(token);
        UserInfoActivity info = profile();
        assertEquals(View.VISIBLE, info.findViewById(R.id.carstatusLayout).getVisibility());
        SwitchView duty = info.findViewById(R.id.carstatus);
        assertFalse(duty.isOpened());
        // SwitchView flips its state before running the click listener, so one tap turns duty on
        // and the server's DriverStatus becomes true.
        click(info, R.id.carstatus);
        waitForToast("车载状态已开启");
        assertTrue(server.account(MOBILE).getBooleanValue("DriverStatus"));

        // A reopened screen loads the profile from the server again, so the switch it shows
        // reflects the stored DriverStatus rather than the earlier tap.
        UserInfoActivity again = reopen();
        SwitchView shown = again.findViewById(R.id.carstatus);
        assertTrue(shown.isOpened());
        click(again, R.id.carstatus);
        waitForToast("车载状态已关闭");
        assertFalse(server.account(MOBILE).getBooleanValue("DriverStatus"));
        assertFalse(reopen().<SwitchView>findViewById(R.id.carstatus).isOpened());
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() {
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        // The change-password row is found by its label, not by an id.
        tap(info.getWindow().getDecorView(), "修改密码");
        UpdatePassword update = follow(UpdatePassword.class);
        type(update, R.id.password, "123456");
        type(update, R.id.newpassword, "654321");
        type(update, R.id.surepassword, "654321");
        click(update, R.id.submit);
        waitForToast("密码修改成功");
        assertTrue(update.isFinishing());
        // After the change only the new password logs in; the old one gets Status 0.
        assertEquals(1, (int) call("User/Login?mobile=" + MOBILE + "&password=654321", null).getInteger("Status"));
        assertEquals(0, (int) call("User/Login?mobile=" + MOBILE + "&password=123456", null).getInteger("Status"));
    }

    @Test
    public void changePasswordChecksInOrderAndTheServerRefusesAWrongOldOne() {
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        tap(info.getWindow().getDecorView(), "修改密码");
        UpdatePassword update = follow(UpdatePassword.class);
        // The checks come in a fixed order: old, new and confirmation fields each missing, then a
        // mismatched confirmation, and only then the server's refusal of the wrong old password
        // 000000.
        shows(update, R.id.submit, "请输入原密码");
        type(update, R.id.password, "000000");
        shows(update, R.id.submit, "请输入新密码");
        type(update, R.id.newpassword, "654321");
        shows(update, R.id.submit, "请确认密码");
        type(update, R.id.surepassword, "654320");
        shows(update, R.id.submit, "两次密码不一致");
        type(update, R.id.surepassword, "654321");
        shows(update, R.id.submit, "原密码错误");
        assertFalse(update.isFinishing());
        // The refused attempt leaves the old password working.
        assertEquals(1, (int) call("User/Login?mobile=" + MOBILE + "&password=123456", null).getInteger("Status"));
    }

    @Test
    public void changePasswordSendsBothPasswordsInTheFormNotTheUrl() {
        signedIn(MOBILE, "123456");
        // UpdatePassword is started directly, without going through the profile screen.
        UpdatePassword update = start(UpdatePassword.class);
        type(update, R.id.password, "123456");
        type(update, R.id.newpassword, "654321");
        type(update, R.id.surepassword, "654321");
        // Captures the HTTP request line sent by the submit tap.
        String line = requestLine(() -> click(update, R.id.submit));
        assertTrue(line, line.startsWith("POST /User/ModifyPassword"));
        // Neither password appears in the method, path or query, so both must travel in the
        // request body.
        assertFalse(line, line.contains("123456") || line.contains("654321"));
    }

    @Test
    public void logOutGoesToLoginWithTheAccountCachesCleared() {
        signedIn(MOBILE, "123456");
        UserInfoActivity info = profile();
        assertNotNull(Constant.userInfoEnerty);
        // On the profile screen the submit button is the log-out button.
        click(info, R.id.submit);
        follow(LoginActivity.class);
        assertTrue(info.isFinishing());
        // Log-out also finishes MainActivity, clears both cached info objects and resets the saved
        // login flag to 0.
        assertTrue(main.isFinishing());
        assertNull(Constant.userInfoEnerty);
        assertNull(Constant.driverInfoEnerty);
        assertEquals(0, PreferencesUtils.getInt(app(), "login"));
    }

    /** Launches into MainActivity, selects the personal centre tab and opens "个人信息" once loaded. */
    private UserInfoActivity profile() {
        launch();
        main = follow(MainActivity.class);
        // The personal centre is reached by tapping its tab label.
        tap(main.findViewById(R.id.tabs), "个人中心");
        return reopen();
    }

    /** Opens "个人信息" from the personal centre again: a fresh load of the server's profile. */
    private UserInfoActivity reopen() {
        // Returns the UserInfoFragment's view once the fragment exists and has one; null means it
        // is not ready yet.
        View page = waitUntil("the personal centre", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserInfoFragment) return f.getView();
            }
            return null;
        });
        tap(page, "个人信息");
        UserInfoActivity info = follow(UserInfoActivity.class);
        // The phone number shown equals the server's Mobile only after the load reply has arrived,
        // so callers can read the views right away.
        waitUntil("the profile", () -> text(info, R.id.phone).equals(server.account(MOBILE).getString("Mobile")));
        return info;
    }

    /** Types the text into the input dialog with this title and taps its OK button. */
    private void answer(String title, String input) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the title makes sure the latest dialog is the one the test meant.
        assertNotNull(find(dialog.getWindow().getDecorView(), title));
        ((EditText) first(dialog.getWindow().getDecorView(), EditText.class)).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the button and waits for this toast (a fresh one, not an earlier one of the same text). */
    private void shows(Activity a, int button, String toast) {
        ShadowToast.reset();
        click(a, button);
        waitForToast(toast);
    }

    private static ListView firstList(View root) {
        // The cast is made on the first ListView found, or on null when the tree has none.
        return (ListView) first(root, ListView.class);
    }

    /**
     * Depth-first search in pre-order. The view itself wins if it matches; otherwise each child
     * subtree is searched in order and the first hit is returned. Leaves that are not ViewGroups
     * end the loop at once, and null means there is no match anywhere below.
     */
    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
