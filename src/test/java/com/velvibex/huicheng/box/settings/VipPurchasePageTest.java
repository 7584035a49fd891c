/*
 * Logs a user in against the backend in setUp (init config, verification code, login). It then
 * opens VipPurchaseActivity through its route for a result. The page is laid out at 960x540 before
 * the first order's reply arrives. The test takes the VipPurchaseViewModel from the page's first
 * fragment and waits for the preselected product's QR code. scanCode() takes the order's code from
 * the end of that QR url; the server's markPaid and closeOrder take the same code. poll() advances
 * the main looper so one status poll goes out, then waits for the reply to be handled. The tests
 * cover the listing, a new order on product change, and the paid and closed outcomes of polling.
 */
package com.velvibex.huicheng.box.settings;

import static com.velvibex.huicheng.box.PurchaseOrderPageTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velvibex.baselibrary.data.TestBackend;
import com.velvibex.baselibrary.data.TestBackend.Result;
import com.velvibex.baselibrary.data.model.http.GetVerifyCodeResp;
import com.velvibex.baselibrary.data.model.http.InitConfigResp;
import com.velvibex.baselibrary.data.model.http.LoginResp;
import com.velvibex.baselibrary.data.repo.InitRepository;
import com.velvibex.baselibrary.data.repo.UserRepository;
import com.velvibex.baselibrary.login.MobileLogin;
import com.velvibex.baselibrary.viewmodel.QrCode;
import com.velvibex.baselibrary.viewmodel.VipPurchaseViewModel;
import com.velvibex.huicheng.box.R;
import com.velvibex.huicheng.box.activity.VipPurchaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.BackendServer;

/** The VIP purchase page, opened from its route by a logged-in user, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-mdpi")
public class VipPurchasePageTest {
    /**
     * Backend used for the verification code, request counts and order state.
     */
    private BackendServer server;
    private VipPurchaseActivity page;
    /**
     * The same instance the page's fragment uses, read after setUp for QR and selection state.
     */
    private VipPurchaseViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // The init config must load without error, because the page lists the products and pay
        // types it holds.
        assertNull(TestBackend.<InitConfigResp>call(cb -> InitRepository.getInstance().requestInitConfig(cb)).error);
        String phone = "13900000001";
        // Asks the backend to issue a code for this phone, so codeFor can return it on the next
        // line.
        TestBackend.<GetVerifyCodeResp>call(cb -> UserRepository.INSTANCE.getVerifyCode(phone, "86", cb));
        Result<LoginResp> login = TestBackend.call(cb ->
                UserRepository.INSTANCE.login(new MobileLogin(phone, server.codeFor(phone), "86"), false, cb));
        assertNull(login.error);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A request code of 7 makes this a start for result, so the intent is read from the
        // for-result queue.
        ARouter.getInstance().build("/page/vip_purchase").navigation(caller, 7);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<VipPurchaseActivity> controller =
                Robolectric.buildActivity(VipPurchaseActivity.class, intent).create().start().postCreate(null).resume();
        page = controller.get();
        // laid out before the first order's reply comes in, as on a device, where the network is
        // slower than the first frame: the local QR code takes the view's size
        View screen = page.getWindow().getDecorView();
        // Exactly 960x540, matching the qualifiers, so the QR view has a real size when the code
        // is drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 960, 540);
        controller.visible();
        // The page's first fragment owns the view model.
        Fragment fragment = page.getSupportFragmentManager().getFragments().get(0);
        // ViewModelProvider returns the instance already stored for the fragment, rather than a
        // new one, if the fragment created it there.
        viewModel = new ViewModelProvider(fragment).get(VipPurchaseViewModel.class);
        // the preselected product's order and its QR code
        TestBackend.waitUntil(() -> viewModel.getQrCodeUrl().getValue() != null);
    }

    private String text(RecyclerView list, int position, int id) {
        // Reads a row by child position, which works because every row is laid out at this screen
        // size.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private String scanCode() {
        String url = viewModel.getQrCodeUrl().getValue().getQrCodeUrl();
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Runs one round of the order status polling and waits for its answer. */
    private void poll() {
        // The count before this round; the wait below ends once the server has seen one more
        // status request.
        int before = server.requests("order/getorderstatus");
        // Three seconds of looper time is enough for the poll timer to send its next request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestBackend.waitUntil(() -> server.requests("order/getorderstatus") > before);
        // the reply's callback comes back through the main looper
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of idling with 10 ms sleeps give the reply about half a second of real
            // time to post back and be handled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void listsTheInitConfigAndShowsTheChosenOrdersQrCode() {
        RecyclerView products = page.findViewById(R.id.product_listview);
        RecyclerView payTypes = page.findViewById(R.id.pay_type_listview);
        // Two products are listed; the one at position 1 is 年卡 at ￥298.
        assertEquals(2, products.getChildCount());
        assertEquals("年卡", text(products, 1, R.id.name));
        assertEquals("￥298", text(products, 1, R.id.price));
        // the Dangbei channel's own scan pay is left out elsewhere
        assertEquals(2, payTypes.getChildCount());
        assertEquals("支付宝", text(payTypes, 1, R.id.pay_name));
        assertEquals("账号：" + UserRepository.INSTANCE.getLoginResp().getDisplayName(),
                ((TextView) page.findViewById(R.id.account)).getText().toString());

        String first = scanCode();
        // The minus one makes the check below read 2 for the preselected order plus the new one.
        // For example, 1 order before gives 0 here, and 2 orders after gives 2 - 0 = 2.
        int orders = server.requests("order/addorder") - 1;
        products.getChildAt(1).performClick();
        // A new order comes with a new QR code, so this waits for the code to change.
        TestBackend.waitUntil(() -> !scanCode().equals(first));
        assertEquals(2, server.requests("order/addorder") - orders);
        QrCode qr = viewModel.getQrCodeUrl().getValue();
        // The bitmap is drawn locally, using the size of the QR view that setUp laid out.
        assertTrue(qr.getNeedCreateQrBitmapLocal());
        View qrView = page.findViewById(R.id.qr_code);
        assertEquals(View.VISIBLE, qrView.getVisibility());
        assertNotNull(((android.widget.ImageView) qrView).getDrawable());
        // The clicked product, at position 1, becomes the selection.
        assertEquals(1, viewModel.getSelectProductPos());
    }

    @Test
    public void paidOrderShowsSuccessAndFinishesWithOkAfterThreeSeconds() {
        // The first poll sees the order unpaid.
        poll();
        // left unpaid, nothing changes
        assertEquals(View.GONE, page.findViewById(R.id.pay_success).getVisibility());
        assertFalse(page.isFinishing());

        // Marks the order behind the current QR code as paid, so the next poll sees it.
        server.markPaid(scanCode());
        poll();
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay_success).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.pay_layout).getVisibility());
        // The result is set as soon as the payment succeeds, but the page finishes only three
        // seconds later.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page.isFinishing());
    }

    @Test
    public void closedOrderShowsTheServersMessage() {
        server.closeOrder(scanCode(), "订单已关闭");
        poll();
        assertEquals("订单已关闭", toastText());
        // After the server closes the order, the QR code's status reads 3 and the success view
        // stays hidden.
        assertEquals(3, viewModel.getQrCodeUrl().getValue().getStatus());
        assertEquals(View.GONE, page.findViewById(R.id.pay_success).getVisibility());
    }
}
