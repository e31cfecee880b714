package com.sk.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * For tests: the stand-in API server, one per JVM (loaded through the system class loader, so all
 * Robolectric sandboxes share it), and seed users logged in with its sessions.
 */
public final class TestSession {

    /**
     * Starts the server unless it runs; calls its public method (see ApiServer).
     */
    public static synchronized Object server(String method, Object... args) throws Exception {
        Class<?> server = Class.forName("standin.ApiServer", true, ClassLoader.getSystemClassLoader());
        Object running = null;
        for (int wait = 0; running == null; wait++) {
            try {
                running = server.getMethod("start", int.class).invoke(null, server.getMethod("configuredPort").invoke(null));
            } catch (InvocationTargetException e) {
                if (!(e.getCause() instanceof BindException) || wait == 300) {
                    throw e;
                }
                Thread.sleep(1000); // another JVM's tests hold the port
            }
        }
        for (Method m : server.getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(running, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * The seed user: userId, nickName, telephone, areaCode, password, payPassword.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> seedUser(String userId) throws Exception {
        return (Map<String, Object>) server("user", userId);
    }

    /**
     * Logs the seed user in (CoreManager.setSelf) with a new server session; returns its token.
     */
    public static String login(Context context, String userId) throws Exception {
        User user = new User();
        user.setUserId(userId);
        user.setNickName((String) seedUser(userId).get("nickName"));
        user.accessToken = (String) server("openSession", userId);
        UserStatus status = new UserStatus();
        status.accessToken = user.accessToken;
        new CoreManager(context).setSelf(user, status);
        return user.accessToken;
    }

    /**
     * Runs the main looper until the condition holds (an answer arrived), for at most 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(Duration.ZERO, condition);
    }

    /** The same, moving the looper's clock on by tick each round (for what is posted with a delay). */
    public static void waitFor(Duration tick, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            Thread.sleep(10);
        }
    }

    /** Waits until the activity started the screen; returns its intent. */
    public static Intent started(Activity activity, Class<?> screen) throws Exception {
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the TextView with that id in root (a row, a dialog's view). */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
