/*
 * Tests drive the customer side of the app through the personal centre: its summary and badges,
 * the five order lists with their tabs, an order's detail with cancel, pay and comment, and the
 * list of the account's comments. Each test first sets up the CUSTOMER account and then reaches a
 * screen through the helpers at the bottom. It then compares what the screen shows with the server
 * state read through server.order or server.account. The helpers centre, detail and payPopup
 * return a screen only after its asynchronous load has filled it. The helpers badge, rows and list
 * read drawn text, adapter rows and pager pages directly rather than only what is on screen.
 */
package com.example.a64306.callcardriver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.a64306.callcardriver.Activity.MainActivity;
import com.example.a64306.callcardriver.Activity.MyCommentActivity;
import com.example.a64306.callcardriver.Activity.MyOrderActivity;
import com.example.a64306.callcardriver.Activity.UserOrderActivity;
import com.example.a64306.callcardriver.MainFragment.UserInfoFragment;
import com.whinc.widget.ratingbar.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Personal centre and the account's own orders as a customer: summary, lists, detail, cancel, pay, comment. */
public class CustomerOrdersTest extends AppTest {
    /**
     * Phone number of the account under test; centre waits for it to appear as the nickname, which
     * is how it knows the page has loaded.
     */
    private static final String CUSTOMER = "13800000001";
    /**
     * Labels of the five order entries, in the same index order as the ids, statuses and tab
     * titles used below; each label is also the state text of the first row in its list.
     */
    private static final String[] ENTRIES = {"待接单", "进行中", "待评价", "已完成", "已取消"};

    @Test
    public void summaryShowsAccountDepositMarkAndBadgesOfTheFiveLists() {
        // The returned token is used for direct server calls, so the badges can be checked against
        // the server's own counts.
        String token = approvedDriver(CUSTOMER);
        View page = centre();
        int id = server.account(CUSTOMER).getIntValue("UserID");
        assertEquals("NO." + id, shown(page, R.id.number));
        assertEquals("0.00", shown(page, R.id.money));
        assertEquals("普通会员", shown(page, R.id.level));
        assertEquals(View.GONE, page.findViewById(R.id.bao).getVisibility());
        // ids and statuses pair by index: the wait entry goes with status 0 and the cancel entry
        // with -1, so each badge must equal the server's Total for its status.
        int[] ids = {R.id.wait, R.id.execute, R.id.comment, R.id.finish, R.id.cancel};
        int[] statuses = {0, 1, 2, 3, -1};
        for (int i = 0; i < 5; i++) {
            // The expected badge is the Total turned into text, e.g. a Total of 2 must be drawn as
            // "2".
            int total = call("Order/GetOrderList?status=" + statuses[i] + "&page=1&pageSize=10", token).getIntValue("Total");
            final View entry = page.findViewById(ids[i]);
            waitUntil(ENTRIES[i] + " badge", () -> ("" + total).equals(badge(entry)));
        }
        // The seed data holds two waiting orders, the same two numbers that the first tab lists in
        // the next test.
        assertEquals("2", badge(page.findViewById(R.id.wait)));

        // The deposit mark is read from a freshly built centre, because the first page was filled
        // before the deposit was paid.
        depositPaid(token);
        View again = centre();
        assertEquals(View.VISIBLE, again.findViewById(R.id.bao).getVisibility());
    }

    @Test
    public void eachOrderEntryOpensItsTabListingTheServerOrders() {
        signedIn(CUSTOMER, "123456");
        View page = centre();
        // Tab titles are shorter than the entry labels; reading the selected tab's title shows
        // which tab an entry opened.
        String[] tabs = {"待接", "进行", "待评", "完成", "取消"};
        // numbers[pos] holds the order numbers that tab pos must list, in display order.
        String[][] numbers = {{"202406030001", "202406030002"}, {"202406030003"}, {"202406030004"},
                {"202406030005"}, {"202406030006"}};
        for (int pos = 0; pos < 5; pos++) {
            tap(page, ENTRIES[pos]);
            MyOrderActivity orders = follow(MyOrderActivity.class);
            TabLayout tab = orders.findViewById(R.id.comtab);
            assertEquals(tabs[pos], tab.getTabAt(tab.getSelectedTabPosition()).getText().toString());
            ListView list = list(orders, pos);
            final String[] expected = numbers[pos];
            waitUntil("the orders of tab " + tabs[pos], () -> Arrays.asList(expected).equals(rows(list, R.id.ordernumber)));
            assertEquals(ENTRIES[pos], rows(list, R.id.state).get(0));
            // Clicking the first row must open the detail screen for that row's order, not for
            // some other one.
            shadowOf(list).performItemClick(0);
            UserOrderActivity detail = follow(UserOrderActivity.class);
            waitUntil("the detail of " + expected[0], () -> expected[0].equals(text(detail, R.id.ordernumber)));
        }
    }

