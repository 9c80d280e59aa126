/*
 * Walks the app screen by screen as a user would see it. The launcher activity is built and shown,
 * and any permission request it makes is granted and answered. Then waitForNextActivity() is
 * polled and each started intent is built and shown in turn, until no new activity starts within
 * its time window. show() prints and saves every screen in the order seen.
 */
package com.example.a64306.callcardriver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README: mvn -B test -Dtest=StartApp): does the host's part only. It starts
 * the server stand-in, points the app at it, launches the manifest's launcher activity, grants
 * the permissions at the prompt, runs the splash delay, follows every activity the app starts and,
 * for each screen, prints its class and title and writes target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Screenshot counter; the pre-increment in show() makes the first file number 1.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        // The backend's address goes both into a system property and into the app's static
        // Constant.url before any activity is built.
        System.setProperty("callcar.url", backend.url());
        com.example.a64306.callcardriver.Utils.Constant.url = backend.url();
        try {
            // The launch intent comes from the manifest, so the start screen is not named here.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            show(activity);
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // null when the first screen asked for nothing. Otherwise every requested permission
            // is granted, and the activity gets a result with all PERMISSION_GRANTED, since no one
            // answers the prompt under Robolectric.
            if (asked != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            Intent next;
            while ((next = waitForNextActivity()) != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                settle();
                show(activity);
            }
        } finally {
            // The backend is stopped even when a screen throws.
            backend.stop();
        }
    }

    private Intent waitForNextActivity() throws InterruptedException {
        // Up to 100 rounds, each moving the main looper 100 ms ahead and sleeping 20 ms of real
        // time. That covers the splash delay and gives background replies time to come in; after
        // 10 s of looper time with nothing started, it gives null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next; // not the system's permission prompt
            Thread.sleep(20);
        }
        return null;
    }

    private void settle() throws InterruptedException {
        // 40 rounds of idling with 25 ms real sleeps, about one second, so replies from background
        // threads can post and be run before the screenshot.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private void show(Activity activity) throws Exception {
        TextView title = activity.findViewById(R.id.title);
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + (title != null ? " — " + title.getText() : ""));
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so an unlaid-out view still gets a
        // 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // With native graphics mode the draw puts real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, (++shot) + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
