/*
 * Drives the UserRepository singleton against the test backend: login, the masked display name,
 * restoring the session at a new start, and card payment with order polling and the Room table of
 * unconfirmed orders. INSTANCE, its session and BillingService.CARD keep state between tests, so
 * setUp clears the session and deletes every order left in the table, and tearDown resets the card
 * answer to unpaid. newStart imitates a restart by clearing the static session fields through
 * reflection and running the private start-up order check.
 */
package com.velvibex.baselibrary.data.repo;

import static com.velvibex.baselibrary.data.TestBackend.call;
import static com.velvibex.baselibrary.data.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.SPStaticUtils;
import com.velvibex.baselibrary.data.TestBackend;
import com.velvibex.baselibrary.data.TestBackend.Result;
import com.velvibex.baselibrary.data.model.http.AddOrderResp;
import com.velvibex.baselibrary.data.model.http.GetVerifyCodeResp;
import com.velvibex.baselibrary.data.model.http.LoginResp;
import com.velvibex.baselibrary.data.model.web.AppPayArguments;
import com.velvibex.baselibrary.data.source.local.UserLocalDataSource;
import com.velvibex.baselibrary.db.UserOrderBean;
import com.velvibex.baselibrary.login.MobileLogin;
import com.velvibex.baselibrary.pay.PayCallbackParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRepositoryTest {
    private BackendServer server;
    private UserRepository repo;
    private UserLocalDataSource local;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.setUp();
        // INSTANCE is shared by every test, so a session left by the previous test is cleared
        // here.
        repo = UserRepository.INSTANCE;
        repo.setLoginResp(null);
        repo.setUserInfo(null);
        local = new UserLocalDataSource();
        // Deletes the orders earlier tests left, so order counts start from an empty list.
        for (UserOrderBean order : local.getUnSuccessOrderList()) local.deleteOrder(order);
    }

    @After
    public void tearDown() {
        BillingService.CARD.answerPaid(false);
        repo.setLoginResp(null);
        repo.setUserInfo(null);
    }

    /** What a new start of the app finds: no session in memory, and the start's order check run. */
    private static void newStart() throws Exception {
        // field.set(null, ...) works because these fields are static; clearing them directly skips
        // the setters, so only the in-memory copy is lost and the repository has to restore the
        // session itself.
        for (String name : new String[]{"loginResp", "userInfo"}) {
            Field field = UserRepository.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // checkUnSuccessOrderStatus is private, so it is called through reflection on INSTANCE.
        Method check = UserRepository.class.getDeclaredMethod("checkUnSuccessOrderStatus");
        check.setAccessible(true);
        check.invoke(UserRepository.INSTANCE);
    }

    private Result<LoginResp> login(String phone, boolean rightCode) {
        TestBackend.<GetVerifyCodeResp>call(cb -> repo.getVerifyCode(phone, "86", cb));
        String code = server.codeFor(phone);
        // Same choice as in the data-source test: "11111" if the issued code is "00000", otherwise
        // "00000".
        String sent = rightCode ? code : ("00000".equals(code) ? "11111" : "00000");
        return call(cb -> repo.login(new MobileLogin(phone, sent, "86"), false, cb));
    }

    /** Orders through the repository, then pays by card; the server marks it paid if asked. */
    private PayCallbackParams pay(String productId, String scanCode, boolean paidOnServer) {
        Result<AddOrderResp> order = call(cb -> repo.addOrder("12", productId, "30", scanCode, cb));
        assertEquals(scanCode, order.resp.getScanCode());
        if (paidOnServer) server.markPaid(scanCode);
        AppPayArguments args = new AppPayArguments();
        args.setPayType(12);
        args.setMoney("30");
        args.setProductId(productId);
        args.setScanCode(scanCode);
        AtomicReference<PayCallbackParams> result = new AtomicReference<>();
        // doPay takes a Kotlin function returning Unit, so the Java lambda returns Unit.INSTANCE.
        repo.doPay(RuntimeEnvironment.getApplication(), args, p -> {
            result.set(p);
            return kotlin.Unit.INSTANCE;
        });
        // doPay answers asynchronously, so the test waits until the callback has set a result.
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void loginIsStoredLoadsUserInfoAndIsRestoredAtANewStart() throws Exception {
        Result<LoginResp> r = login("13900000011", true);
        // The verify-code count reads 59 once the code request and the login have returned.
        assertEquals(Integer.valueOf(59), repo.getVerifyCodeCount().getValue());
        assertNull(r.error);
        assertTrue(repo.isLoggedIn());
        // The middle four digits are masked: "13900000011" keeps "139" and "0011" and becomes
        // "139****0011".
        assertEquals("139****0011", repo.getLoginResp().getDisplayName());
        // User info is loaded after login without the caller waiting for it, hence the wait.
        waitUntil(() -> repo.getUserInfo() != null);
        assertEquals(1, repo.getUserInfo().getLoginTimes());

        // After the restart the session and user info are back with the token the login returned.
        newStart();
        assertTrue(repo.isLoggedIn());
        assertEquals(r.resp.getToken(), repo.getLoginResp().getToken());
        assertEquals(1, repo.getUserInfo().getLoginTimes());
    }

    @Test
    public void aPhoneTooShortToMaskIsShownWhole() {
        // A six-digit phone is shown unchanged instead of masked.
        Result<LoginResp> r = login("912345", true);
        assertNull(r.error);
        assertEquals("912345", repo.getLoginResp().getDisplayName());
        // the user info the login asks for, before the next test
        waitUntil(() -> repo.getUserInfo() != null);
    }

    @Test
    public void wrongCodeFailsWithTheServersMessageAndStoresNothing() {
        Result<LoginResp> r = login("13900000012", false);
        assertEquals("验证码错误", r.error.getMessage());
        assertFalse(repo.isLoggedIn());
        // A failed login leaves the "login_resp" preference empty.
        assertEquals("", SPStaticUtils.getString("login_resp", ""));
    }

    @Test
    public void unpaidOrderIsKeptInRoomAndVerifiedAgainAtTheNextStart() throws Exception {
        login("13900000013", true);
        // the card billing stand-in answers unpaid: nothing is kept
        PayCallbackParams unpaid = pay("P-UNPAID", "SC-UNPAID", false);
        // An unpaid answer gives code -1, and no order is kept.
        assertEquals(Integer.valueOf(-1), unpaid.getCode());
        assertTrue(local.getUnSuccessOrderList().isEmpty());

        // paid at the billing service, but the backend has not seen it: polled, then kept
        BillingService.CARD.answerPaid(true);
        int polls = server.requests("order/getorderstatus");
        pay("P-KEEP", "SC-KEEP", false);
        // With the billing side paid but the backend still pending, the order status is polled
        // five times before the order is kept.
        assertEquals(5, server.requests("order/getorderstatus") - polls);
        List<UserOrderBean> kept = local.getUnSuccessOrderList();
        assertEquals(1, kept.size());
        assertEquals("SC-KEEP", kept.get(0).orderId);
        // The kept order carries status 1 and the scan code as its orderId.
        assertEquals(1, kept.get(0).status);

        int verifies = server.requests("order/verifyconfirm");
        newStart();
        // The start-up check sends a verify request for the kept order, then raises its retryCount
        // from 0 to 1.
        waitUntil(() -> server.requests("order/verifyconfirm") > verifies);
        waitUntil(() -> local.getUnSuccessOrderList().get(0).retryCount == 1);
    }

    @Test
    public void orderMarkedPaidOnTheServerEndsPaid() {
        login("13900000014", true);
        BillingService.CARD.answerPaid(true);
        int polls = server.requests("order/getorderstatus");
        // Code 0 after a single poll, because the server had already marked the order paid;
        // nothing is kept.
        assertEquals(Integer.valueOf(0), pay("P-PAID", "SC-PAID", true).getCode());
        assertEquals(1, server.requests("order/getorderstatus") - polls);
        assertTrue(local.getUnSuccessOrderList().isEmpty());

        AtomicReference<PayCallbackParams> status = new AtomicReference<>();
        // A later status query for the same order also reports code 0.
        repo.getOrderStatus("SC-PAID", p -> {
            status.set(p);
            return kotlin.Unit.INSTANCE;
        });
        waitUntil(() -> status.get() != null);
        assertEquals(Integer.valueOf(0), status.get().getCode());
    }
}
