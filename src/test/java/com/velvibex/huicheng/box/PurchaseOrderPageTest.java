/*
 * Drives the purchase-order page end to end. Each test logs in a newly registered phone user
 * against the test backend server, adds orders through UserRemoteDataSource, opens the page
 * through RouterProxy and reads the cards its RecyclerView lays out. setUp must run before
 * openOrders. openOrders must run before card or any check on list, because openOrders is what
 * assigns that field.
 */
package com.velvibex.huicheng.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.velvibex.baselibrary.data.TestBackend;
import com.velvibex.baselibrary.data.model.http.AddOrderResp;
import com.velvibex.baselibrary.data.model.http.GetVerifyCodeResp;
import com.velvibex.baselibrary.data.model.http.LoginResp;
import com.velvibex.baselibrary.data.remote.UserRemoteDataSource;
import com.velvibex.baselibrary.data.repo.UserRepository;
import com.velvibex.baselibrary.login.MobileLogin;
import com.velvibex.baselibrary.router.RouterProxy;
import com.velvibex.baselibrary.viewmodel.PurchaseOrderViewModel;
import com.velvibex.huicheng.box.activity.PurchaseOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;

/** /page/purchase_order opened through the router while logged in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp")
public class PurchaseOrderPageTest {
    private BackendServer server;
    private LoginResp user;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.setUp();
        RouterProxy.INSTANCE.init(RuntimeEnvironment.getApplication());
        FreshProcessKt.freshProcess();
        // The number varies with the clock, so each setUp is likely to register a user the server
        // has not seen.
        String phone = "139" + System.nanoTime() % 100_000_000L;
        // A code is requested first; the server then reports it through codeFor, so the login
        // below uses the code it issued.
        TestBackend.<GetVerifyCodeResp>call(cb -> UserRepository.INSTANCE.getVerifyCode(phone, "86", cb));
        user = TestBackend.<LoginResp>call(cb -> UserRepository.INSTANCE.login(new MobileLogin(phone, server.codeFor(phone), "86"), false, cb)).resp;
    }

    /** Starts a route as the app does and opens the activity it started; the router drops a start within 500 ms of the last. */
    static <T extends Activity> T start(String path, Class<T> cls) throws InterruptedException {
        // The extra 10 ms keeps this start clear of the router's window after a start made by the
        // previous test.
        Thread.sleep(510);
        RouterProxy.INSTANCE.start(path, new HashMap<>(), null, -1);
        // The router starts activities from the application, so the intent is read from the
        // application's shadow. Building the activity with that intent keeps its extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private PurchaseOrderViewModel openOrders() throws InterruptedException {
        FragmentActivity page = start("/page/purchase_order", PurchaseOrderActivity.class);
        list = page.findViewById(R.id.order_listview);
        // ViewModelProvider returns the instance already held in the fragment's store, so the test
        // watches the LiveData the page fills.
        Fragment fragment = page.getSupportFragmentManager().getFragments().get(0);
        PurchaseOrderViewModel vm = new ViewModelProvider(fragment).get(PurchaseOrderViewModel.class);
        // The load answers asynchronously; a null value means no answer yet. Both a loaded and a
        // failed load set a value.
        TestBackend.waitUntil(() -> vm.getOrderList().getValue() != null);
        return vm;
    }

    private void addOrder(String scanCode, String payType, String money) {
        TestBackend.<AddOrderResp>call(cb -> new UserRemoteDataSource().addOrder(user.getUsername(), payType, "1", money, scanCode, cb));
    }

    private View card(String orderId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // Cards are matched by the scan code shown in pay_time1, not by position, so the
            // list's order does not matter.
            if (orderId.equals(text(card, R.id.pay_time1))) return card;
        }
        throw new AssertionError("no card for " + orderId);
    }

    /** The latest toast's text; blankj's toast shows it in its own view. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // Without a custom view, the shadow's recorded text is used; with one, the text comes from
        // its android.R.id.message TextView.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void twoOrdersShowAsCardsWithThePaidBadgeOnOne() throws Exception {
        String paid = "SC-PAID-" + System.nanoTime(), open = "SC-OPEN-" + System.nanoTime();
        addOrder(paid, "13", "30");
        addOrder(open, "7", "12.345");
        // Only the first order is marked paid, so exactly one card should show the badge.
        server.markPaid(paid);
        openOrders();
        assertEquals(2, list.getChildCount());

        View paidCard = card(paid);
        // Money is shown with two decimals, so "30" becomes 30.00.
        assertEquals("￥30.00", text(paidCard, R.id.price));
        assertEquals("微信支付", text(paidCard, R.id.pay_type));
        assertEquals(View.VISIBLE, paidCard.findViewById(R.id.pay_status).getVisibility());

        View openCard = card(open);
        // "12.345" becomes 12.35, so the price is rounded, not cut off.
        assertEquals("￥12.35", text(openCard, R.id.price));
        assertEquals("待支付", text(openCard, R.id.pay_type));
        assertEquals(View.INVISIBLE, openCard.findViewById(R.id.pay_status).getVisibility());
    }

    @Test
    public void noOrdersGiveAnEmptyListAndAFailedLoadShowsItsMessage() throws Exception {
        PurchaseOrderViewModel vm = openOrders();
        assertEquals(0, vm.getOrderList().getValue().getList().size());
        assertEquals(0, list.getAdapter().getItemCount());

        // One reply to the order-list request is dropped, so only this second opening fails.
        server.dropReplies("order/getuserorderlist", 1);
        vm = openOrders();
        // A failed load still sets a value, with a null list and the error text, which is why
        // openOrders' wait returns.
        assertNull(vm.getOrderList().getValue().getList());
        assertEquals("网络连接失败，请稍后再试", vm.getOrderList().getValue().getMsg());
        assertEquals("网络连接失败，请稍后再试", toastText());
    }
}
