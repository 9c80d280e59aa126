/*
 * Robolectric tests that drive the driver app's home screen against the test server and check both
 * what the screens show and what the server then holds. Most tests first make DRIVER an approved
 * driver with the deposit paid, and some put orders into a state through direct server calls
 * (TakingOrder, FinshOrder, AddOrderComment). They then launch home and work through the order
 * tabs inside DriveGoods, the popup card a row opens, and the activities that card or the detail
 * screen starts. The home and token fields are shared between the helpers: launchHome sets home,
 * and page, list, backHome and returnAndLeave read it, so a launch must come first. Positions are
 * fed with fix and read back from server.account(DRIVER).
 */
package com.example.a64306.callcardriver;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.a64306.callcardriver.Activity.CancelOrderActivity;
import com.example.a64306.callcardriver.Activity.MainActivity;
import com.example.a64306.callcardriver.Activity.OrderInfoActivity;
import com.example.a64306.callcardriver.Fragment.CommentFragment;
import com.example.a64306.callcardriver.Fragment.FinishFragment;
import com.example.a64306.callcardriver.Fragment.InserviceFragment;
import com.example.a64306.callcardriver.Fragment.WaitFragment;
import com.example.a64306.callcardriver.MainFragment.DriveGoods;
import com.example.a64306.callcardriver.MyAppliction.LocationService;
import com.example.a64306.callcardriver.Utils.Constant;
import com.whinc.widget.ratingbar.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driving orders: location reporting, waiting / in-service / finished orders, call, navigate, finish, cancel, comments. */
public class DrivingOrdersTest extends AppTest {
    /**
     * Mobile number of the driver account every test here acts as; server.account(DRIVER) reads
     * back what the server stores for it.
     */
    private static final String DRIVER = "13900000001";
    /**
     * Controller of the launched MainActivity, set by launchHome; page, list, backHome and
     * returnAndLeave dereference it, so they need a launch before them.
     */
    private ActivityController<MainActivity> home;
    /**
     * Access token of DRIVER; taken and call read it, so a test must set it through driver(),
     * home() or openTaken before taking an order.
     */
    private String token;

    @Test
    public void fixIsKeptAndItsPositionHeldByTheServer() {
        // Registers the place so a fix at these coordinates resolves to it; the Address check at
        // the end relies on this entry.
        Places.known.add(Places.place("黄鹤楼", "武昌区蛇山西山坡", "武汉", 30.5446, 114.3026));
        home();
        fix(30.5446, 114.3026);
        // Reporting is asynchronous, so the test polls until the server account has a Latitude
        // before asserting anything.
        waitUntil("the server holds the position", () -> server.account(DRIVER).get("Latitude") != null);
        // Constant keeps the position as strings, while the server keeps doubles (compared with
        // zero tolerance) and a "lat,lng" Point string.
        assertEquals("30.5446", Constant.Latitude);
        assertEquals("114.3026", Constant.Longitude);
        JSONObject held = server.account(DRIVER);
        assertEquals(30.5446, held.getDoubleValue("Latitude"), 0);
        assertEquals(114.3026, held.getDoubleValue("Longitude"), 0);
        JSONObject at = held.getJSONObject("Location");
        assertEquals("30.5446,114.3026", at.getString("Point"));
        assertEquals("武昌区蛇山西山坡", at.getString("Address"));
    }

    @Test
    public void closedHomeReportsNoMorePositions() {
        home();
        fix(30.5446, 114.3026);
        waitUntil("the server holds the position", () -> server.account(DRIVER).get("Latitude") != null);
        // Home is fully destroyed before the clock moves, so the second fix at 30.5928 shows
        // whether anything still listens and reports.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the next fix is due
        fix(30.5928, 114.3055);
        settle();
        // Both Constant and the server still hold the first fix, which is how the test shows the
        // second one was ignored.
        assertEquals("30.5446", Constant.Latitude);
        assertEquals(30.5446, server.account(DRIVER).getDoubleValue("Latitude"), 0);
    }

    @Test
    public void stoppedLocationServiceReportsNoMorePositions() {
        driver();
        // The service is created on its own, so it is the only listener, and destroying it is the
        // one stop this test checks.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        fix(30.5446, 114.3026);
        waitUntil("the server holds the position", () -> server.account(DRIVER).get("Latitude") != null);
        service.destroy();
        // Thirty seconds of main looper time pass so that any report still scheduled would run
        // before the second fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        fix(30.5928, 114.3055);
        settle();
        assertEquals(30.5446, server.account(DRIVER).getDoubleValue("Latitude"), 0);
    }

