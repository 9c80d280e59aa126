/*
 * Robolectric tests walk the driver application in ApplyDriver through its four ViewPager steps.
 * They also cover the MyMapView location picker, the image picker used for photos and the home
 * tab's review states, then check the server's stored record for the account. Each test signs in
 * or seeds an application through the API, opens the form with the home tab's button, and moves
 * between steps with helpers. Those helpers find the step page that holds a view, press that
 * page's own next button, and for refusals wait for a toast and check that the page index stayed.
 * Photos are written as solid-colour PNGs into Pictures, picked back through the picker, then
 * downloaded from the server so their centre pixel can be compared with the colour written.
 * Constant carries the shared application and driver records that the screens read and write
 * between activities.
 */
package com.example.a64306.callcardriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.a64306.callcardriver.Activity.ApplyDriver;
import com.example.a64306.callcardriver.Activity.DetailsActivity;
import com.example.a64306.callcardriver.Activity.MainActivity;
import com.example.a64306.callcardriver.Activity.MyMapView;
import com.example.a64306.callcardriver.Activity.RegisterSuccessActivity;
import com.example.a64306.callcardriver.Activity.SepositActivity;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import backend.Backend;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Becoming a driver: the four-step application, the map, the photos, the review state and resubmission. */
public class BecomeDriverTest extends AppTest {
    /**
     * Identity number used by every valid form here; it must pass the screen's number check,
     * unlike the variant ending in X that step 1 refuses.
     */
    private static final String ID = "420102199001011236";
    /**
     * Server field stems for the five photos; index i lines up with SLOT_IDS[i] and COLOURS[i],
     * the picked file is SLOTS[i] + ".png", and the uploaded URL is read from SLOTS[i] + "Url".
     */
    private static final String[] SLOTS = {"IdCardPhoto", "HandheldCardPhoto", "DriversLicensePhoto",
            "DrivingLicensePhoto", "Veh45DegSidePhoto"};
    /**
     * Views tapped to pick each photo, in SLOTS order, which is also the order in which step 3
     * asks for them.
     */
    private static final int[] SLOT_IDS = {R.id.idcardphoto, R.id.handcardphoto, R.id.drivingphoto, R.id.movephoto,
            R.id.carphoto};
    /**
     * ARGB fill for each slot's PNG, a different one per slot so assertColour fails if a photo is
     * stored under another slot's field.
     */
    private static final int[] COLOURS = {0xFF1565C0, 0xFF2E7D32, 0xFFC62828, 0xFFEF6C00, 0xFF6A1B9A};

