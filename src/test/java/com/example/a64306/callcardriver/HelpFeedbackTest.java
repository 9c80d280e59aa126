/*
 * Robolectric tests of the help pages reached from the personal centre: the feedback form with its
 * type sheet and photo picker, the paged list of the user's own feedback, the user and driver FAQ
 * lists, the terms pages and the full-screen photo viewer. Feedback is seeded either through the
 * screens or directly against the server API, with OkHttp for the photo upload, and the server
 * account is read back to see what arrived. The row, centre and myFeedback helpers walk the
 * screens, and leftWhileLoading checks requests that end after their screen is gone.
 */
package com.example.a64306.callcardriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.a64306.callcardriver.Activity.DetailsActivity;
import com.example.a64306.callcardriver.Activity.FAQActivity;
import com.example.a64306.callcardriver.Activity.FAQContent;
import com.example.a64306.callcardriver.Activity.FeedBackActivity;
import com.example.a64306.callcardriver.Activity.MainActivity;
import com.example.a64306.callcardriver.Activity.PhotoViewActivity;
import com.example.a64306.callcardriver.Fragment.DriverFaq;
import com.example.a64306.callcardriver.Fragment.UserFaq;
import com.example.a64306.callcardriver.JsonEnerty.FeedBackListEnerty;
import com.example.a64306.callcardriver.Utils.Constant;
import com.wingsofts.dragphotoview.DragPhotoView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help and feedback: feedback with photos, my feedback, FAQ, terms, the photo viewer. */
public class HelpFeedbackTest extends AppTest {

    /** Launches a signed-in device and opens the personal centre tab. */
    private View centre() {
        // Launches, follows to MainActivity and switches to 个人中心; the decor view is returned so
        // callers can tap its entries.
        launch();
        View root = follow(MainActivity.class).getWindow().getDecorView();
        tap(root, "个人中心");
        return root;
    }