    @Test
    public void waitingOrdersByDistanceRefreshLoadMoreAndTakeOne() {
        home();
        View wait = page(WaitFragment.class);
        ListView list = wait.findViewById(R.id.orderlist);
        // Before any position is known the first page already holds 10 orders.
        waitUntil("the first page of waiting orders", () -> list.getCount() == 10);
        fix(30.5446, 114.3026); // at 黄鹤楼, where order 202406010006 is picked up
        waitUntil("the position is reported", () -> server.account(DRIVER).get("Latitude") != null);
        // A pull after the position is reported reloads the list by distance, so the order picked
        // up at the driver's own spot comes first at 0.0 km.
        pull(wait);
        waitUntil("the nearest order comes first", () -> "202406010006".equals(row(list, 0, R.id.ordernumber)));
        assertEquals("距您0.0km", row(list, 0, R.id.state));
        assertEquals(10, list.getCount());

        // Paging: page 1 has 10 rows, the second scroll adds 4 for 14, and the third gets the
        // no-more toast with the count still 14.
        scrollToEnd(list);
        waitUntil("the second page is appended", () -> list.getCount() == 14);
        scrollToEnd(list);
        waitForToast("没有更多了");
        assertEquals(14, list.getCount());

        // A tap on a waiting order opens a popup card rather than a screen; the latest popup
        // window is that card.
        shadowOf(list).performItemClick(0);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        View card = pop.getContentView();
        assertEquals("距您0.0km", text(card, R.id.mileage));
        assertEquals("2024-06-06 14:30:00", text(card, R.id.time));
        assertEquals("黄鹤楼", text(card, R.id.begian));
        assertEquals("武昌区蛇山西山坡", text(card, R.id.begiandddress));
        assertEquals("后湖", text(card, R.id.end));
        assertEquals("51.00", text(card, R.id.money));
        // An order not yet taken refuses 详情 with a toast, starts no activity and leaves the card
        // open.
        tap(card, "详情");
        waitForToast("未接单无法查看详情");
        assertNull(nextStarted());
        assertTrue(pop.isShowing());

        // Taking succeeds with a toast, opens OrderInfoActivity and closes the card; the server
        // sets Status 1 and DriverID to this driver's UserID.
        tap(card, "抢单");
        waitForToast("接单成功");
        OrderInfoActivity info = follow(OrderInfoActivity.class);
        assertFalse(pop.isShowing());
        assertEquals(1, server.order("202406010006").getIntValue("Status"));
        assertEquals(server.account(DRIVER).getIntValue("UserID"), server.order("202406010006").getIntValue("DriverID"));
        waitUntil("the detail shows the taken order", () -> "司机已接单".equals(text(info, R.id.orderstat)));
        // The waiting list reloads to a full page of 10 without the taken order at the top.
        waitUntil("the list is reloaded without it", () -> list.getCount() == 10
                && !"202406010006".equals(row(list, 0, R.id.ordernumber)));
    }

    @Test
    public void inServiceOrderOpensDetailOrCancel() {
        token = driver();
        taken("202406010001");
        launchHome();
        ListView list = list(InserviceFragment.class, "服务中");
        waitUntil("the taken order is listed", () -> list.getCount() > 0);
        // settle lets any second load finish, so an order listed twice would show here as a count
        // of 2.
        settle();
        assertEquals("listed once", 1, list.getCount());
        assertEquals("202406010001", row(list, 0, R.id.ordernumber));
        assertEquals("服务中", row(list, 0, R.id.state));

        // popup asserts a new, showing popup; for an in-service order the card's mileage field
        // shows the state and its time field the server's DriverTime.
        View card = popup(list);
        assertEquals("服务中", text(card, R.id.mileage));
        assertEquals(server.order("202406010001").getString("DriverTime"), text(card, R.id.time));
        tap(card, "详情");
        // 详情 now starts OrderInfoActivity with the order number in the orderNumber extra.
        Intent detail = nextStarted();
        assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202406010001", detail.getStringExtra("orderNumber"));

        // A fresh popup is opened for the 取消 path, which starts CancelOrderActivity with the same
        // extra.
        card = popup(list);
        tap(card, "取消");
        assertEquals("202406010001", follow(CancelOrderActivity.class).getIntent().getStringExtra("orderNumber"));
    }

