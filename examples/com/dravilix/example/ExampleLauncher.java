/*
 * Runs the example game headlessly as a JUnit test. It starts BackendStub, points the SDK at it
 * and pre-grants the SDK permissions. It then builds the activity, waits until the login dialog
 * fragment exists and stops the backend.
 */
package com.dravilix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;

import com.dravilix.sdk.utils.Constants;
import com.dravilix.stub.BackendStub;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the example game under Robolectric (the Android host here) against the backend stand-in:
 * `mvn -B test -Dtest=ExampleLauncher` (README). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    public static void main(String[] args) {
        // The exit status is 0 when the test passed and 1 otherwise, so shell callers can check
        // it.
        System.exit(JUnitCore.runClasses(ExampleLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void runTheExampleGame() {
        BackendStub backend = BackendStub.start();
        backend.pointSdkAtMe();
        System.out.println("[host] backend stand-in on " + backend.url());
        // the player allowed the SDK's permissions on an earlier launch
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS);

        // setup() takes the activity through create, start and resume, which runs initSDK and, on
        // success, login.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Blocks until the fragment tagged "logindialog" appears, because login only starts once
        // onInitResult reports 1.
        Wait.until(() -> game.getFragmentManager().findFragmentByTag("logindialog") != null);
        Fragment login = game.getFragmentManager().findFragmentByTag("logindialog");
        System.out.println("[host] the SDK's login dialog is open: " + login.getClass().getSimpleName());
        backend.stop();
    }
}