    private View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the row of a list or grid that shows the text. */
    private void row(View root, String text) {
        // Climbs from the matching text to the direct child of the AdapterView and clicks it with
        // its position and id, which runs the item click listener that a plain click on the text
        // view would not.
        View v = waitUntil("row \"" + text + "\" is shown", () -> find(root, text));
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int i = list.getPositionForView(v);
        list.performItemClick(v, i, list.getItemIdAtPosition(i));
        // Idling the looper runs whatever the item click queued, such as a started activity or
        // closed sheet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] png(int color) {
        // A 16×16 PNG of one colour, so each picture file has distinct content.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A feedback sent from another device of the account; with a photo if asked. */
    private void feedback(String token, String mobile, String contents, boolean photo) {
        // The FeedbackId from the submit reply is what the photo upload attaches to.
        String id = call("Feedback/SubmitFeedback?mobile=" + mobile + "&groupId=2&contents=" + contents, token)
                .getString("FeedbackId");
        if (photo) {
            // Multipart form with the feedbackId field and a PNG file part, sent with the
            // accessToken header.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("feedbackId", id)
                    .addFormDataPart("file", "photo.png", RequestBody.create(MediaType.parse("image/png"), png(Color.BLUE)))
                    .build();
            Request request = new Request.Builder().url(server.url() + "Feedback/UploadImage").header("accessToken", token)
                    .post(body).build();
            try {
                new OkHttpClient().newCall(request).execute().close();
            } catch (IOException e) {
                // An I/O failure turns into a test failure rather than a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    private ListView myFeedback(View centre) {
        tap(centre, "问题反馈");
        FeedBackActivity screen = follow(FeedBackActivity.class);
        tap(root(screen), "我的反馈");
        return screen.findViewById(R.id.feedbacklist);
    }

    @Test
    public void giveFeedbackWithFourPhotos() throws IOException {
        signedIn("13500000036", "secret12");
        // Four PNGs are written to the public pictures directory so the image selector lists them
        // as shot0.png to shot3.png.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "shot" + i + ".png"))) {
                out.write(png(colors[i]));
            }
        }
        tap(centre(), "问题反馈");
        FeedBackActivity screen = follow(FeedBackActivity.class);
        // The type list arrives from the server, so the type view is clicked on each poll until
        // the sheet opens.
        waitUntil("the type sheet opens", () -> {
            click(screen, R.id.type);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog sheet = ShadowDialog.getLatestDialog();
        row(sheet.getWindow().getDecorView(), "订单问题");
        assertEquals("订单问题", ((TextView) screen.findViewById(R.id.type)).getText().toString());
        type(screen, R.id.phone, "13500000036");
        type(screen, R.id.feedbackcontent, "司机迟到了半小时");

        GridView grid = screen.findViewById(R.id.photogrid);
        // The first grid cell starts the image selector for a result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The selector is started by hand with the asked intent, and its result is passed back
        // with receiveResult.
        MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, asked.intent);
        for (int i = 0; i < colors.length; i++) row(root(picker), "shot" + i + ".png");
        tap(root(picker), "完成");
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Four picked pictures give four grid cells.
        assertEquals(4, grid.getAdapter().getCount());

        click(screen, R.id.submit);
        waitForToast("反馈已提交");
        assertTrue(screen.isFinishing());
        // The server keeps the group name, mobile, contents and all four images of the sent
        // feedback.
        JSONObject sent = server.account("13500000036").getJSONArray("Feedbacks").getJSONObject(0);
        assertEquals("订单问题", sent.getString("GroupName"));
        assertEquals("13500000036", sent.getString("Mobile"));
        assertEquals("司机迟到了半小时", sent.getString("Contents"));
        assertEquals(4, sent.getJSONArray("Images").size());
    }

    @Test
    public void feedbackChecks() {
        signedIn("13500000046", "secret12");
        // A backend started and stopped gives a URL nothing answers, so the type request fails
        // with the network error string.
        Backend unreachable = Backend.start();
        unreachable.stop();
        Constant.url = unreachable.url();
        FeedBackActivity offline = start(FeedBackActivity.class);
        waitForToast(app().getString(R.string.intenterror));
        click(offline, R.id.type);
        // With no types loaded, tapping the type view only toasts.
        assertTrue(ShadowToast.showedToast("未获取到反馈类型"));

        // Points back at the live server so the second screen loads its types.
        Constant.url = server.url();
        FeedBackActivity f = start(FeedBackActivity.class);
        // Cleared so the toasts below come only from submit.
        ShadowToast.reset();
        click(f, R.id.submit);
        // Checks run in this order: empty phone, a 7-digit phone, content of only spaces, then no
        // type chosen; nothing is sent and the screen stays open.
        waitForToast("请输入电话号码");
        type(f, R.id.phone, "1350000");
        click(f, R.id.submit);
        waitForToast("请输入正确的手机号码");
        type(f, R.id.phone, "13500000046");
        type(f, R.id.feedbackcontent, "   ");
        click(f, R.id.submit);
        waitForToast("请输入您的意见");
        type(f, R.id.feedbackcontent, "没有选类型");
        click(f, R.id.submit);
        waitForToast("请选择反馈类型");
        assertFalse(f.isFinishing());
        assertTrue(server.account("13500000046").getJSONArray("Feedbacks").isEmpty());
    }

    @Test
    public void myFeedbackListedByPagesWithPhotos() {
        String token = signedIn("13500000037", "secret12");
        // Eleven feedbacks, only the eleventh with a photo; the list is newest first, so 意见11
        // leads with photo1 shown and photo2 gone, and 意见1 is row 10 on page 2.
        for (int i = 1; i <= 11; i++) feedback(token, "13500000037", "意见" + i, i == 11);
        ListView list = myFeedback(centre());
        waitUntil("page 1 is listed", () -> list.getCount() == 10 && list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("意见11", ((TextView) first.findViewById(R.id.content)).getText().toString());
        assertEquals("订单问题", ((TextView) first.findViewById(R.id.type)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.photo1).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.photo2).getVisibility());
        scrollToEnd(list);
        waitUntil("page 2 is added", () -> list.getCount() == 11);
        assertEquals("意见1", ((FeedBackListEnerty.ListBean) list.getAdapter().getItem(10)).getContents());
        // Cleared so the no-more toast must come from this scroll.
        ShadowToast.reset();
        scrollToEnd(list);
        waitForToast("没有更多了");
    }

    @Test
    public void readFaqOfUsersAndDriversWithLoadMore() {
        signedIn("13500000038", "secret12");
        tap(centre(), "常见问题");
        FAQActivity faq = follow(FAQActivity.class);
        ListView users = null, drivers = null;
        // Both FAQ pages are found among the activity's fragments and their lists kept.
        for (Fragment f : faq.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFaq) users = f.getView().findViewById(R.id.afqlist);
            if (f instanceof DriverFaq) drivers = f.getView().findViewById(R.id.afqlist);
        }
        // Effectively final copies so the lambdas below can read them.
        ListView u = users, d = drivers;
        waitUntil("the user entries are listed", () -> u.getCount() == 10 && u.getChildCount() > 0);
        assertEquals("如何注册账号", ((TextView) u.getChildAt(0)).getText().toString());
        scrollToEnd(u);
        waitUntil("the last user entry is added", () -> u.getCount() == 11);
        ShadowToast.reset();
        scrollToEnd(u);
        waitForToast("没有更多了");

        tap(root(faq), "司机");
        // The driver list counts as ready only once the 司机 tab makes it shown.
        waitUntil("the driver entries are listed", () -> d.getCount() == 10 && d.isShown());
        scrollToEnd(d);
        waitUntil("the last driver entry is added", () -> d.getCount() == 11);
        // Scrolls to the eleventh entry so row can find its text among the laid-out rows.
        d.setSelection(10);
        row(root(faq), "资料被退回怎么办");
        FAQContent content = follow(FAQContent.class);
        waitUntil("the answer is shown", () -> text(content, R.id.content).startsWith("资料被退回怎么办：请在我要送货页面"));
        assertEquals("问题详情", text(content, R.id.title));
    }

    @Test
    public void faqAndFeedbackRequestsThatFailAfterTheUserLeftAreDropped() {
        signedIn("13500000038", "secret12");
        View centre = centre();
        leftWhileLoading(centre, "常见问题", FAQActivity.class);
        leftWhileLoading(centre, "问题反馈", FeedBackActivity.class);
    }

    /** Opens the screen from the centre and leaves it once its pages have asked for their lists; the requests fail after. */
    private void leftWhileLoading(View centre, String entry, Class<? extends Activity> cls) {
        // Opens the entry from the centre; the screen is taken inside unanswered so its requests
        // fail after it is destroyed.
        tap(centre, entry);
        unanswered(() -> {
            ActivityController<? extends Activity> screen = followed(cls);
            settle(); // its pages are laid out and ask for their lists
            screen.pause().stop().destroy();
        });
        // Lets the late failures run; the test needs them not to throw.
        settle();
    }

    @Test
    public void readTermsFromCentreAndDriverAgreement() {
        signedIn("13500000039", "secret12");
        tap(centre(), "服务条款");
        DetailsActivity terms = follow(DetailsActivity.class);
        // The centre's 服务条款 entry opens DetailsActivity with that title and text.
        waitUntil("the terms are shown", () -> text(terms, R.id.content).contains("使用本平台即表示您同意遵守平台的服务规则"));
        assertEquals("服务条款", text(terms, R.id.title));
        // The link on the application's last step opens page 3 (SureRegisterFragment's xieyi).
        DetailsActivity driver = start(DetailsActivity.class, new Intent().putExtra("id", 3));
        // Page id 3 gives the 司机协议 title and the driver agreement text.
        waitUntil("the driver agreement is shown", () -> text(driver, R.id.content).contains("司机须如实提交资料"));
        assertEquals("司机协议", text(driver, R.id.title));
    }

    @Test
    public void tapFeedbackPhotoOpensItFullScreen() {
        String token = signedIn("13500000040", "secret12");
        feedback(token, "13500000040", "看图", true);
        // The image URL the server stored is the one the viewer must get in its url extra.
        String url = server.account("13500000040").getJSONArray("Feedbacks").getJSONObject(0)
                .getJSONArray("Images").getString(0);
        ListView list = myFeedback(centre());
        waitUntil("the feedback is listed", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.photo1).performClick();
        PhotoViewActivity viewer = follow(PhotoViewActivity.class);
        assertEquals(url, viewer.getIntent().getStringExtra("url"));
        DragPhotoView photo = viewer.findViewById(R.id.photoView);
        waitUntil("the photo is shown", () -> photo.getDrawable() != null);
        // Tapping the full-screen photo finishes the viewer.
        photo.performClick();
        assertTrue(viewer.isFinishing());
    }
}
