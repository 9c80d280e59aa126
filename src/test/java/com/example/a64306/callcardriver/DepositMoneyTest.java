/*
 * Tests the driver's money side: the deposit gate on the home screen, paying the deposit by WeChat
 * or Alipay, refunding it, the withdraw form, withdrawal history and the paged money records. The
 * home screen is kept in a controller, so a test can pause and resume it as the system does when
 * another screen covers it and then closes; each call to home() stops the previous home before
 * following the new one. earningDriver and withdrawnElevenTimes build server state through direct
 * calls with the token, and this fixes the balances the screens must show: 36.00 after the
 * finished order, 25.00 after eleven 1.00 withdrawals, 14.00 after twenty-two.
 */
package com.example.a64306.callcardriver;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.a64306.callcardriver.Activity.BothEndsMeet;
import com.example.a64306.callcardriver.Activity.BothEndsMeetActivity;
import com.example.a64306.callcardriver.Activity.MainActivity;
import com.example.a64306.callcardriver.Activity.OrderInfoActivity;
import com.example.a64306.callcardriver.Activity.PaySuccessActivity;
import com.example.a64306.callcardriver.Activity.SepositActivity;
import com.example.a64306.callcardriver.Activity.UserMoneyActivity;
import com.example.a64306.callcardriver.Activity.withdrawhistroy;
import com.example.a64306.callcardriver.Utils.Constant;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deposit and money: the deposit gate, paying it by WeChat or Alipay, its refund, withdrawals, their history, money records. */
public class DepositMoneyTest extends AppTest {
    private static final String DRIVER = "13700000001";
    /**
     * Controller of the home screen being tested; it is null until home() is first called and is
     * replaced by each later call.
     */
    private ActivityController<MainActivity> home;

    @Test
    public void depositGateOnCreateAndResumeForOwingDriverPaidDriverAndPlainUser() {
        // Three accounts in turn: a driver who owes the deposit, a driver who has paid it, and a
        // plain signed-in user; each launch and home() replaces the previous home screen.
        approvedDriver(DRIVER);
        launch();
        MainActivity m = home();
        assertGated(m);
        // Pausing and resuming checks that the home screen applies the state again on resume, not
        // only when it is created.
        home.pause().resume();
        assertGated(m);

        depositPaid(approvedDriver("13700000002"));
        launch();
        m = home();
        assertOrderTabs(m);
        home.pause().resume();
        assertOrderTabs(m);

        // An account that is signed in but not a driver sees only the first page, with no tabs and
        // no recharge panel.
        signedIn("13700000003", "123456");
        launch();
        m = home();
        assertFirstPageOnly(m);
        home.pause().resume();
        assertFirstPageOnly(m);
    }

