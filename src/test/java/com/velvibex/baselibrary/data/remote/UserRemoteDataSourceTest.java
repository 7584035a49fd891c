/*
 * Drives UserRemoteDataSource against the in-process backend from TestBackend.setUp, turning each
 * callback-style call into a Result that holds either a response or an error. Login-based tests
 * first ask for a verify code so the server has a code to hand back through codeFor, then reuse
 * the returned user id, username and token for later calls. Parser tests feed bodies straight into
 * a callback's onResponse, so malformed replies are checked without the server sending them. Retry
 * and polling tests count the server's requests before and after, so traffic from earlier calls
 * does not skew the counts.
 */
package com.velvibex.baselibrary.data.remote;

import static com.velvibex.baselibrary.data.TestBackend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import com.velvibex.baselibrary.data.TestBackend;
import com.velvibex.baselibrary.data.TestBackend.Result;
import com.velvibex.baselibrary.data.model.http.AddOrderResp;
import com.velvibex.baselibrary.data.model.http.ConfirmUpWindowResp;
import com.velvibex.baselibrary.data.model.http.GetOrderStatusResp;
import com.velvibex.baselibrary.data.model.http.GetUserInfoResp;
import com.velvibex.baselibrary.data.model.http.GetVerifyCodeResp;
import com.velvibex.baselibrary.data.model.http.LoginResp;
import com.velvibex.baselibrary.data.model.http.OrderListResp;
import com.velvibex.baselibrary.data.model.http.VerifyOrderResp;
import com.velvibex.baselibrary.db.HcDatabase;
import com.velvibex.baselibrary.db.UserOrderBean;
import com.velvibex.baselibrary.db.UserOrderDao;
import com.velvibex.baselibrary.login.MobileLogin;
import com.velvibex.baselibrary.net.http.ApiManager;
import com.velvibex.baselibrary.net.http.HttpException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import backend.BackendServer;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRemoteDataSourceTest {
    /**
     * The backend for this test: it hands out the issued verify codes, counts requests per path,
     * drops replies on demand and marks orders paid.
     */
    private BackendServer server;
    private UserRemoteDataSource ds;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.setUp();
        ds = new UserRemoteDataSource();
    }

    /**
     * Requests a code first, because codeFor only knows a code the server issued for this phone,
     * then logs in with that code and country code 86, failing the test on any error.
     */
    private LoginResp login(String phone) {
        // The type argument is written out because the result is discarded, so nothing else fixes
        // the call's type parameter.
        TestBackend.<GetVerifyCodeResp>call(cb -> ds.getVerifyCode(phone, "86", cb));
        Result<LoginResp> r = call(cb -> ds.login(new MobileLogin(phone, server.codeFor(phone), "86"), "", cb));
        assertNull(r.error);
        return r.resp;
    }

    /**
     * Places an order for the logged-in username and checks that the server echoes the scan code,
     * which the later tests use as the order id.
     */
    private void addOrder(LoginResp login, String scanCode) {
        Result<AddOrderResp> r = call(cb -> ds.addOrder(login.getUsername(), "13", "1", "30", scanCode, cb));
        assertEquals(scanCode, r.resp.getScanCode());
    }

    @Test
    public void verifyCodeThenLoginThenUserInfoThenOrderList() {
        LoginResp login = login("13800000001");
        // errCode 1 is the value a successful login carries in these replies.
        assertEquals(1, login.getErrCode());
        assertTrue(!login.getToken().isEmpty());
        assertEquals("13800000001", login.getBindInfo().get(0).getMobile());

        // The user id is sent as text together with the token from login; a first login reports
        // loginTimes 1.
        GetUserInfoResp info = TestBackend.<GetUserInfoResp>call(cb -> ds.getUserInfo(String.valueOf(login.getUserId()), login.getToken(), cb)).resp;
        assertEquals(1, info.isVip());
        assertEquals(1, info.getLoginTimes());

        addOrder(login, "SC-LIST");
        // The order placed just before is this fresh user's only one, so the list has one entry
        // whose orderId is the scan code.
        OrderListResp orders = TestBackend.<OrderListResp>call(cb -> ds.getUserOrderList(String.valueOf(login.getUserId()), login.getToken(), cb)).resp;
        assertEquals(1, orders.getList().size());
        assertEquals("SC-LIST", orders.getList().get(0).getOrderId());
        // Status "2" is the same value getOrderStatus returns before markPaid, which then turns it
        // into "1".
        assertEquals("2", orders.getList().get(0).getStatus());
    }

    @Test
    public void serverErrorsReachTheCallerAsItsMessage() {
        // errcode 0: the errmsg
        TestBackend.<GetVerifyCodeResp>call(cb -> ds.getVerifyCode("13800000002", "86", cb));
        // Picks a code that cannot match: if the server issued "00000" it sends "11111", otherwise
        // "00000".
        String wrong = "00000".equals(server.codeFor("13800000002")) ? "11111" : "00000";
        Result<LoginResp> r = call(cb -> ds.login(new MobileLogin("13800000002", wrong, "86"), "", cb));
        assertNull(r.resp);
        // With errcode 0 the reply's errmsg becomes the error message unchanged.
        assertEquals("验证码错误", r.error.getMessage());

        // a non-200 code with a text msg
        Result<GetUserInfoResp> r2 = call(cb -> ds.getUserInfo("10001", "bad-token", cb));
        // A code other than 200 gives an HttpException whose message is the reply's msg text.
        assertTrue(r2.error instanceof HttpException);
        assertEquals("token无效，请重新登录", r2.error.getMessage());
    }

    @Test
    public void emptyAndNonJsonBodiesFail() {
        // Each pair is a body and its expected message: an empty body and a JSON object cut off
        // after the code field map to different messages.
        String[][] cases = {{"", "返回数据为空，请稍后再试"}, {"{\"code\":200,", "返回数据异常，请稍后再试"}};
        for (String[] c : cases) {
            Result<GetUserInfoResp> r = new Result<>();
            // The body comes from Response.success rather than from the server, so only the
            // parser's handling of it is tested.
            new UserInfoParser(r).onResponse(ApiManager.getInstance().chargeApi().post("user/getuserinfo", "{}"), Response.success(c[0]));
            assertEquals(c[1], r.error.getMessage());
        }
    }

    @Test
    public void repliesThatAreNoObjectOrLackACodeFail() {
        // A JSON array, and an object whose msg is present but whose code is missing, both end
        // with the same message and no response.
        for (String body : new String[]{"[1]", "{\"msg\":{}}"}) {
            Result<GetUserInfoResp> r = new Result<>();
            new UserInfoParser(r).onResponse(ApiManager.getInstance().chargeApi().post("user/getuserinfo", "{}"), Response.success(body));
            assertNull(r.resp);
            assertEquals("返回数据错误，请稍后再试", r.error.getMessage());
        }
    }

    @Test
    public void lastChargeRetryNeedsErrcode1() {
        // errcode 2 with an errmsg: the last stage of a retrying call accepts only errcode 1, so
        // this body must become an error carrying the errmsg.
        String body = "{\"code\":200,\"msg\":{\"errcode\":2,\"errmsg\":\"处理中\"}}";
        Result<GetOrderStatusResp> r = new Result<>();
        // FinalParser is nested two levels deep, so it is built through an outer callback and a
        // SecondStage instance before onResponse is driven directly.
        new OrderStatusRetryCallback(ds, r, 3, "order/getorderstatus", "{}").new SecondStage().new FinalParser(r)
                .onResponse(ApiManager.getInstance().chargeApi().post("order/getorderstatus", "{}"), Response.success(body));
        assertNull(r.resp);
        assertEquals("处理中", r.error.getMessage());

        Result<ConfirmUpWindowResp> r2 = new Result<>();
        // ConfirmUpWindowRetryCallback is an inner class of the data source, hence ds.new; the
        // same body gives the same error.
        ds.new ConfirmUpWindowRetryCallback(r2, 3, "user/confirmupwindow", "{}").new SecondStage().new FinalParser(r2)
                .onResponse(ApiManager.getInstance().chargeApi().post("user/confirmupwindow", "{}"), Response.success(body));
        assertNull(r2.resp);
        assertEquals("处理中", r2.error.getMessage());
    }

    @Test
    public void transportFailureWithRetryCount3MakesThreeRequests() {
        // The next three replies on this path are dropped, so every attempt ends as a transport
        // failure.
        server.dropReplies("order/verifyconfirm", 3);
        int before = server.requests("order/verifyconfirm");
        UserOrderBean order = new UserOrderBean("1", 10001, 10, "30", "SC-NONE", null, "nonce", 1, 0);
        Result<VerifyOrderResp> r = call(cb -> ds.verifyOrder(order, cb));
        assertNull(r.resp);
        assertEquals("网络连接失败，请稍后再试", r.error.getMessage());
        // A retry count of 3 means three requests in total, not one request plus three retries.
        assertEquals(3, server.requests("order/verifyconfirm") - before);
    }

    @Test
    public void orderStatusIsPolledWhilePendingAndEndsPaid() {
        LoginResp login = login("13800000003");
        addOrder(login, "SC-POLL");
        int before = server.requests("order/getorderstatus");
        // While the status stays "2" the call polls up to the count of 3 and then returns the last
        // pending reply as a response, not as an error.
        GetOrderStatusResp pending = TestBackend.<GetOrderStatusResp>call(cb -> ds.getOrderStatus("SC-POLL", cb, 3)).resp;
        assertEquals("2", pending.getList().get(0).getStatus());
        assertEquals(3, server.requests("order/getorderstatus") - before);

        server.markPaid("SC-POLL");
        GetOrderStatusResp paid = TestBackend.<GetOrderStatusResp>call(cb -> ds.getOrderStatus("SC-POLL", cb, 3)).resp;
        assertEquals("1", paid.getList().get(0).getStatus());
        // Once paid, the first poll ends it: the three earlier requests plus one make 4.
        assertEquals(4, server.requests("order/getorderstatus") - before);
    }

    @Test
    public void orderSavedThroughTheDaoIsReadBackAndDeleted() {
        // Main-thread queries are allowed because the DAO is called directly on the test thread.
        HcDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), HcDatabase.class, "dao-test")
                .allowMainThreadQueries().build();
        UserOrderDao dao = db.userOrderDao();
        UserOrderBean order = new UserOrderBean("P1", 10001, 10, "30", "SC-1", "desc", "nonce", 1, 0);
        dao.insert(order);
        order.status = 2;
        dao.update(order);
        // The list compares by element equality, so the single row read back must equal the object
        // with its updated status.
        assertEquals(Collections.singletonList(order), dao.getAllOrders());
        dao.delete(order);
        assertEquals(Collections.emptyList(), dao.getAllOrders());
        db.close();
    }
}
