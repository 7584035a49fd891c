package com.velvibex.baselibrary.data;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.velvibex.baselibrary.net.http.ApiManager;
import com.velvibex.baselibrary.net.http.UserHttpCallback;
import com.velvibex.baselibrary.util.AppConfig;
import com.velvibex.baselibrary.util.AppContext;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

/** The backend stand-in, started once per JVM, with the app's base URL pointed at it. */
public final class TestBackend {
    private static BackendServer server;

    /** What the app's start does before the data layer runs; returns the server. */
    public static synchronized BackendServer setUp() throws IOException {
        if (server == null) {
            String address = System.getProperty(ApiManager.SERVER_PROPERTY, ":0");
            server = BackendServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
            System.setProperty(ApiManager.SERVER_PROPERTY, "127.0.0.1:" + server.port());
        }
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Utils.init(app);
        AppConfig.INSTANCE.setBuildModule("hc_box");
        AppConfig.INSTANCE.setSpId("7");
        return server;
    }

    /** Runs the main looper, where results arrive, until done holds. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One result of a request: the response or the failure. */
    public static final class Result<T> implements UserHttpCallback<T> {
        public T resp;
        public Throwable error;
        boolean done;

        @Override
        public void onResponse(T resp) {
            this.resp = resp;
            done = true;
        }

        @Override
        public void onFailure(Throwable e) {
            error = e;
            done = true;
        }
    }

    /** Makes the request and waits for its result. */
    public static <T> Result<T> call(Consumer<UserHttpCallback<T>> request) {
        Result<T> result = new Result<>();
        request.accept(result);
        waitUntil(() -> result.done);
        return result;
    }
}