    /**
     * Full path for a 小面包车: person, type and plate, a location chosen by dragging the map marker,
     * five photos, agreement, submit, then the server record is checked field by field.
     */
    @Test
    public void applyInFourStepsWithMapPlaceAndPhotos() {
        signedIn("13700000005", "123456");
        // openMap centres the device on the first known place; the second place is the one offered
        // after the drag and chosen from the list.
        Places.known.add(Places.place("光谷广场", "珞喻路1号", "武汉", 30.5050, 114.3990));
        Places.known.add(Places.place("光谷步行街", "珞喻路766号", "武汉", 30.5080, 114.4010));
        // The PNGs must exist before the picker opens, since it lists the Pictures folder.
        for (int i = 0; i < SLOTS.length; i++) png(SLOTS[i], COLOURS[i]);
        ActivityController<ApplyDriver> apply = openApply(home(), "申请成为司机");
        Activity a = apply.get();
        View root = a.getWindow().getDecorView();
        ViewPager steps = a.findViewById(R.id.applypage);

        fillPerson(a);
        // fillPerson already pressed next, so index 1 means step 1 accepted the values.
        assertEquals(1, steps.getCurrentItem());
        chooseType(root, "小面包车");
        tap(root, "车牌颜色: 请选择");
        choose("蓝色");
        type(root, R.id.carId, "鄂A12345");
        MyMapView map = openMap(apply);
        MapView mapView = map.findViewById(R.id.mapview);
        // the fix centred the map on its marker: a finger at the centre grabs it
        assertTrue(drag(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 120, -80));
        // Choosing the address row selects 光谷步行街, whose name, address and coordinates the record
        // must then carry.
        choose("珞喻路766号");
        assertEquals("珞喻路766号", text(map, R.id.content));
        click(map, R.id.submit);
        assertTrue(map.isFinishing());
        // openMap paused this screen; resuming lets it read the location the map stored and show
        // it in carlation.
        apply.resume();
        assertEquals("车辆位置: 珞喻路766号", text(a, R.id.carlation));
        next(a, R.id.cartype);
        assertEquals(2, steps.getCurrentItem());

        for (int i = 0; i < SLOTS.length; i++) pickPhoto(a, SLOT_IDS[i], SLOTS[i] + ".png");
        next(a, R.id.idcardphoto);
        assertEquals(3, steps.getCurrentItem());
        // sure ticks the agreement box; without it submit only toasts 请勾选协议, as the step 4 test
        // shows.
        click(root, R.id.sure);
        click(root, R.id.submit);

        follow(RegisterSuccessActivity.class);
        Activity deposit = follow(SepositActivity.class);
        assertEquals("¥500.00", text(deposit, R.id.money));
        JSONObject d = server.account("13700000005").getJSONObject("Driver");
        // Joined so that a failure shows all fields at once; AgentID 1 and VehicleID 1 are what
        // the screen sends for 武汉 and 小面包车, and Audit 0 is the state after the later resubmission
        // test, before any review.
        assertEquals("李师傅|" + ID + "|李太太|13911112222|蓝色|鄂A12345|1|1|0",
                String.join("|", d.getString("TrueName"), d.getString("IdCardNo"), d.getString("EmergencyContact"),
                        d.getString("EmergencyContactPhone"), d.getString("LicensePlateColor"),
                        d.getString("LicensePlateNumber"), d.getString("AgentID"), d.getString("VehicleID"),
                        d.getString("Audit")));
        JSONObject place = d.getJSONObject("Location");
        assertEquals("光谷步行街 珞喻路766号", place.getString("Name") + " " + place.getString("Address"));
        // the coordinates go as the chosen place's, plain numbers
        assertEquals("30.508|114.401|30.508,114.401",
                d.getString("Latitude") + "|" + d.getString("Longitude") + "|" + place.getString("Point"));
        // Downloads each uploaded URL and compares its centre pixel with the colour written for
        // that slot.
        for (int i = 0; i < SLOTS.length; i++) assertColour(SLOTS[i], COLOURS[i], get(d.getString(SLOTS[i] + "Url")));
    }

    /**
     * Submit is refused until the map has a device location, and a map already destroyed must not
     * show the location delivered later.
     */
    @Test
    public void mapSubmitsOnlyAFixAndAClosedMapStopsLocating() {
        Places.known.add(Places.place("光谷广场", "珞喻路1号", "武汉", 30.5050, 114.3990));
        // Set up and torn down before any location arrives, so it serves as the control for the
        // destroyed case.
        ActivityController<MyMapView> closed = Robolectric.buildActivity(MyMapView.class).setup();
        closed.pause().stop().destroy();
        MyMapView map = start(MyMapView.class);
        click(map, R.id.submit);
        waitForToast("请选择车辆位置");
        assertFalse(map.isFinishing());
        // The refused submit stored nothing in the shared application record.
        assertNull(Constant.applyDriverEnerty.getLocation());
        fix(30.5050, 114.3990);
        waitUntil("the fix's address is shown", () -> !text(map, R.id.content).isEmpty());
        settle();
        assertEquals("the closed map took no fix", "", text(closed.get(), R.id.content));
        click(map, R.id.submit);
        assertTrue(map.isFinishing());
        // Location is stored as JSON with a lower-case point of "lat,lng"; 30.5050 prints as
        // 30.505.
        assertEquals("30.505|114.399|30.505,114.399", Constant.applyDriverEnerty.getLatitude() + "|"
                + Constant.applyDriverEnerty.getLongitude() + "|"
                + JSONObject.parseObject(Constant.applyDriverEnerty.getLocation()).getString("point"));
    }

