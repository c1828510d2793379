/*
 * Runs the splash screen under Robolectric and checks its permission flow: with both permissions
 * held it opens the game after 900 ms and finishes, each missing permission is requested in turn
 * under request code 100, and a denial leaves it waiting. The helpers start the activity, answer
 * each request the way the system dialog would, then move the main looper's clock forward.
 */
package com.velrora.renlong.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.velrora.renlong.renlong;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PHONE = "android.permission.READ_PHONE_STATE";

    /**
     * setup() takes the activity through create, start and resume, so any permission request made
     * then is already queued.
     */
    private static SplashScreen start() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /**
     * Runs the main looper's posted tasks that fall due within the given virtual time, so the 900
     * ms delay passes without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Answers the system's permission request as its dialog would, and checks what was asked. */
    private static void answer(SplashScreen splash, String permission, int result) {
        // Robolectric records a permission request as a started activity, so taking it here also
        // empties the queue that later asserts read.
        Intent request = shadowOf(splash).getNextStartedActivity();
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(permission,
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // Granting in the shadow application makes later permission checks agree with the answer;
        // a denial leaves the permission missing.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    private static void assertOpensGameAfter900ms(SplashScreen splash) {
        // Checks that nothing has been opened before the delay runs out.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(900);
        assertEquals(renlong.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedPermissionsOpenTheGame() {
        // Granting before start means no request intent should appear, so the first started
        // activity must be the game.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE, PHONE);
        assertOpensGameAfter900ms(start());
    }

    @Test
    public void missingPermissionsAreRequestedAndTheGameOpensAfterTheLastGrant() {
        SplashScreen splash = start();
        answer(splash, WRITE, PackageManager.PERMISSION_GRANTED);
        answer(splash, PHONE, PackageManager.PERMISSION_GRANTED);
        assertOpensGameAfter900ms(splash);
    }

    @Test
    public void aDenialKeepsTheSplashWaitingAndReopeningAsksAgain() {
        SplashScreen splash = start();
        answer(splash, WRITE, PackageManager.PERMISSION_DENIED);
        // Waiting the full delay after a denial proves no game launch was ever scheduled.
        idle(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // After a denial Android wants a rationale shown; the reopened splash must still ask.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(WRITE, true);
        // A new splash instance must ask for the same permission first, even with the rationale
        // flag set.
        answer(start(), WRITE, PackageManager.PERMISSION_GRANTED);
    }
}
