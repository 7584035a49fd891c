/*
 * Robolectric tests that open WebActivity with a title and url, then call the bridge object the
 * page registers as "tp2cn" directly, just as the page's script would. Each test checks one job's
 * visible effect: an activity started through the router, the page finishing, a toast, the loading
 * dialog, the callback script evaluated in the WebView, or a request reaching a proxied WeChat
 * API. setUp starts the backend and the router before each test. open() must run before js(),
 * because js() reads the webView field that open() sets. Route starts reach the application
 * asynchronously, so nextStarted() polls for the intent rather than reading it once.
 */
package com.velvibex.huicheng.box.activity;

import static com.velvibex.huicheng.box.PurchaseOrderPageTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.velvibex.baselibrary.ThirdLibRegister;
import com.velvibex.baselibrary.data.TestBackend;
import com.velvibex.baselibrary.router.RouterProxy;
import com.velvibex.baselibrary.web.Tp2cnJsBridge;
import com.velvibex.baselibrary.widget.LoadingDialog;
import com.velvibex.huicheng.box.FreshProcessKt;
import com.velvibex.huicheng.box.R;
import com.velvibex.huicheng.box.dialog.PrivacyAgreementDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The web page and the jobs its JavaScript reaches through tp2cn.execNativeFunc. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebActivityTest {
    /**
     * Backend from TestBackend.setUp; the login flow reads the verification code it issued for a
     * phone.
     */
    private BackendServer server;
    private Application app;
    /**
     * Set by open(), or by the privacy test, which builds the page from the routed intent.
     */
    private WebActivity page;
    /**
     * Set only by open(); js() needs it, so a test must call open() first.
     */
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Runs first so that every activity built later sends its requests to this server.
        server = TestBackend.setUp();
        app = RuntimeEnvironment.getApplication();
        // The bridge's openPage job and the privacy link both go through this router, so it must
        // be initialised before any page opens.
        RouterProxy.INSTANCE.init(app);
        FreshProcessKt.freshProcess();
    }

    private void open(String title, String url) {
        // "title" and "url" are the same extras the router puts on the WebActivity intents that
        // the tests below check.
        Intent intent = new Intent(app, WebActivity.class).putExtra("title", title).putExtra("url", url);
        // setup() drives the activity to resumed, so binding and its WebView exist before js()
        // looks up the interface.
        page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webView = page.binding.webView;
    }

    /** What the page's JavaScript does: tp2cn.execNativeFunc(name, args, callback). */
    private void js(String name, String args, String callback) {
        // The shadow hands back the object registered under "tp2cn". Calling execNativeFunc on it
        // runs the native side without any page script.
        Tp2cnJsBridge.JsInterface tp2cn = (Tp2cnJsBridge.JsInterface) shadowOf(webView).getJavascriptInterface("tp2cn");
        tp2cn.execNativeFunc(name, args, callback);
        // Idling the main looper runs whatever the bridge posted to the UI thread before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started; the router checks its interceptors on a pool thread first. */
    private Intent nextStarted() {
        // A one-element array lets the lambda keep the intent it saw. getNextStartedActivity
        // removes the intent from the queue, so a second read would miss it.
        Intent[] started = new Intent[1];
        TestBackend.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void privacyLinkOpensWebPageWithTitleAndUrl() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(host);
        dialog.show();
        Spanned text = (Spanned) dialog.getBinding().readPrivacyAgreement.getText();
        // The link is the last clickable span in the agreement text; its click starts the route
        // checked below.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[links.length - 1].onClick(dialog.getBinding().readPrivacyAgreement);

        Intent intent = nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the page from the exact intent the router produced, so the title and url checks
        // cover what the route put in.
        page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.privacy_agreement), page.binding.webTitle.getText().toString());
        assertEquals("https://www.appvendor.example/pages/privacy-agreement.html",
                shadowOf((WebView) page.binding.webView).getLastLoadedUrl());
    }

    @Test
    public void openPageRoutesAndAnArg1UrlWhileLoggedOutOpensLoginThenThePage() throws InterruptedException {
        open("A", "https://a.example/");
        js("openPage", "tp2cn://page/web?title=B&url=https%3A%2F%2Fb.example%2F", "");
        Intent intent = nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("B", intent.getStringExtra("title"));
        assertEquals("https://b.example/", intent.getStringExtra("url"));

        // the router drops a route within 500 ms of the one before
        Thread.sleep(500);
        // The encoded "%23arg_1" makes the url end in "#arg_1". With no user logged in, the route
        // goes to LoginActivity and keeps the whole link as its "redirect" extra.
        String needsLogin = "tp2cn://page/web?title=C&url=https%3A%2F%2Fc.example%2F%23arg_1";
        js("openPage", needsLogin, "");
        intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(needsLogin, intent.getStringExtra("redirect"));

        // logging in there opens the page the link asked for
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // "137" plus the low eight digits of nanoTime gives each run its own number, so codeFor
        // finds this run's code.
        String phone = "137" + System.nanoTime() % 100_000_000L;
        ((TextView) login.findViewById(R.id.phone_number_edit)).setText(phone);
        login.findViewById(R.id.get_code).performClick();
        // The code request goes out asynchronously, so this waits until the backend has recorded a
        // code for this phone.
        TestBackend.waitUntil(() -> server.codeFor(phone) != null);
        ((TextView) login.findViewById(R.id.verify_code_edit)).setText(server.codeFor(phone));
        Thread.sleep(510); // the login button drops a click within 500 ms of the last
        login.findViewById(R.id.mobile_login_btn).performClick();
        // After a successful login, the redirect link is routed, so the next start is the
        // WebActivity with C's title and url.
        intent = nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("C", intent.getStringExtra("title"));
        // The decoded url keeps its "#arg_1" fragment.
        assertEquals("https://c.example/#arg_1", intent.getStringExtra("url"));
    }

    @Test
    public void closeWebFinishesThePage() {
        open("A", "https://a.example/");
        js("closeWeb", "", "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void toastShowsTheText() {
        open("A", "https://a.example/");
        js("toast", "hello from the page", "");
        assertEquals("hello from the page", toastText());
    }

    @Test
    public void showLoadingShowsAndHidesTheLoadingDialog() {
        open("A", "https://a.example/");
        // "1" shows the loading dialog and "0" hides it; both calls act on the same dialog.
        js("showLoading", "1", "");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        js("showLoading", "0", "");
        // getLatestDialog still returns the dialog after it hides, so this checks that the same
        // dialog is now hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hcAppPayReportsUnpaidToThePage() {
        open("A", "https://a.example/");
        // The third argument, "payDone", is the callback name that the result script echoes back
        // to the page.
        js("hcAppPay", "{\"payment_method\":12,\"product_id\":\"vip_month\",\"paymoney\":\"9.9\",\"orderId\":\"o1\"}", "payDone");
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The result is a JSON string quoted inside the script, so its quotes appear escaped. Code
        // -1 carries the message that is also shown as the toast below.
        assertEquals("javascript:window.execWebCallback(\"payDone\", \"{\\\"code\\\":-1,\\\"msg\\\":\\\"card: not paid\\\"}\")", script);
        assertEquals("card: not paid", toastText());
        assertFalse(page.isFinishing());
    }

    @Test
    public void shareToWeChatReachesItsSdk() {
        List<BaseReq> sent = new ArrayList<>();
        // A dynamic proxy records every sendReq request. It answers true for boolean methods and
        // null for all the others, so the share path sees a working API.
        ThirdLibRegister.Companion.getInstance().setWxApi((IWXAPI) Proxy.newProxyInstance(
                IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    return method.getReturnType() == boolean.class ? true : null;
                }));
        open("A", "https://a.example/");
        js("share", "{\"platform\":\"wechat\",\"share_type\":\"text\",\"share_data\":{\"text\":\"look at this\"}}", "");
        // Exactly one request is sent per share.
        assertEquals(1, sent.size());
        // For a text share, the text ends up in the message's description.
        assertEquals("look at this", ((SendMessageToWX.Req) sent.get(0)).message.description);
    }

    @Test
    public void anUnknownMethodIsOnlyLogged() {
        open("A", "https://a.example/");
        js("noSuchJob", "{}", "cb");
        // Even with a callback name given, an unknown job evaluates no script.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());
        // The job also starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