    @Test
    public void tapPhoneDialsTheCustomer() {
        // openTaken sets token, takes the order and opens its detail from the 服务中 tab.
        OrderInfoActivity info = openTaken("202406010001");
        waitUntil("the customer is shown", () -> "13700000001".equals(text(info, R.id.phone)));
        assertEquals("李女士", text(info, R.id.name));
        // The phone view starts ACTION_DIAL with a tel: URI of the shown number, which opens the
        // dialler without placing the call.
        click(info, R.id.phone);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13700000001"), dial.getData());
    }

    @Test
    public void navigateToPickUpAndDropOff() {
        OrderInfoActivity info = openTaken("202406010001");
        waitUntil("the detail is shown", () -> "司机已接单".equals(text(info, R.id.orderstat)));
        // Without the map package installed the map button only toasts and starts nothing.
        click(info, R.id.map);
        waitForToast("高德地图未安装");
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Registers a package under the map app's name with the shadow package manager so the app
        // finds it installed.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        gaode.applicationInfo = new ApplicationInfo();
        gaode.applicationInfo.packageName = gaode.packageName;
        shadowOf(app().getPackageManager()).installPackage(gaode);
        click(info, R.id.map);
        // map routes to 30.6186,114.2575 named 汉口火车站 and map2 to 30.5446,114.3026 named 黄鹤楼;
        // assertRoute reads the dlat, dlon and dname query parameters.
        assertRoute(shadowOf(app()).getNextStartedActivity(), "30.6186", "114.2575", "汉口火车站 江汉区发展大道");
        click(info, R.id.map2);
        assertRoute(shadowOf(app()).getNextStartedActivity(), "30.5446", "114.3026", "黄鹤楼 武昌区蛇山西山坡");
    }

    @Test
    public void finishOrderShowsDoneMovesItAndPaysTheIncome() {
        OrderInfoActivity info = openTaken("202406010001");
        waitUntil("the taken order", () -> "司机已接单".equals(text(info, R.id.orderstat)));
        // A taken order's submit button reads 完成订单; after finishing it is GONE and the server has
        // Status 2.
        assertEquals("完成订单", text(info, R.id.submit));
        click(info, R.id.submit);
        waitForToast("订单已完成");
        waitUntil("the detail shows it finished", () -> "订单已完成".equals(text(info, R.id.orderstat)));
        assertEquals(View.GONE, info.findViewById(R.id.submit).getVisibility());
        assertEquals(2, server.order("202406010001").getIntValue("Status"));

        // backHome brings home back to the front so its tabs reload with the finished order.
        backHome();
        ListView finished = list(FinishFragment.class, "已完成");
        waitUntil("the order is under 已完成", () -> finished.getCount() > 0
                && "202406010001".equals(row(finished, 0, R.id.ordernumber)));
        ListView inService = list(InserviceFragment.class, "服务中");
        waitUntil("and no longer in service", () -> inService.getCount() == 0);

        // The first money entry records the income for this order: Types 2 and "+36.00", with the
        // account balance then at 36.00.
        JSONObject bill = call("Driver/GetMoneyList?page=1&pageSize=10", token).getJSONArray("List").getJSONObject(0);
        assertEquals(2, bill.getIntValue("Types"));
        assertEquals("+36.00", bill.getString("Money"));
        assertEquals("202406010001", bill.getString("OrderNumber"));
        assertEquals("36.00", server.account(DRIVER).getString("Money"));
    }

