/*
 * Robolectric tests of the way in: the splash routes to the city picker, to login or, with a
 * stored token, straight into MainActivity, and closes when the server refuses the user or driver
 * info request. Each test starts with launch and takes the routed activity with follow or
 * followed; city picking is checked through the stored preferences and the location listeners left
 * behind.
 */
package com.example.a64306.callcardriver;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.example.a64306.callcardriver.Activity.CityListActivity;
import com.example.a64306.callcardriver.Activity.LoadActivity;
import com.example.a64306.callcardriver.Activity.LoginActivity;
import com.example.a64306.callcardriver.Activity.MainActivity;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Getting in: city, register, log in, reset password, launch routing, countdown, push, expiry, leaving. */
public class GettingInTest extends AppTest {

    @Test
    public void pickCityFromServerListWithCurrentCityHeader() {
        // The fix below resolves to this place, so the header shows 武汉 in place of the
        // placeholder.
        Places.known.add(Places.place("光谷广场", "珞喻路1号", "武汉", 30.50, 114.40));
        launch();
        Activity picker = follow(CityListActivity.class);
        View root = picker.getWindow().getDecorView();
        waitUntil("the server's cities are listed", () -> find(root, "长沙") != null && find(root, "热门城市") != null);
        // Tapping the placeholder before any fix starts nothing.
        tap(root, "定位中...");
        assertNull(nextStarted());
        fix(30.50, 114.40);
        waitUntil("the current city replaces the placeholder", () -> find(root, "定位中...") == null);
        tap(root, "长沙");
        follow(LoginActivity.class);
        // Picking 长沙 stores its name and its AgentID of 3 from the server list, opens login and
        // finishes the picker.
        assertEquals("长沙", PreferencesUtils.getString(app(), "CityName"));
        assertEquals(3, PreferencesUtils.getInt(app(), "AgentID"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cityPickedBeforeAFixStopsLocating() {
        launch();
        ActivityController<CityListActivity> picker = followed(CityListActivity.class);
        View root = picker.get().getWindow().getDecorView();
        waitUntil("the current city header is shown", () -> find(root, "定位中...") != null);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // The picker listens for locations while 定位中... shows; after a pick and destroy no
        // listener may remain.
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        tap(root, "长沙");
        assertTrue(picker.get().isFinishing());
        picker.pause().stop().destroy();
        assertEquals(0, locations.getLocationUpdateListeners().size());
    }

    @Test
    public void storedLoginGoesStraightInAndUnknownTokenToLogin() {
        String token = approvedDriver("13700000001");
        depositPaid(token);
        launch();
        follow(MainActivity.class);
        assertEquals("13700000001", Constant.userInfoEnerty.getUserInfo().getMobile());
        assertEquals(1, Constant.driverInfoEnerty.getStatus());

        // An unknown stored token sends the next launch to login and leaves the login flag at 0.
        PreferencesUtils.putString(app(), "token", "no-such-token");
        launch();
        follow(LoginActivity.class);
        assertEquals(0, PreferencesUtils.getInt(app(), "login"));
    }

    @Test
    public void aRefusedUserOrDriverInfoClosesTheSplashWithTheServersMessage() {
        signedIn("13700000002", "123456");
        LoadActivity[] load = new LoadActivity[1];
        // The one-element array lets the lambda hand back the launched splash.
        refused(() -> load[0] = launch());
        waitForToast("接口不存在：gone/User/GetUserInfo");
        assertTrue("the splash closes", load[0].isFinishing());

        // The first launch request is held and the refusal applies while waiting, so the toast
        // names the driver info path; the splash closes and no screen starts.
        held(() -> load[0] = launch());
        refused(() -> waitForToast("接口不存在：gone/Driver/GetDriverInfo"));
        assertTrue("the splash closes", load[0].isFinishing());
        assertNull(nextStarted());
    }
}
