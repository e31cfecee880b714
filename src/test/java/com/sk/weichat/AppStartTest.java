/*
 * Checks that the app's launcher activity is the login screen. The test looks up the launch intent
 * through the package manager and starts that activity with Robolectric. It gathers the visible
 * texts by walking the view tree depth first, prints them, and asserts both the screen class and
 * two expected texts.
 */
package com.sk.weichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.weichat.ui.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the app in its host (Robolectric) from the manifest's
 * launcher, with the stand-in API server running, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        // server() first starts the shared API server if it is not running, which the screen may
        // need. Calling configuredPort only serves to trigger that start.
        TestSession.server("configuredPort");
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views exist and are
        // shown before collect reads them.
        Activity first = Robolectric.buildActivity(screen, launch).setup().get();
        List<String> shown = new ArrayList<>();
        collect(first.getWindow().getDecorView(), shown);
        System.out.println("First screen: " + screen.getName() + "\n  " + String.join("\n  ", shown));
        assertEquals(LoginActivity.class, screen);
        assertTrue(shown.contains("登录") && shown.contains("[请输入手机号]"));
    }

    /** The shown texts in layout order; an empty field shows its hint in brackets. */
    private static void collect(View view, List<String> shown) {
        // isShown is false when any ancestor is hidden, so returning here also skips that view's
        // children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A field holding text adds that text; an empty field with hint "abc" adds "[abc]".
            if (text.length() > 0) {
                shown.add(text.getText().toString());
            } else if (text.getHint() != null) {
                shown.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