    /**
     * An account applied through the API shows the pending state, is returned with a reason, is
     * resubmitted unchanged, and is then approved.
     */
    @Test
    public void reviewStateOnCreateAndResumeThenResubmitAndApproval() {
        String mobile = "13700000006";
        // Seeds a 三轮车 application in 武汉 with photos 0, 1 and 4 only.
        applied(mobile);
        ActivityController<MainActivity> main = home();
        View tab = main.get().getWindow().getDecorView();
        waitUntil("the pending state is shown", () -> find(tab, "还未审核，请耐心等待"));

        // The server now holds Audit 2 with this reason; the screen sees it only after a reload.
        server.returnDriver(mobile, "车辆照片不清晰");
        // the user comes back: the personal tab reloads the driver record the first tab reads on its next resume
        main.pause().resume();
        waitUntil("the record is reloaded", () -> Constant.driverInfoEnerty.getUserInfo().getAudit() == 2);
        // The first resume reloaded the record; this second one lets the first tab redraw from it.
        main.pause().resume();
        assertNotNull(find(tab, "您提交的资料被退回整改"));
        assertNotNull(find(tab, "车辆照片不清晰"));

        // A fresh MainActivity proves the returned state is also drawn on create, not only on
        // resume.
        main.pause().stop();
        main = home();
        View created = main.get().getWindow().getDecorView();
        waitUntil("the returned state is shown on create", () -> find(created, "您提交的资料被退回整改"));
        assertNotNull(find(created, "车辆照片不清晰"));
        Activity a = openApply(main, "修改资料").get();
        View root = a.getWindow().getDecorView();
        // The city list comes from the server, so the form fills later; fields are read only once
        // the city is set.
        waitUntil("the record's city is chosen", () -> text(a, R.id.city).equals("武汉"));
        assertEquals("王师傅|" + ID + "|王太太|13911112222", String.join("|", text(a, R.id.truename),
                text(a, R.id.ID), text(a, R.id.contacts), text(a, R.id.phonenumber)));
        next(a, R.id.truename);
        // 三轮车 asks for no plate: its rows go once the record's type is loaded
        waitUntil("the record's type is applied", () -> !a.findViewById(R.id.carIdlayout).isShown());
        assertFalse(a.findViewById(R.id.carcolorlayout).isShown());
        assertEquals("车辆类型:三轮车|车辆位置: 光谷广场", text(a, R.id.cartype) + "|" + text(a, R.id.carlation));
        next(a, R.id.cartype);
        // For 三轮车, the two licence slots are hidden, so the three seeded photos suffice.
        assertFalse(a.findViewById(R.id.drivingphoto).isShown());
        assertFalse(a.findViewById(R.id.movephoto).isShown());
        JSONObject d = server.account(mobile).getJSONObject("Driver");
        // Records the URLs before resubmitting; no photo is picked again, so these same three must
        // remain after submit.
        String photos = d.getString("IdCardPhotoUrl") + d.getString("HandheldCardPhotoUrl") + d.getString("Veh45DegSidePhotoUrl");
        next(a, R.id.idcardphoto);
        click(root, R.id.sure);
        click(root, R.id.submit);
        follow(RegisterSuccessActivity.class);
        follow(SepositActivity.class);
        // Resubmission resets Audit to 0 and clears Reason, while the photo URLs stay the same.
        assertEquals("0||" + photos, d.getString("Audit") + "|" + d.getString("Reason") + "|"
                + d.getString("IdCardPhotoUrl") + d.getString("HandheldCardPhotoUrl") + d.getString("Veh45DegSidePhotoUrl"));

        server.approveDriver(mobile);
        main.pause().stop();
        View approved = home().get().getWindow().getDecorView();
        waitUntil("the deposit panel is shown", () -> find(approved, "缴纳保证金"));
        assertNotNull(find(approved, "您还未缴纳保证金，缴纳后才能接单"));
        // After approval, the account's Types reads 1 on the server.
        assertEquals(1, server.account(mobile).getIntValue("Types"));
    }

