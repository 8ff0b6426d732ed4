/*
 * Launches the app under Robolectric the way a device's launcher would, follows the chain of
 * screens each one starts, and prints the visible text of the last one. `start` gets the launcher
 * intent from the package manager and builds that activity. It then keeps letting time pass with
 * `Host.idleFor` and asks which activity the current screen started. `open` turns an intent's
 * component class name into a built activity, and `show` walks the final window's view tree
 * recursively.
 */
package com.evrevo.tempzter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn test -Dtest=StartApp): the host's part of starting the app as a device would.
 * With the backend stand-in running, it launches the manifest's launcher activity, lets its timer run,
 * follows the activity it starts and prints what the user sees on the screen that is open.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + Host.backend().baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // At most five hops are followed, so two screens that keep starting each other cannot loop
        // the run forever. The loop ends early as soon as a screen started nothing.
        for (int i = 0; i < 5; i++) {
            Host.idleFor(5000);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent with no component, such as an implicit one, cannot be resolved by `open`,
            // so it ends the chain instead of failing.
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = open(next);
        }
        // Gives the last screen time for its own timers and replies to fill its views before they
        // are printed.
        Host.idleFor(3000);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        show(screen.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked, so it holds only when the component names an `Activity` subclass.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // `setup()` takes the activity through create, start, resume and visible, so its view tree
        // exists when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(View v, String indent) {
        // A view that is not `VISIBLE` is skipped together with its whole subtree, so text inside
        // hidden panes is never printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Tab labels are read from the bar's menu as one line, e.g. items Home, Search and Me
        // print "[tab bar] Home | Search | Me".
        if (v instanceof BottomNavigationView) {
            StringBuilder tabs = new StringBuilder();
            android.view.Menu menu = ((BottomNavigationView) v).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                tabs.append(i == 0 ? "" : " | ").append(menu.getItem(i).getTitle());
            }
            System.out.println(indent + "[tab bar] " + tabs);
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        // Children print at the same indent, so the output is flat in tree order; a tab bar's own
        // child views are still visited after its tab line.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                show(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
