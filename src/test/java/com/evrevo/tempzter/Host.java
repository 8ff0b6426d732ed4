package com.evrevo.tempzter;

import android.os.Looper;

import com.evrevo.tempzter.app_prefs.GlobalPreferManager;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend stand-in on this machine, and waiting for the app's answers on the main looper. */
public final class Host {
    private static BackendServer backend;

    private Host() {
    }

    /**
     * The backend stand-in on 127.0.0.1 at the port the build reserved (the app's base URL points there).
     * The media hosts that the app names (*.example) reach it too, as a device's network would route them.
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(Integer.getInteger("backend.port", 0));
            Proxy toBackend = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend.port()));
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(uri.getHost() != null && uri.getHost().endsWith(".example")
                            ? toBackend : Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }
        return backend;
    }

    /** Runs the main looper until done holds (network answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * waitUntil for a test that holds the clock (ShadowChoreographer paused), letting one frame pass per check:
     * a layout that is due holds back the main looper's other messages, network answers among them, until its
     * frame has run.
     */
    public static void waitFrameByFrame(BooleanSupplier done) {
        waitUntil(() -> {
            idleFor(15);
            return done.getAsBoolean();
        });
    }

    /** Lets the main looper run its delayed work (timers) for the given time. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A new account made by the stand-in, signed in as the app's login stores it. */
    public static Store.User signIn(String username) {
        Store store = backend().store();
        Store.User u;
        synchronized (store) {
            u = store.newUser();
            u.username = username;
            u.name = username;
            u.email = username + "@mail.test";
            u.password = "secret1";
            store.session(u);
        }
        GlobalPreferManager.setString("access_token", u.accessToken);
        GlobalPreferManager.setString("server_key", u.serverKey);
        GlobalPreferManager.setString("logged_id", u.id);
        GlobalPreferManager.setString("user_name", u.username);
        GlobalPreferManager.setString("email_id", u.email);
        GlobalPreferManager.setString("sign_in_method", "user_sign_in");
        GlobalPreferManager.setBoolean("is_logged_in", true);
        return u;
    }
}