    @Test
    public void aFailedOrRefusedFirstPageKeepsPageOneSoLoadMoreListsNoOrderTwice() {
        signedIn(CUSTOMER, "123456");
        View page = centre();
        for (int pos = 0; pos < 5; pos++) {
            tap(page, ENTRIES[pos]);
            ListView list = list(follow(MyOrderActivity.class), pos);
            // For each of the five lists, one refresh fails for lack of network and one is refused
            // by the server; after each failure, scrolling to the end must add no row the list
            // already shows.
            waitUntil(ENTRIES[pos] + " lists its orders", () -> list.getCount() > 0);
            // Lets any follow-up load finish, so shown counts the complete list before the failing
            // refresh.
            settle();
            int shown = list.getCount();
            offline(() -> pull((View) list.getParent()));
            waitForToast("网络连接失败，请检查网络后重试");
            toTheEnd(list);
            assertEquals(ENTRIES[pos] + " after a failure: no order twice", shown, list.getCount());
            refused(() -> pull((View) list.getParent()));
            // Only the prefix of the refusal toast is compared, because the server's message
            // follows it.
            waitUntil("the server's refusal is shown", () -> ShadowToast.getTextOfLatestToast().startsWith("接口不存在"));
            toTheEnd(list);
            assertEquals(ENTRIES[pos] + " after a refusal: no order twice", shown, list.getCount());
        }
    }

    @Test
    public void orderListsThatFailAfterTheUserLeftAreDropped() {
        signedIn(CUSTOMER, "123456");
        tap(centre(), ENTRIES[0]);
        // The order screen is destroyed while its list request is still unanswered; the test has
        // no assertion and passes only if delivering the late failure during settle throws
        // nothing.
        unanswered(() -> followed(MyOrderActivity.class).pause().stop().destroy());
        settle();
    }

    @Test
    public void detailShowsPriceBreakdownAndDriverAndAWaitingOrderCancels() {
        signedIn(CUSTOMER, "123456");
        // The taken order is paid and has a driver, so the cancel button must be hidden.
        UserOrderActivity taken = detail("202406030003");
        assertEquals("¥39.00", text(taken, R.id.money));
        assertEquals("已支付", text(taken, R.id.ormoney));
        assertEquals("司机已接单", text(taken, R.id.orderstat));
        assertEquals("起步价(含5公里)", text(taken, R.id.startkn));
        // The breakdown lines show bare numbers while the total is formatted: start fee 30 plus
        // excess-distance fee 9 gives the ¥39.00 total above.
        assertEquals("30", text(taken, R.id.flag_fall));
        assertEquals("超出程费(超出3公里)", text(taken, R.id.exceedKm));
        assertEquals("9", text(taken, R.id.Beyond_couser));
        assertEquals("张师傅", text(taken, R.id.name));
        assertEquals("13900000009", text(taken, R.id.phone));
        assertEquals(View.GONE, taken.findViewById(R.id.cancel).getVisibility());

        UserOrderActivity waiting = detail("202406030002");
        assertEquals("未支付", text(waiting, R.id.ormoney));
        assertEquals("等待司机接单", text(waiting, R.id.orderstat));
        // The waiting order carries a 5.00 coupon, shown with two decimals, unlike the breakdown
        // lines.
        assertEquals("5.00", text(waiting, R.id.coupon));
        click(waiting, R.id.cancel);
        waitForToast("订单已取消");
        // After cancelling, the screen reloads; the reloaded status text, the hidden cancel button
        // and the server's Status of -1 must all agree.
        waitUntil("the reload shows the cancelled order", () -> "订单已取消".equals(text(waiting, R.id.orderstat)));
        assertEquals(View.GONE, waiting.findViewById(R.id.cancel).getVisibility());
        assertEquals(-1, server.order("202406030002").getIntValue("Status"));
    }