    /**
     * Each check fires in turn: after each refusal only the field named by the toast is filled, so
     * the order of the checks is pinned.
     */
    @Test
    public void step1_personChecksInOrder() {
        signedIn("13700000011", "123456");
        Activity a = openApply(home(), "申请成为司机").get();
        View root = a.getWindow().getDecorView();
        ViewPager steps = a.findViewById(R.id.applypage);
        // A leftward swipe over 80% of the width must not change the page; only next may move it.
        drag(steps, steps.getWidth() * 0.9f, steps.getHeight() / 2f, -steps.getWidth() * 0.8f, 0);
        assertEquals("a swipe does not leave step 1", 0, steps.getCurrentItem());
        refused(a, R.id.truename, "真实姓名不能为空");
        type(root, R.id.truename, "李师傅");
        refused(a, R.id.truename, "身份证号码不能为空");
        // An ID ending in X passes the empty check but fails the number check.
        type(root, R.id.ID, "42010219900101123X");
        refused(a, R.id.truename, "请输入正确的身份证号码");
        type(root, R.id.ID, ID);
        refused(a, R.id.truename, "请选择城市");
        pickCity(root, "武汉");
        refused(a, R.id.truename, "请输入紧急联系人姓名");
        // The applicant's own name is refused as the emergency contact.
        type(root, R.id.contacts, "李师傅");
        refused(a, R.id.truename, "请输入有效紧急联系人姓名");
        type(root, R.id.contacts, "李太太");
        refused(a, R.id.truename, "请输入紧急联系人电话");
        // The signed-in account's own mobile is refused, then a ten-digit number is refused.
        type(root, R.id.phonenumber, "13700000011");
        refused(a, R.id.truename, "请输入有效的紧急联系人电话");
        type(root, R.id.phonenumber, "1391111222");
        refused(a, R.id.truename, "请输入正确的紧急联系人电话");
        type(root, R.id.phonenumber, "13911112222");
        next(a, R.id.truename);
        assertEquals(1, steps.getCurrentItem());
    }

    /**
     * Which car checks apply depends on the chosen type: 三轮车 hides plate colour and number and
     * skips their checks.
     */
    @Test
    public void step2_carChecksInOrderAsTheTypeFlagsSay() {
        signedIn("13700000012", "123456");
        Activity a = openApply(home(), "申请成为司机").get();
        View root = a.getWindow().getDecorView();
        fillPerson(a);
        refused(a, R.id.cartype, "请选择车辆类型");
        chooseType(root, "三轮车");
        assertFalse(a.findViewById(R.id.carcolorlayout).isShown());
        assertFalse(a.findViewById(R.id.carIdlayout).isShown());
        // With no plate rows, the next missing item is the location.
        refused(a, R.id.cartype, "请选择车辆位置");
        tap(root, "车辆类型: 三轮车");
        choose("小面包车");
        assertTrue(a.findViewById(R.id.carcolorlayout).isShown() && a.findViewById(R.id.carIdlayout).isShown());
        refused(a, R.id.cartype, "请选择车牌颜色");
        tap(root, "车牌颜色: 请选择");
        choose("蓝色");
        refused(a, R.id.cartype, "请输入车牌号");
        type(root, R.id.carId, "鄂A12345");
        // With the plate filled, only the location is missing; last then returns to page 0.
        refused(a, R.id.cartype, "请选择车辆位置");
        click(page(a, R.id.cartype), R.id.last);
        assertEquals(0, ((ViewPager) a.findViewById(R.id.applypage)).getCurrentItem());
    }