    @Test
    public void wechatDepositSendsNothingWithoutWechatClosesAndTheGateStays() {
        approvedDriver(DRIVER);
        launch();
        MainActivity m = home();
        assertGated(m);
        SepositActivity deposit = payDeposit(m);
        // The wechat option of the pay popup.
        click(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.wechat);
        waitUntil("the deposit screen closes", deposit::isFinishing);
        // Without WeChat, no screen is started and no broadcast goes to the WeChat package; the
        // deposit screen just closes.
        assertNull(nextStarted());
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) assertFalse(sent.toString(), sent.toString().contains("com.tencent.mm"));
        assertFalse(server.account(DRIVER).getBooleanValue("OrSeposit"));
        // The gate stays after resuming, because the server still shows no deposit.
        home.resume();
        assertGated(m);
    }

    @Test
    public void alipayDepositFailsUnpaidThenPaysAndTheFirstTabShowsTheOrderTabs() {
        approvedDriver(DRIVER);
        launch();
        MainActivity m = home();
        assertGated(m);
        SepositActivity deposit = payDeposit(m);
        click(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.alipay);
        waitForToast("支付失败");
        // A failed Alipay payment keeps the deposit screen open, so the driver can try again.
        assertFalse(deposit.isFinishing());
        assertFalse(server.account(DRIVER).getBooleanValue("OrSeposit"));

        alipayPays();
        // Submitting again opens a new pay popup for the second attempt.
        click(deposit, R.id.submit);
        click(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.alipay);
        waitForToast("支付成功");
        PaySuccessActivity paid = follow(PaySuccessActivity.class);
        assertTrue(deposit.isFinishing());
        assertEquals("支付成功", text(paid, R.id.title));
        assertTrue(server.account(DRIVER).getBooleanValue("OrSeposit"));
        // Waits until the app's own stored account also shows the deposit as paid, not only the
        // server.
        waitUntil("the account is reloaded", () -> Constant.userInfoEnerty.getUserInfo().isOrSeposit());
        click(paid, R.id.submit);
        assertTrue(paid.isFinishing());
        // Resuming the home screen after the success screen must replace the gate with the order
        // tabs.
        home.resume();
        assertOrderTabs(m);
    }

    @Test
    public void depositRefundFromTheDepositMarkPutsTheAccountBehindTheGate() {
        depositPaid(approvedDriver(DRIVER));
        launch();
        MainActivity m = home();
        assertOrderTabs(m);
        tap(m.getWindow().getDecorView(), "个人中心");
        View mark = m.findViewById(R.id.bao);
        waitUntil("the deposit mark shows", mark::isShown);
        // The deposit mark opens the deposit screen in refund mode: the same 500.00 amount, with
        // the submit button labelled for a withdrawal.
        mark.performClick();
        // The home screen is paused by hand, as the system would do when the deposit screen covers
        // it.
        home.pause();
        SepositActivity refund = follow(SepositActivity.class);
        assertEquals("¥500.00", text(refund, R.id.money));
        assertEquals("提现", text(refund, R.id.submit));
        click(refund, R.id.submit);
        waitUntil("the deposit screen closes", refund::isFinishing);
        assertFalse(server.account(DRIVER).getBooleanValue("OrSeposit"));
        home.resume();
        assertGated(m);
        // After the refund, both the gate and the hidden deposit mark must follow from the
        // reloaded account.
        waitUntil("the deposit mark hides", () -> !mark.isShown());
    }

    @Test
    public void withdrawPartOfTheBalanceToABankCard() {
        earningDriver();
        launch();
        MainActivity m = home();
        // The starting balance of 36.00 comes from the order that earningDriver finished.
        UserMoneyActivity wallet = wallet(m, R.id.withdraw, "36.00");
        type(wallet, R.id.inputmoney, "10");
        click(wallet, R.id.bank);
        // Choosing the bank option switches the form to a card number and a holder name.
        type(wallet, R.id.number, "6222020200112233");
        type(wallet, R.id.name, "李师傅");
        click(wallet, R.id.submit);
        waitForToast("提现申请已提交");
        // 36.00 minus the 10 withdrawn leaves 26.00 on the server.
        assertEquals("26.00", server.account(DRIVER).getString("Money"));
        ListView list = wallet.findViewById(R.id.billlist);
        waitUntil("the withdrawal is listed", () -> list.getAdapter().getCount() == 1);
        // A row shows the account type label and then the account number.
        assertEquals("银行卡 6222020200112233", row(list, 0, R.id.account));
        assertEquals("¥10.00", row(list, 0, R.id.money));
        // The amount field is cleared after a successful submit.
        assertEquals("", text(wallet, R.id.inputmoney));
        wallet.onBackPressed();
        assertTrue(wallet.isFinishing());
        home.resume();
        // The balance shown in the personal centre is the money view next to the withdraw entry,
        // under the same parent.
        TextView balance = ((View) m.findViewById(R.id.withdraw).getParent()).findViewById(R.id.money);
        waitUntil("the personal centre shows the lower balance", () -> "26.00".equals(balance.getText().toString()));
    }

    @Test
    public void withdrawFormChecksInOrder() {
        earningDriver();
        launch();
        UserMoneyActivity wallet = wallet(home(), R.id.withdraw, "36.00");
        click(wallet, R.id.submit);
        waitForToast("请输入提现金额");
        type(wallet, R.id.inputmoney, "36.01");
        click(wallet, R.id.submit);
        waitForToast("输入金额错误");
        type(wallet, R.id.inputmoney, "36");
        click(wallet, R.id.submit);
        waitForToast("输入收款账号");
        type(wallet, R.id.number, "13700000001");
        click(wallet, R.id.submit);
        waitForToast("输入收款人姓名");
        // Gives any request time to run; the balance must be unchanged and no refund recorded on
        // the server.
        settle();
        assertEquals("36.00", server.account(DRIVER).getString("Money"));
        assertTrue(server.account(DRIVER).getJSONArray("Refunds").isEmpty());
    }

    @Test
    public void withdrawalHistoryPagesWithLoadMore() {
        withdrawnElevenTimes(earningDriver());
        launch();
        // The balance is 36.00 minus eleven withdrawals of 1.00, i.e. 25.00.
        UserMoneyActivity wallet = wallet(home(), R.id.withdraw, "25.00");
        tap(wallet.getWindow().getDecorView(), "提现记录");
        withdrawhistroy history = follow(withdrawhistroy.class);
        assertEquals("提现记录", text(history, R.id.title));
        ListView list = history.findViewById(R.id.billlist);
        // Pages hold 10 records with the newest first, so acc11 is row 0 and acc1 is the single
        // row of page 2, at index 10.
        waitUntil("the first page is listed", () -> list.getAdapter().getCount() == 10);
        assertEquals("支付宝 acc11", row(list, 0, R.id.account));
        scrollToEnd(list);
        waitUntil("the second page is added", () -> list.getAdapter().getCount() == 11);
        assertEquals("支付宝 acc1", row(list, 10, R.id.account));
        assertEquals("¥1.00", row(list, 10, R.id.money));
        scrollToEnd(list);
        // A third scroll finds no more records, shows the toast and leaves the count at 11.
        waitForToast("没有更多了");
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void withdrawalHistoryAfterAFailedRefreshListsNoRecordTwice() {
        withdrawnElevenTimes(earningDriver());
        launch();
        UserMoneyActivity wallet = wallet(home(), R.id.withdraw, "25.00");
        tap(wallet.getWindow().getDecorView(), "提现记录");
        ListView list = follow(withdrawhistroy.class).findViewById(R.id.billlist);
        waitUntil("the first page is listed", () -> list.getAdapter().getCount() == 10);
        // The refresh fails while offline, so the list still holds page 1.
        offline(() -> pull((View) list.getParent()));
        waitForToast("网络连接失败，请检查网络后重试");
        // Loading more must then fetch page 2, which gives 10 + 1 = 11 rows with none of page 1
        // repeated.
        toTheEnd(list);
        assertEquals("page 2 follows page 1", 11, list.getAdapter().getCount());
    }

    @Test
    public void walletRequestsThatFailAfterTheDriverLeftAreDropped() {
        earningDriver();
        launch();
        MainActivity m = home();
        tap(m.getWindow().getDecorView(), "个人中心");
        click(m, R.id.bill);
        // The wallet is destroyed while its requests are still unanswered; the test passes only if
        // delivering their late failures during settle throws nothing.
        unanswered(() -> followed(UserMoneyActivity.class).pause().stop().destroy());
        settle();
    }

    @Test
    public void moneyRecordsPagedAndOpenTheOrderOrTheRecordDetail() {
        withdrawnElevenTimes(earningDriver());
        launch();
        // Opened through the bill entry this time; the balance is again 25.00.
        UserMoneyActivity wallet = wallet(home(), R.id.bill, "25.00");
        tap(wallet.getWindow().getDecorView(), "收支明细");
        ListView list = wallet.findViewById(R.id.list);
        waitUntil("the first page of records is listed", () -> list.getAdapter().getCount() == 10);
        // The newest record, the last 1.00 withdrawal, comes first as -1.00.
        assertEquals("-1.00", row(list, 0, R.id.money));
        shadowOf(list).performItemClick(0);
        // Clicking a withdrawal record opens the record detail screen, while an order income
        // record opens the order, as shown below.
        BothEndsMeetActivity detail = follow(BothEndsMeetActivity.class);
        waitUntil("the record's detail shows", () -> "司机提现".equals(text(detail, R.id.type)));
        assertEquals("-1.00", text(detail, R.id.money));
        assertEquals("提现到支付宝 acc11", text(detail, R.id.remark));

        scrollToEnd(list);
        // Twelve records: eleven withdrawals plus the 36.00 income of the finished order, which is
        // the oldest and so last, at index 11.
        waitUntil("the second page is added", () -> list.getAdapter().getCount() == 12);
        assertEquals("订单收入", row(list, 11, R.id.type));
        assertEquals("+36.00", row(list, 11, R.id.money));
        shadowOf(list).performItemClick(11);
        OrderInfoActivity order = follow(OrderInfoActivity.class);
        waitUntil("the order shows", () -> "订单已完成".equals(text(order, R.id.orderstat)));
        assertEquals("202406010001", text(order, R.id.ordernumber));
    }

    @Test
    public void aSecondScrollWhileRecordsLoadAsksForNoFurtherPage() {
        // Two rounds of eleven withdrawals leave 36.00 - 22.00 = 14.00 and give 23 records: pages
        // of 10, 10 and 3.
        String token = earningDriver();
        withdrawnElevenTimes(token);
        withdrawnElevenTimes(token);
        launch();
        UserMoneyActivity wallet = wallet(home(), R.id.bill, "14.00");
        tap(wallet.getWindow().getDecorView(), "收支明细");
        ListView tab = wallet.findViewById(R.id.list);
        // The same paging is checked both on the wallet's records tab and on the standalone
        // records screen.
        ListView screen = start(BothEndsMeet.class).findViewById(R.id.list);
        for (ListView list : new ListView[]{tab, screen}) {
            waitUntil("the first page of records is listed", () -> list.getAdapter().getCount() == 10);
            // While responses are held back, both scrolls happen before page 2 arrives; the count
            // of exactly 20 after settle shows that only one extra page was requested.
            held(() -> {
                scrollToEnd(list);
                scrollToEnd(list);
            });
            waitUntil("the second page is added", () -> list.getAdapter().getCount() >= 20);
            settle();
            assertEquals(20, list.getAdapter().getCount());
            scrollToEnd(list);
            // The third page adds the last three records, ending with the order income at index
            // 22.
            waitUntil("the third page is added", () -> list.getAdapter().getCount() == 23);
            assertEquals("+36.00", row(list, 22, R.id.money));
        }
    }

    /** Follows the app to the home screen, kept so that it can be paused and resumed as the system would. */
    private MainActivity home() {
        // Before a new home screen is followed, pending work is allowed to finish and the previous
        // one is paused and stopped, as happens when a new screen covers it.
        if (home != null) {
            settle();
            home.pause().stop();
        }
        home = followed(MainActivity.class);
        return home.get();
    }

    /**
     * An owing driver is gated: the recharge panel shows, the waiting tab explains why, the tabs
     * are gone, the pager does not swipe and the order list is empty.
     */
    private void assertGated(MainActivity m) {
        waitUntil("the recharge panel shows", () -> m.findViewById(R.id.recarge_layout).isShown());
        waitUntil("the waiting tab says why", () -> find(m.getWindow().getDecorView(), "未缴纳保证金，无法接单"));
        assertEquals(View.GONE, m.findViewById(R.id.comtab).getVisibility());
        assertFalse(swipes(m));
        assertEquals(0, ((ListView) m.findViewById(R.id.orderlist)).getAdapter().getCount());
    }

    /**
     * A paid driver sees four order tabs, a pager that swipes and a first page of 10 waiting
     * orders.
     */
    private void assertOrderTabs(MainActivity m) {
        TabLayout tabs = m.findViewById(R.id.comtab);
        waitUntil("the order tabs show", () -> tabs.isShown() && tabs.getTabCount() == 4);
        assertEquals(View.GONE, m.findViewById(R.id.recarge_layout).getVisibility());
        assertTrue(swipes(m));
        String[] titles = {"待接单", "服务中", "已完成", "已评论"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTabAt(i).getText());
        ListView orders = m.findViewById(R.id.orderlist);
        waitUntil("the waiting orders are listed", () -> orders.isShown() && orders.getAdapter().getCount() == 10);
    }

    /**
     * A plain user has no tabs, no recharge panel and no swipe, and is offered the option to apply
     * to become a driver.
     */
    private void assertFirstPageOnly(MainActivity m) {
        View tabs = m.findViewById(R.id.comtab);
        waitUntil("the tabs hide for a plain user", () -> tabs.getVisibility() == View.GONE);
        assertEquals(View.GONE, m.findViewById(R.id.recarge_layout).getVisibility());
        assertFalse(swipes(m));
        assertNotNull(find(m.getWindow().getDecorView(), "申请成为司机"));
    }

    /** Whether the order pager takes a finger's swipe. */
    private static boolean swipes(MainActivity m) {
        // Sends one ACTION_DOWN at (10, 10); the result is whether the pager consumes it.
        return m.findViewById(R.id.comtypepage).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /** The recharge button, then the deposit screen's button: the pay popup is up. */
    private SepositActivity payDeposit(MainActivity m) {
        click(m, R.id.recarge);
        // The home screen is paused, as the system would do once the deposit screen covers it.
        home.pause();
        SepositActivity deposit = follow(SepositActivity.class);
        assertEquals("¥500.00", text(deposit, R.id.money));
        click(deposit, R.id.submit);
        return deposit;
    }

    /** Personal centre, then its withdraw or bill entry: the wallet, its balance loaded. */
    private UserMoneyActivity wallet(MainActivity m, int entry, String balance) {
        tap(m.getWindow().getDecorView(), "个人中心");
        click(m, entry);
        // Pauses the home screen for the same reason as in payDeposit.
        home.pause();
        UserMoneyActivity wallet = follow(UserMoneyActivity.class);
        waitUntil("the balance shows", () -> balance.equals(text(wallet, R.id.money)));
        return wallet;
    }

    /** A paid driver who has taken and finished the 36.00 waiting order, as the order screens do it. */
    private String earningDriver() {
        String token = approvedDriver(DRIVER);
        depositPaid(token);
        // Taking and then finishing the waiting order credits its fare of 36.00; each call must
        // answer with Status 1.
        for (String step : new String[]{"Order/TakingOrder", "Order/FinshOrder"}) {
            assertEquals(1, (int) call(step + "?orderNumber=202406010001", token).getInteger("Status"));
        }
        return token;
    }

    /** Withdrawals of 1.00 to Alipay accounts acc1..acc11, as the withdraw screen sends them. */
    private void withdrawnElevenTimes(String token) {
        for (int i = 1; i <= 11; i++) {
            // cardType=2 is the type that the history lists under the Alipay label, and each
            // withdrawal moves 1.00.
            assertEquals(1, (int) call("Driver/SubmitRefund?Money=1&cardNumber=acc" + i + "&trueName=li&cardType=2", token).getInteger("Status"));
        }
    }

    /**
     * Builds the row at position fresh from the adapter, so it works for rows that are scrolled
     * off screen.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