    @Test
    public void payByWeChatSendsThePayRequestAndNothingIsPaid() {
        signedIn(CUSTOMER, "123456");
        UserOrderActivity waiting = detail("202406030001");
        PopupWindow pop = payPopup(waiting);
        // Choosing WeChat must close the popup before anything is sent.
        tap(pop.getContentView(), "微信支付");
        assertFalse(pop.isShowing());
        // The test device has no WeChat app, so the request is known to have been built and handed
        // over only through the SDK's "sendReq failed" log line under this tag.
        waitUntil("the PayReq reaches the WeChat SDK, which finds no WeChat app", () -> {
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
                if (log.msg.startsWith("sendReq failed")) return true;
            }
            return false;
        });
        // Handing the request to WeChat marks nothing as paid, either on the server or on screen.
        assertEquals(0, server.order("202406030001").getIntValue("IsPay"));
        assertEquals("未支付", text(waiting, R.id.ormoney));
    }

    @Test
    public void payByAlipayFailsUnpaidAndSucceedsWhenTheProviderPays() {
        signedIn(CUSTOMER, "123456");
        UserOrderActivity waiting = detail("202406030001");
        tap(payPopup(waiting).getContentView(), "支付宝支付");
        // Until alipayPays is called, the provider reports a failure and the order stays unpaid on
        // the server.
        waitForToast("支付失败");
        assertEquals(0, server.order("202406030001").getIntValue("IsPay"));

        // alipayPays makes the provider report success, and a new popup is opened for the second
        // attempt.
        alipayPays();
        tap(payPopup(waiting).getContentView(), "支付宝支付");
        waitForToast("支付成功");
        waitUntil("the reload shows the order paid", () -> "已支付".equals(text(waiting, R.id.ormoney)));
        // Once the order is paid, the pay button hides after the reload.
        assertEquals(View.GONE, waiting.findViewById(R.id.pay).getVisibility());
        assertEquals(1, server.order("202406030001").getIntValue("IsPay"));
    }

    @Test
    public void commentOnAFinishedOrderWithStarsAndText() {
        signedIn(CUSTOMER, "123456");
        UserOrderActivity finished = detail("202406030004");
        assertEquals(View.VISIBLE, finished.findViewById(R.id.add_comment_layout).getVisibility());
        RatingBar stars = finished.findViewById(R.id.ratingBar);
        // Taps at 70% of the bar's width; the assertions below expect this tap to record four
        // stars.
        touch(stars, stars.getWidth() * 0.7f);
        type(finished, R.id.commented, "搬运很小心");
        click(finished, R.id.comment);
        waitForToast("评价成功");
        waitUntil("the reload shows the comment read-only",
                () -> finished.findViewById(R.id.comment_layout).getVisibility() == View.VISIBLE);
        assertEquals("搬运很小心", text(finished, R.id.content));
        // ratingBar2 is the read-only bar shown with the posted comment, and it must hold the four
        // stars just chosen.
        assertEquals(4, ((RatingBar) finished.findViewById(R.id.ratingBar2)).getCount());
        assertEquals(View.GONE, finished.findViewById(R.id.add_comment_layout).getVisibility());
        assertEquals(4, server.order("202406030004").getIntValue("CommentStar"));
    }

    @Test
    public void commentNeedsTextOfAtMost300Characters() {
        signedIn(CUSTOMER, "123456");
        UserOrderActivity finished = detail("202406030004");
        // Text made only of spaces counts as empty and is refused before any request.
        type(finished, R.id.commented, "   ");
        click(finished, R.id.comment);
        waitForToast("请输入评价");
        // 301 characters is one over the limit, so this text must be refused as too long.
        char[] long301 = new char[301];
        Arrays.fill(long301, '好');
        type(finished, R.id.commented, new String(long301));
        click(finished, R.id.comment);
        waitForToast("最多300字");
        // Gives any request a chance to reach the server, so the check that follows would catch a
        // comment that slipped through either check.
        settle();
        assertFalse(server.order("202406030004").getBooleanValue("OrComment"));
    }

    @Test
    public void myCommentsListTheServerCommentsAndOpenTheOrder() {
        signedIn(CUSTOMER, "123456");
        View page = centre();
        tap(page, "我的评论");
        MyCommentActivity comments = follow(MyCommentActivity.class);
        assertEquals("我的评论", text(comments, R.id.title));
        ListView list = comments.findViewById(R.id.orderlist);
        waitUntil("the seed comment is listed",
                () -> Arrays.asList("司机很准时，服务好").equals(rows(list, R.id.content)));
        // The seed comment's five stars are drawn as star characters, and its time is shown as the
        // server stored it.
        assertEquals("★★★★★", rows(list, R.id.star).get(0));
        assertEquals("2024-06-02 12:40:00", rows(list, R.id.time).get(0));
        // Clicking a comment must open the order it belongs to.
        shadowOf(list).performItemClick(0);
        UserOrderActivity detail = follow(UserOrderActivity.class);
        waitUntil("the commented order opens", () -> "202406030005".equals(text(detail, R.id.ordernumber)));
    }

    /** Launches into MainActivity and selects the personal centre through the tab strip; its page once filled. */
    private View centre() {
        launch();
        MainActivity main = follow(MainActivity.class);
        tap(main.findViewById(R.id.tabs), "个人中心");
        // The personal centre is page 1 of the main pager.
        assertEquals(1, main.mVP.getCurrentItem());
        // The pager creates the fragment, so it is looked up among the manager's fragments; the
        // lookup returns null until it exists, and the page is its view.
        View page = waitUntil("the personal centre", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserInfoFragment) return f.getView();
            }
            return null;
        });
        // The nickname is filled by the account load, so waiting for it means the other fields are
        // filled too.
        waitUntil("the nickname", () -> CUSTOMER.equals(shown(page, R.id.name)));
        return page;
    }

    /**
     * Starts the detail screen directly with the orderNumber extra, and returns it only after it
     * shows that number, i.e. after its load has finished.
     */
    private UserOrderActivity detail(String orderNumber) {
        UserOrderActivity detail = start(UserOrderActivity.class, new Intent().putExtra("orderNumber", orderNumber));
        waitUntil("the detail of " + orderNumber, () -> orderNumber.equals(text(detail, R.id.ordernumber)));
        return detail;
    }

    /**
     * Clicks the pay button and returns the most recent popup of the app, asserting that it is
     * showing.
     */
    private PopupWindow payPopup(Activity detail) {
        click(detail, R.id.pay);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertEquals(true, pop.isShowing());
        return pop;
    }

    /**
     * Reads the text of the TextView with the given id under root; it throws ClassCastException if
     * that view is not a TextView.
     */
    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list of the given tab of MyOrderActivity. */
    private static ListView list(Activity orders, int pos) {
        ViewPager pager = orders.findViewById(R.id.comtypepage);
        // Asserting that the pager is on tab pos ties the returned list to the tab the entry
        // opened.
        assertEquals(pos, pager.getCurrentItem());
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pos).getView().findViewById(R.id.orderlist);
    }

    /** The text each row of the list shows in the given view. */
    private static List<String> rows(ListView list, int id) {
        List<String> shown = new ArrayList<>();
        // A missing adapter gives an empty list, so comparisons made while waiting just fail until
        // the adapter is set; each row is built fresh through getView, not read from the screen.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return shown;
    }

    /** The text the badge draws over the entry (drawn last, after the entry's own label); null if none. */
    private static String badge(View entry) {
        // createBitmap rejects a width or height of zero, which an entry has before layout, so
        // each side is at least 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, entry.getWidth()), Math.max(1, entry.getHeight()),
                Bitmap.Config.ARGB_8888));
        entry.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The badge is the last text drawn; e.g. if the label is drawn and then "2", the result is
        // "2".
        int n = drawn.getTextHistoryCount();
        return n == 0 ? null : drawn.getDrawnTextEvent(n - 1).text;
    }

    /** A finger down and up at x on the view. */
    private void touch(View view, float x) {
        // Both events share the down time t, the up event comes 50 ms later, and both are at
        // mid-height of the view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }
}
