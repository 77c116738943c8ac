/*
 * Base class for the Robolectric tests. Before each test it resets AppConfig's static fields and
 * the DatabaseHelper singleton, starts a StubServer over the "stubs" directory, and points the ad
 * and push URLs at it. After each test it stops that server. The helpers start MainActivity, open
 * menu sections, drain the main looper, wait for answers that arrive later, take started intents
 * in order, launch activities from intents and read list rows.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** What every test shares: the app's static state reset, the stand-in servers, the app's start. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    /**
     * A test may stop this server early to make requests fail, as HouseAdTest does.
     */
    protected StubServer stub;

    @Before
    public void resetApp() throws Exception {
        // These statics outlive a single test in the same JVM, so each one is reset. adCounter
        // starts at 1, which the interstitial pacing test counts from.
        AppConfig.pendingItems = null;
        AppConfig.adCounter = 1;
        AppConfig.interstitialAd = null;
        AppConfig.secondInterstitialAd = null;
        AppConfig.selectedFragment = null;
        // HouseAdTest overrides this to get a different answer from the ad server.
        AppConfig.appResourceName = "app_constitution";
        // Clearing the private singleton makes the next getInstance build a helper on this test's
        // application, which runs onCreate and the SQL script again.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        stub = new StubServer(Paths.get("stubs"));
        AppConfig.adServerUrl = stub.url("/ads");
        AppConfig.pushServerUrl = stub.url("/push");
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    protected static void putPreference(String key, String value) {
        // commit writes synchronously, so the value is there before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }

    protected static MainActivity start() {
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app and opens a section from its options menu. */
    protected static MainActivity startSection(int menuItemId) {
        MainActivity main = start();
        // clickMenuItem calls onOptionsItemSelected, and idle then runs the committed fragment
        // transaction so that the section's views exist.
        shadowOf(main).clickMenuItem(menuItemId);
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (Ion answers on it), ten seconds at most. */
    protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before every round, and the last check is returned so the
        // caller can assert on it. Each round runs the callbacks that background work has posted
        // to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the started
        // intents in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a row of a list as the user would. */
    protected static void tapRow(ListView list, int position) {
        // Builds a row view for the position and clicks with the position as the id too, which is
        // what the list's item listener receives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    protected static String rowText(ListView list, int position, int viewId) {
        // Builds a fresh row from the adapter, so it works for rows that are not laid out on
        // screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