    @Test
    public void step3_photoChecksInOrder() {
        signedIn("13700000013", "123456");
        Places.known.add(Places.place("光谷广场", "珞喻路1号", "武汉", 30.5050, 114.3990));
        for (int i = 0; i < SLOTS.length; i++) png(SLOTS[i], COLOURS[i]);
        ActivityController<ApplyDriver> apply = openApply(home(), "申请成为司机");
        Activity a = apply.get();
        View root = a.getWindow().getDecorView();
        fillPerson(a);
        chooseType(root, "小面包车");
        tap(root, "车牌颜色: 请选择");
        choose("蓝色");
        type(root, R.id.carId, "鄂A12345");
        // Submitting the map at the first known place stores a location so step 2 passes.
        click(openMap(apply), R.id.submit);
        apply.resume();
        next(a, R.id.cartype);
        // Expected toasts in SLOTS order; each loop pass sees one refusal, then picks the slot it
        // named.
        String[] checks = {"请选择身份证照片", "请选择手持身份证照片", "请选择驾驶证照片", "请选择行驾驶证照片", "请选择车辆侧面图"};
        for (int i = 0; i < SLOTS.length; i++) {
            refused(a, R.id.idcardphoto, checks[i]);
            pickPhoto(a, SLOT_IDS[i], SLOTS[i] + ".png");
        }
        next(a, R.id.idcardphoto);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.applypage)).getCurrentItem());
    }

    /**
     * Submit without the box, open the terms page, then submit once with a token the server
     * rejects and once with the server down; each must toast and leave no dialog showing.
     */
    @Test
    public void step4_agreementBoxDriverTermsAndFailedSubmitsCloseTheHud() {
        Activity a = atPhotos("13700000014");
        View root = a.getWindow().getDecorView();
        next(a, R.id.idcardphoto);
        click(root, R.id.submit);
        waitForToast("请勾选协议");
        tap(root, "《司机协议》");
        Activity terms = follow(DetailsActivity.class);
        assertEquals("司机协议", text(terms, R.id.title));
        waitUntil("the page is loaded", () -> text(terms, R.id.content).contains("司机须如实提交资料，按时完成所接订单。"));

        click(root, R.id.sure);
        String token = PreferencesUtils.getString(app(), "token");
        // Swaps the saved token so the server answers as for an expired login, then restores it
        // before the next case.
        PreferencesUtils.putString(app(), "token", "expired");
        click(root, R.id.submit);
        waitForToast("登录已过期，请重新登录");
        assertNoDialogShown();
        PreferencesUtils.putString(app(), "token", token);
        // A backend started and stopped yields a URL that refuses connections, so the request
        // fails at the network.
        Backend gone = Backend.start();
        gone.stop();
        Constant.url = gone.url();
        click(root, R.id.submit);
        waitForToast(app().getString(R.string.intenterror));
        assertNoDialogShown();
        // Neither failure finishes the screen.
        assertFalse(a.isFinishing());
    }

    @Test
    public void step4_aRefusedPhotoUploadStillClosesTheHudAndOpensTheSuccessScreen() {
        Activity a = atPhotos("13700000015");
        View root = a.getWindow().getDecorView();
        // Only the ID photo is picked again, so submit sends one upload after the application.
        pickPhoto(a, R.id.idcardphoto, SLOTS[0] + ".png");
        next(a, R.id.idcardphoto);
        click(root, R.id.sure);
        held(() -> click(root, R.id.submit));
        // the application is taken; the server refuses the photo that follows it
        refused(() -> waitForToast("接口不存在：gone/Driver/UploadApplyImage"));
        // Even with the upload refused, the success screen opens and the dialog is closed.
        follow(RegisterSuccessActivity.class);
        assertNoDialogShown();
    }

    // ---- helpers

    /** A signed-in launch, straight to the home screen. */
    private ActivityController<MainActivity> home() {
        launch();
        return followed(MainActivity.class);
    }

    /** An applied account's application, reopened through 修改资料 and taken past the two steps its record fills. */
    private Activity atPhotos(String mobile) {
        applied(mobile);
        Activity a = openApply(home(), "修改资料").get();
        // Step 1 is valid only once the record's city has arrived from the server list.
        waitUntil("the record's city is chosen", () -> text(a, R.id.city).equals("武汉"));
        next(a, R.id.truename);
        // The plate rows hiding shows the 三轮车 type is loaded before step 2 is checked.
        waitUntil("the record's type is applied", () -> !a.findViewById(R.id.carIdlayout).isShown());
        next(a, R.id.cartype);
        return a;
    }

    /** The first tab's button (申请成为司机 / 修改资料) opens the application. */
    private ActivityController<ApplyDriver> openApply(ActivityController<MainActivity> main, String button) {
        tap(main.get().getWindow().getDecorView(), button);
        return followed(ApplyDriver.class);
    }

    /** An application as step 4 sends it, in 武汉 with a 三轮车, and its three photos uploaded. */
    private void applied(String mobile) {
        // Calls the API directly, so tests start with a record under review without walking the
        // screens.
        String token = signedIn(mobile, "123456");
        String driver = call("Driver/ApplyDriver", token, "trueName", "王师傅", "idCardNo", ID, "agentId", "1",
                "emergencyContact", "王太太", "emergencyContactPhone", "13911112222", "vehicleID", "3",
                "Location", "{\"name\":\"光谷广场\",\"address\":\"珞喻路1号\",\"point\":\"30.5,114.4\"}",
                "Longitude", "114.4", "Latitude", "30.5").getString("DriverID");
        // Slots 0, 1 and 4 are the three photos a 三轮车 needs; each PNG is written again and its
        // file sent as the upload body.
        for (int i : new int[]{0, 1, 4}) {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("DriverID", driver).addFormDataPart("FileName", SLOTS[i])
                    .addFormDataPart("file", SLOTS[i] + ".png",
                            RequestBody.create(MediaType.parse("image/png"), png(SLOTS[i], COLOURS[i]))).build();
            Request request = new Request.Builder().url(server.url() + "Driver/UploadApplyImage")
                    .header("accessToken", token).post(body).build();
            try {
                // Each upload must answer Status 1; an IO failure becomes a test failure.
                assertTrue(new OkHttpClient().newCall(request).execute().body().string().contains("\"Status\":1"));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs all main-looper tasks due now, so work posted by clicks finishes before the next check.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The step page holding the view with this id. */
    private View page(Activity a, int id) {
        View v = a.findViewById(id);
        while (!(v.getParent() instanceof ViewPager)) v = (View) v.getParent();
        return v;
    }

    /** 下一步 is refused with this message, and the step stays. */
    private void refused(Activity a, int id, String message) {
        ViewPager steps = a.findViewById(R.id.applypage);
        // The page index is read first so the assert proves the refusal kept the step; the message
        // doubles as the assert label.
        int step = steps.getCurrentItem();
        next(a, id);
        waitForToast(message);
        assertEquals(message, step, steps.getCurrentItem());
    }

    private void assertNoDialogShown() {
        // Passes when no dialog ever shown is still showing, including when none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    /** 下一步 on the step page holding the view with this id. */
    private void next(Activity a, int id) {
        click(page(a, id), R.id.next);
    }

    /** Step 1 filled with valid values, city 武汉, then 下一步. */
    private void fillPerson(Activity a) {
        View root = a.getWindow().getDecorView();
        type(root, R.id.truename, "李师傅");
        type(root, R.id.ID, ID);
        pickCity(root, "武汉");
        type(root, R.id.contacts, "李太太");
        type(root, R.id.phonenumber, "13911112222");
        next(a, R.id.truename);
    }

    /** Opens the city picker until it lists the server's cities (an empty one is cancelled), then picks. */
    private void pickCity(View root, String city) {
        // The picker may open before the server's cities load; each try opens it, runs the looper,
        // and dismisses it if the city is absent, so the next try opens afresh.
        waitUntil("the city picker lists " + city, () -> {
            root.findViewById(R.id.city).performClick();
            idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            if (find(picker.getWindow().getDecorView(), city) != null) return true;
            picker.dismiss();
            return false;
        });
        // The picker left open on success is the latest dialog, where choose finds the row.
        choose(city);
    }

    /** The type sheet, opened by a tap on the type field. */
    private void chooseType(View root, String name) {
        root.findViewById(R.id.cartype).performClick();
        choose(name);
    }

    /** Picks the row showing this text in the sheet or picker dialog on screen. */
    private void choose(String text) {
        // Polls the newest dialog until it is showing and holds a view with this text; that view
        // is what waitUntil returns.
        clickRow(waitUntil("\"" + text + "\" is offered", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
        }));
    }

    private void clickRow(View row) {
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        shadowOf(list).performItemClick(list.getPositionForView(row));
        idle();
    }

    /** Taps the vehicle location, lets the device fix at Places.known's first place, and waits for its marker. */
    private MyMapView openMap(ActivityController<ApplyDriver> apply) {
        apply.get().findViewById(R.id.carlation).performClick();
        // Pauses the form as the platform would when the map covers it; the caller resumes it.
        apply.pause();
        MyMapView map = followed(MyMapView.class).get();
        // Places the device at the first known place so the map centres there and shows its
        // address.
        fix(Places.known.get(0).getLatitude(), Places.known.get(0).getLongitude());
        waitUntil("the fix's address is shown", () -> !text(map, R.id.content).isEmpty());
        return map;
    }

    /** A finger down at (x, y) on the view, moved by (dx, dy) and lifted. */
    private boolean drag(View view, float x, float y, float dx, float dy) {
        // Sends down, a move at half offset, a move at full offset 16 ms apart, then up; true only
        // if the view took all four. From (w/2, h/2) with (120, -80), the moves go to (w/2+60,
        // h/2-40), then (w/2+120, h/2-80).
        boolean taken = true;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float f = i == 0 ? 0 : i == 1 ? 0.5f : 1;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, actions[i], x + dx * f, y + dy * f, 0);
            taken &= view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Lets the view run what the gesture posted before the caller checks.
        idle();
        return taken;
    }

    /** A photo slot through the image picker: it lists Pictures, the file is tapped, its result comes back. */
    private void pickPhoto(Activity host, int slot, String file) {
        host.findViewById(slot).performClick();
        idle();
        // The intent the photo view started launches the picker and later routes its result back
        // to host.
        Intent asked = waitUntil("the image picker is opened", this::nextStarted);
        Activity picker = start(MultiImageSelectorActivity.class, asked);
        View list = picker.getWindow().getDecorView();
        // Tapping the file's row selects it, and the picker then finishes with its result.
        clickRow(waitUntil(file + " is listed", () -> find(list, file)));
        assertTrue(picker.isFinishing());
        // Delivers the picker's code and data to host as the platform would for that request.
        shadowOf(host).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the user's next pick comes later: the app names each copy by the millisecond
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A small solid PNG in the device's Pictures folder. */
    private File png(String name, int colour) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Passes if the folder exists or can be created.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name + ".png");
        // Every pixel of the 16x16 image has one colour, so the centre pixel checked later holds
        // it.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument does not change the pixels.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private byte[] get(String url) {
        // A null URL fails here first, meaning the record has no such photo.
        assertNotNull(url);
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private void assertColour(String what, int colour, byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        // A null bitmap means the bytes are not an image, such as an error body.
        assertNotNull(what + " is an image", bitmap);
        int got = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Checks blue (shift 0), green (8) and red (16), but not alpha, each within 11. For
        // 0xFF1565C0 with a decoded 0x1466BF, the differences are 1, 1 and 1, which pass.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(what + String.format(" #%06X", got & 0xFFFFFF),
                    Math.abs((got >> shift & 0xFF) - (colour >> shift & 0xFF)) < 12);
        }
    }
}