    @Test
    public void cancelTakenOrderWithReason() {
        token = driver();
        taken("202406010001");
        launchHome();
        ListView list = list(InserviceFragment.class, "服务中");
        waitUntil("the taken order is listed", () -> list.getCount() > 0);
        tap(popup(list), "取消");
        CancelOrderActivity cancel = follow(CancelOrderActivity.class);
        // A reason of only spaces is refused with 请输入理由 and the order stays at Status 1.
        type(cancel, R.id.reason, "   ");
        click(cancel, R.id.submit);
        waitForToast("请输入理由");
        assertEquals(1, server.order("202406010001").getIntValue("Status"));

        // The & must arrive whole in CancelReason, so the reason is checked character for
        // character below.
        type(cancel, R.id.reason, "车辆故障 & 无法前往");
        click(cancel, R.id.submit);
        waitForToast("订单已取消");
        assertTrue(cancel.isFinishing());
        // Cancelling closes the cancel screen and returns the order to Status 0.
        assertEquals(0, server.order("202406010001").getIntValue("Status"));
        assertEquals("车辆故障 & 无法前往", server.order("202406010001").getString("CancelReason"));
        backHome();
        waitUntil("the order leaves 服务中", () -> list.getCount() == 0);
    }

    @Test
    public void finishedOrdersPagedAndOpened() {
        token = driver();
        // Takes and finishes eleven orders through the server; %02d pads i, so i = 1 gives
        // 202406010001 and i = 11 gives 202406010011.
        for (int i = 1; i <= 11; i++) {
            String number = String.format("2024060100%02d", i);
            taken(number);
            // Each finish must answer Status 1, or later counts would be off.
            assertEquals(1, (int) call("Order/FinshOrder?orderNumber=" + number, token).getInteger("Status"));
        }
        launchHome();
        ListView list = list(FinishFragment.class, "已完成");
        waitUntil("finished orders are listed", () -> list.getCount() >= 10);
        settle();
        // After settle exactly 10 rows: page 1 of the eleven, listed once.
        assertEquals("page 1 listed once", 10, list.getCount());
        // A pull must replace page 1 rather than add to it, so the count stays 10.
        pull(page(FinishFragment.class));
        waitUntil("the first page", () -> list.getCount() == 10);
        assertEquals("已完成", row(list, 0, R.id.state));
        scrollToEnd(list);
        // The second page adds the eleventh order, and a further scroll gets the no-more toast.
        waitUntil("the second page", () -> list.getCount() == 11);
        scrollToEnd(list);
        waitForToast("没有更多了");

        // Row 10, the last one loaded, opens as order 202406010011 in its finished state.
        shadowOf(list).performItemClick(10);
        OrderInfoActivity info = follow(OrderInfoActivity.class);
        waitUntil("the finished order", () -> "订单已完成".equals(text(info, R.id.orderstat)));
        assertEquals("202406010011", text(info, R.id.ordernumber));
    }

    @Test
    public void customerCommentListedAndReplied() {
        String order = "202406030001";
        token = driver();
        taken(order);
        // The order is finished before a customer account logs in and comments on it with 4 stars.
        call("Order/FinshOrder?orderNumber=" + order, token);
        registered("13800000001", "654321");
        String customer = call("User/Login?mobile=13800000001&password=654321", null).getString("Token");
        JSONObject commented = call("Order/AddOrderComment?orderNumber=" + order + "&star=4&contents=准时送达", customer);
        // The reply JSON is the failure message, so a refused comment shows the server's reason.
        assertEquals(commented.toJSONString(), 1, (int) commented.getInteger("Status"));

        launchHome();
        ListView list = list(CommentFragment.class, "已评论");
        waitUntil("the commented order is listed", () -> list.getCount() > 0);
        settle();
        assertEquals("listed once", 1, list.getCount());
        assertEquals("准时送达", row(list, 0, R.id.content));
        // Four stars show as four ★ characters in the row.
        assertEquals("★★★★", row(list, 0, R.id.star));
        assertEquals(server.order(order).getString("CommentTime"), row(list, 0, R.id.time));
        shadowOf(list).performItemClick(0);
        OrderInfoActivity info = follow(OrderInfoActivity.class);
        waitUntil("the comment is shown", () -> "准时送达".equals(text(info, R.id.content)));
        assertEquals(4, ((RatingBar) info.findViewById(R.id.ratingBar2)).getCount());
        assertTrue(info.findViewById(R.id.comment_layout).isShown());
        // With no reply yet both the comment layout and the reply input layout are shown.
        assertTrue(info.findViewById(R.id.add_comment_layout).isShown());

        // A reply of only spaces is refused with 请输入内容 and nothing is stored as CommentReContents.
        type(info, R.id.commented, "  ");
        click(info, R.id.comment);
        waitForToast("请输入内容");
        assertEquals("", server.order(order).getString("CommentReContents"));
        type(info, R.id.commented, "谢谢您的好评");
        click(info, R.id.comment);
        waitForToast("回复成功");
        // After a reply the detail reloads, shows the reply and hides the reply input layout.
        waitUntil("the reply is shown after the reload", () -> "谢谢您的好评".equals(text(info, R.id.recontent)));
        assertFalse(info.findViewById(R.id.add_comment_layout).isShown());
        assertEquals("谢谢您的好评", server.order(order).getString("CommentReContents"));
    }

