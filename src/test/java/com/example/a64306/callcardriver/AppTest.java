package com.example.a64306.callcardriver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.a64306.callcardriver.Activity.LoadActivity;
import com.example.a64306.callcardriver.JsonEnerty.ApplyDriverEnerty;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh server stand-in per test: helpers to launch,
 * follow the activities the app starts, type, tap and wait for the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public abstract class AppTest {
    protected Backend server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        server = Backend.start();
        Constant.url = server.url();
        Constant.userInfoEnerty = null;
        Constant.driverInfoEnerty = null;
        Constant.applyDriverEnerty = new ApplyDriverEnerty();
        Constant.vehSet2Bean = null;
        Constant.Latitude = "";
        Constant.Longitude = "";
        Places.known.clear();
        PayTask.gateway = null;
    }

    @After
    public void stopServer() {
        settle(); // replies still on their way arrive before the screens close
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (Throwable ignored) {
                // already finished or destroyed by the app
            }
        }
        server.stop();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(app(), cls));
        controllers.add(c);
        return c.setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /** Waits for the next activity the app starts, asserts its class and brings it up. */
    protected <T extends Activity> T follow(Class<T> cls) {
        return followed(cls).get();
    }

    /** Like follow, keeping the controller so that the test can pause and resume the screen as the system would. */
    protected <T extends Activity> ActivityController<T> followed(Class<T> cls) {
        Intent next = waitUntil("an activity is started", this::nextStarted);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next);
        controllers.add(c);
        return c.setup();
    }

    /** A finger scrolls the list to its end and stops there (the list screens load more then). */
    protected void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int n = list.getCount();
        listener.onScroll(list, Math.max(0, n - 5), Math.min(5, n), n);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls to the end of the list until load-more has nothing more, and lets the last replies arrive. */
    protected void toTheEnd(ListView list) {
        waitUntil("load-more reaches the end", () -> {
            scrollToEnd(list);
            return "没有更多了".equals(ShadowToast.getTextOfLatestToast());
        });
        settle();
    }

    /** A finger pulls the list down from its top and lets go. */
    protected void pull(View page) {
        SwipeRefreshLayout refresh = page.findViewById(R.id.refresh);
        float dy = 300 * refresh.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, 5 + dy * i / 10, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 5 + dy, 0));
        assertTrue("the pull starts a refresh", refresh.isRefreshing());
        // The host draws no frames, so the test plays the renderer's part: the spinner's move ends.
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < refresh.getChildCount(); i++) {
                if (!(refresh.getChildAt(i) instanceof ListView)) end.invoke(refresh.getChildAt(i));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitUntil("the refresh is answered", () -> !refresh.isRefreshing());
    }

    /** Runs the action while the app's requests go to a closed port: each one it sends fails as with no network. */
    protected void offline(Runnable action) {
        elsewhere(false, action);
    }

    /**
     * Runs the action while the app's requests go to a server that takes them and does not answer;
     * when the action is over that server goes away, and each of them fails.
     */
    protected void unanswered(Runnable action) {
        elsewhere(true, action);
    }

    private void elsewhere(boolean listening, Runnable action) {
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String url = address(socket);
            if (!listening) socket.close();
            at(url, action);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the action while the app's requests go to a listener that reads the first one's request line
     * (method, path and query, as a server's or a proxy's log keeps it) and closes; gives that line.
     */
    protected String requestLine(Runnable action) {
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            at(address(socket), action);
            socket.setSoTimeout(10000);
            try (Socket client = socket.accept()) {
                return new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action while the server refuses each request that the app sends (Status 0, for a path it has not). */
    protected void refused(Runnable action) {
        at(server.url() + "gone/", action);
    }

    /** Runs the action while the app's requests go to this base URL. */
    private static void at(String url, Runnable action) {
        String before = Constant.url;
        Constant.url = url;
        try {
            action.run();
        } finally {
            Constant.url = before;
        }
    }

    private static String address(ServerSocket socket) {
        InetAddress lo = socket.getInetAddress();
        String host = lo instanceof Inet6Address ? "[" + lo.getHostAddress() + "]" : lo.getHostAddress();
        return "http://" + host + ":" + socket.getLocalPort() + "/";
    }

    /** Runs the action while the server holds its replies: they arrive once the action is over. */
    protected void held(Runnable action) {
        synchronized (server) {
            action.run();
        }
    }

    /** The next activity the app has started, if any (the system's permission prompt left aside). */
    protected Intent nextStarted() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started;
    }

    /** Launches the manifest's launcher, grants the permissions at the prompt and runs the splash. */
    protected LoadActivity launch() {
        LoadActivity load = start(LoadActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(load).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            load.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return load;
    }

    /** Runs the main looper until the condition gives a value other than null or false. */
    protected <T> T waitUntil(String what, Callable<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) return value;
                Thread.sleep(10);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting until " + what);
        return null;
    }

    /** Lets pending replies arrive when nothing visible can be waited for. */
    protected void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForToast(String text) {
        waitUntil("toast \"" + text + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A location fix from the device's GPS, at the given place. */
    protected void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Taps the shown text as a finger would: the nearest clickable view around it takes the tap. */
    protected void tap(View root, String text) {
        View view = waitUntil("\"" + text + "\" is shown", () -> find(root, text));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A call to the server stand-in as another client would send it; gives the reply's JSON. */
    protected JSONObject call(String path, String token, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request.Builder request = new Request.Builder().url(server.url() + path).post(body.build());
        if (token != null) request.header("accessToken", token);
        try {
            return JSON.parseObject(new OkHttpClient().newCall(request.build()).execute().body().string());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** An account made as registering makes it (AccountTest tests that path through the screens). */
    protected void registered(String mobile, String password) {
        call("User/SendSmsCode?mobile=" + mobile + "&agentId=1&types=0", null);
        JSONObject reply = call("User/Register?agentId=1&mobile=" + mobile + "&code=" + server.lastSmsCode(mobile), null,
                "password", password);
        assertEquals(reply.toJSONString(), 1, (int) reply.getInteger("Status"));
    }

    /** The state a device keeps after picking a city and logging in: the next launch goes straight in. */
    protected String signedIn(String mobile, String password) {
        registered(mobile, password);
        JSONObject reply = call("User/Login?mobile=" + mobile + "&password=" + password, null);
        String token = reply.getString("Token");
        PreferencesUtils.putString(app(), "CityName", "武汉");
        PreferencesUtils.putInt(app(), "AgentID", 1);
        PreferencesUtils.putString(app(), "uername", mobile);
        PreferencesUtils.putString(app(), "password", password);
        PreferencesUtils.putString(app(), "token", token);
        PreferencesUtils.putInt(app(), "login", 1);
        return token;
    }

    /** A driver application as step 4 sends it (BecomeDriverTest tests that path), in 武汉, approved by the platform. */
    protected String approvedDriver(String mobile) {
        String token = signedIn(mobile, "123456");
        JSONObject reply = call("Driver/ApplyDriver", token, "trueName", "李师傅", "idCardNo", "42010219900101123X",
                "agentId", "1", "emergencyContact", "李太太", "emergencyContactPhone", "13911112222",
                "licensePlateColor", "蓝色", "licensePlateNumber", "鄂A12345", "vehicleID", "1",
                "Location", "{\"name\":\"光谷广场\",\"address\":\"珞喻路1号\",\"point\":\"30.5,114.4\"}",
                "Longitude", "114.4", "Latitude", "30.5");
        assertEquals(reply.toJSONString(), 1, (int) reply.getInteger("Status"));
        server.approveDriver(mobile);
        return token;
    }

    /** From now on Alipay answers paid, and the provider confirms each trade to the server. */
    protected void alipayPays() {
        PayTask.gateway = orderInfo -> {
            server.confirmTrade(orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1"));
            HashMap<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", "paid");
            result.put("memo", "");
            return result;
        };
    }

    /** The deposit paid by Alipay as the deposit screen pays it (DepositMoneyTest tests the screens): the trade confirmed. */
    protected void depositPaid(String token) {
        String content = call("Driver/SepositAliPay", token).getString("Content");
        server.confirmTrade(content.replaceAll(".*out_trade_no=([^&]*).*", "$1"));
    }
}