    @Test
    public void orderPopShowsServerRefusalAndCloses() {
        home();
        ListView list = page(WaitFragment.class).findViewById(R.id.orderlist);
        waitUntil("the waiting orders", () -> list.getCount() == 10);
        String first = row(list, 0, R.id.ordernumber);
        // A second approved driver with the deposit paid takes the first listed order directly on
        // the server, so the list still shows an order that can no longer be taken.
        String other = approvedDriver("13900000002");
        depositPaid(other);
        assertEquals(1, (int) call("Order/TakingOrder?orderNumber=" + first, other).getInteger("Status"));

        View card = popup(list);
        tap(card, "抢单");
        // The server's refusal comes back as a toast; no screen starts and the card stays until 关闭
        // closes it.
        waitForToast("订单已被接走或已取消");
        assertNull(nextStarted());
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        tap(card, "关闭");
        assertFalse(pop.isShowing());
    }

    @Test
    public void aFailedFirstPageKeepsPageOneSoLoadMoreListsNoOrderTwice() {
        String order = "202406030001";
        token = driver();
        taken("202406010001");
        taken(order);
        call("Order/FinshOrder?orderNumber=" + order, token);
        registered("13800000001", "654321");
        String customer = call("User/Login?mobile=13800000001&password=654321", null).getString("Token");
        call("Order/AddOrderComment?orderNumber=" + order + "&star=4&contents=准时送达", customer);
        launchHome();
        // Each row: tab fragment, tab title, rows after the first load, rows after loading to the
        // end; the waiting tab ends at 12 with the two orders taken here gone, the others hold one
        // order each.
        Object[][] tabs = {{WaitFragment.class, "待接单", 10, 12}, {InserviceFragment.class, "服务中", 1, 1},
                {FinishFragment.class, "已完成", 1, 1}, {CommentFragment.class, "已评论", 1, 1}};
        for (Object[] tab : tabs) {
            // The array holds Object, so the class is cast back with the unchecked warning
            // suppressed.
            @SuppressWarnings("unchecked") Class<? extends Fragment> cls = (Class<? extends Fragment>) tab[0];
            ListView list = list(cls, (String) tab[1]);
            waitUntil(tab[1] + " lists page 1", () -> list.getCount() == (int) tab[2]);
            settle();
            // The refresh runs under offline and is expected to fail with the network toast;
            // toTheEnd then loads every page, and the count must equal the full list, so a failed
            // refresh must not move the page number on.
            offline(() -> pull(page(cls)));
            waitForToast("网络连接失败，请检查网络后重试");
            toTheEnd(list);
            assertEquals(tab[1] + ": no order twice", (int) tab[3], list.getCount());
        }
        View finished = page(FinishFragment.class);
        ListView list = finished.findViewById(R.id.orderlist);
        // The same check for a refused request, whose toast starts with the server's 接口不存在
        // message.
        refused(() -> pull(finished));
        waitUntil("the server's refusal is shown", () -> ShadowToast.getTextOfLatestToast().startsWith("接口不存在"));
        toTheEnd(list);
        assertEquals("已完成 after a refusal: no order twice", 1, list.getCount());
    }

    @Test
    public void repliesThatArriveAfterTheDriverLeftAreDropped() {
        token = driver();
        taken("202406010001");
        launchHome();
        // list taps the tab on every poll and reads its list until the order shows.
        waitUntil("服务中 lists the order", () -> list(InserviceFragment.class, "服务中").getCount() == 1);
        settle();
        // Under held the reloads that returnAndLeave starts get their replies after home is gone,
        // and under unanswered the requests fail after it; settle lets that late work run, and the
        // test needs nothing to throw.
        held(this::returnAndLeave);
        settle();
        // returnAndLeave destroyed home, so it is launched again before the unanswered round.
        launchHome();
        waitUntil("服务中 lists the order", () -> list(InserviceFragment.class, "服务中").getCount() == 1);
        settle();
        unanswered(this::returnAndLeave);
        settle();
    }

    // ---- helpers

    /** The approved driver of 武汉 with the deposit paid, launched into MainActivity. */
    private MainActivity home() {
        // Sets the token field as a side effect, which taken and call then use.
        token = driver();
        return launchHome();
    }

    private String driver() {
        // The deposit is paid with the token approvedDriver returns, so the account can take
        // orders.
        String t = approvedDriver(DRIVER);
        depositPaid(t);
        return t;
    }

    private MainActivity launchHome() {
        // launch starts from the splash; followed takes the MainActivity it routes to and keeps
        // its controller in home.
        launch();
        home = followed(MainActivity.class);
        return home.get();
    }

    /** The driver took this order (waitingOrdersByDistanceRefreshLoadMoreAndTakeOne takes one through the screens). */
    private void taken(String orderNumber) {
        // Reads the token field, so a driver must be set up first.
        JSONObject reply = call("Order/TakingOrder?orderNumber=" + orderNumber, token);
        // The reply JSON is the failure message when Status is not 1.
        assertEquals(reply.toJSONString(), 1, (int) reply.getInteger("Status"));
    }

    /** Home after another screen: stopped while it was up, then back in front. */
    private void backHome() {
        // The full stop and restart makes home run its return path; idling the looper runs the
        // work that queues.
        home.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The driver comes back to home, which reloads its tabs and the personal centre, and leaves it at once. */
    private void returnAndLeave() {
        backHome();
        // Destroyed at once, so replies to the reloads backHome started arrive after home is gone.
        home.pause().stop().destroy();
    }

    /** OrderInfoActivity of a taken order, opened from 服务中 as inServiceOrderOpensDetailOrCancel opens it. */
    private OrderInfoActivity openTaken(String orderNumber) {
        // Takes the order through the server and then opens it the way a driver would, so the
        // detail gets the same extra as from the card.
        token = driver();
        taken(orderNumber);
        launchHome();
        ListView list = list(InserviceFragment.class, "服务中");
        waitUntil("the taken order is listed", () -> list.getCount() > 0);
        tap(popup(list), "详情");
        return follow(OrderInfoActivity.class);
    }

    /** The root view of one of the four order tabs, once DriveGoods has set them up. */
    private View page(Class<? extends Fragment> cls) {
        // The lookup gives null until a DriveGoods child of the wanted class has its view, so
        // waitUntil keeps polling; the view found is returned.
        return waitUntil(cls.getSimpleName() + " is shown", () -> {
            for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
                // Only DriveGoods holds the order tabs as child fragments; other top fragments are
                // skipped.
                if (!(f instanceof DriveGoods)) continue;
                for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                    // getView is null until the tab has been laid out, which is why the search is
                    // polled.
                    if (cls.isInstance(tab) && tab.getView() != null) return tab.getView();
                }
            }
            return null;
        });
    }

    /** Taps the tab and gives its list. */
    private ListView list(Class<? extends Fragment> cls, String tab) {
        // The page is resolved before the tab tap, and the list is that page's orderlist.
        View page = page(cls);
        tap(home.get().findViewById(R.id.comtab), tab);
        return page.findViewById(R.id.orderlist);
    }

    /** Taps the first row and gives the content of the order popup it opens. */
    private View popup(ListView list) {
        // The previous popup is kept so the assertion proves the click opened a new one rather
        // than finding a stale one.
        PopupWindow before = shadowOf(app()).getLatestPopupWindow();
        shadowOf(list).performItemClick(0);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop != before && pop.isShowing());
        return pop.getContentView();
    }

    /** The text a row shows in the view with this id. */
    private static String row(ListView list, int position, int id) {
        // getView with no recycled view builds the row from the adapter, so rows not on screen can
        // be read too.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The route must be an ACTION_VIEW intent aimed at the map package with the destination in
     * dlat, dlon and dname.
     */
    private static void assertRoute(Intent route, String lat, String lng, String name) {
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("com.autonavi.minimap", route.getPackage());
        Uri url = route.getData();
        assertEquals(lat, url.getQueryParameter("dlat"));
        assertEquals(lng, url.getQueryParameter("dlon"));
        assertEquals(name, url.getQueryParameter("dname"));
    }
}
