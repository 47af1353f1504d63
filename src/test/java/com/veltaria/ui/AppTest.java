/*
 * Robolectric tests that drive the app from SplashScreen onward, with fake network and package
 * state. A MockWebServer answers the API calls, and shared preferences are inspected afterwards.
 * Results posted to the main thread run only while the paused main looper is advanced, so every
 * wait goes through await. The statics that survive across tests, the help adapter and the
 * container holder, are cleared before each test.
 */
package com.veltaria.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tagmanager.TagManager;
import com.veltaria.analytics.AnalyticsContainerHolder;
import com.veltaria.tools.BaseClass;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new AppTest for each test method, so each test starts and shuts down its own
     * server.
     */
    MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(18080); // the port of R.string.api_url
        // Both statics outlive a test. Clearing them starts each test with no shared help list and
        // no loaded container.
        MainActivity.helpCenterAdapter = null;
        AnalyticsContainerHolder.setContainerHolder(null);
    }

    @After
    public void tearDown() throws Exception {
        // @After runs even when a test fails, so the port is always freed for the next test.
        server.shutdown();
    }

    /**
     * Polls up to 300 times. Each round runs the main-looper tasks due within the next 100 ms of
     * fake time, then sleeps 10 ms of real time so background threads such as OkHttp's can post
     * their results. Fake time can move up to 30 s, which lets delayed posts fire.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that became true in the last round
        // still passes, and one that never did fails the test.
        assertTrue(done.getAsBoolean());
    }

    // Launches the splash, lets all four signals in and returns the one MainActivity it opened.
    static Intent launch(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume, so the splash begins its work here.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        await(() -> splash.readyCount == 4);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The queue must now be empty, which proves the splash started MainActivity exactly once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return main;
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // Sets the active network, null for none, and returns the one before.
    NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        // The shadow swaps what getActiveNetworkInfo returns, and that is the value
        // NetworkUtils.isOnline reads.
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    /**
     * Takes the next intent from the activity's queue of started activities and returns its target
     * class name. It throws a NullPointerException when nothing was started.
     */
    static String nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchOpensMainActivityWithLanguageAndDeepLink() throws Exception {
        // The launcher intent carries no data, so no preloadPage extra is expected; with no
        // language stored, the locale comes out as en.
        Intent main = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertNull(main.getStringExtra("preloadPage"));
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Built from the returned intent, MainActivity starts nothing until its button is clicked.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.help_center_button).performClick();
        assertEquals(HelpCenter.class.getName(), nextStarted(screen));

        // commit writes synchronously, so the splash sees language 2 straight away. Through
        // applyLanguage, id 2 selects the second code in language_codes, which is expected to be
        // de.
        prefs("settings").edit().putInt("language", 2).commit();
        // A view intent with the URI veltaria:help_center; the splash is expected to turn it into
        // a preloadPage extra of help_center.
        main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("veltaria:help_center")));
        assertEquals("help_center", main.getStringExtra("preloadPage"));
        assertEquals(2, BaseClass.getLanguage());
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(HelpCenter.class.getName(), nextStarted(Robolectric.buildActivity(MainActivity.class, main).setup().get()));
    }

    @Test
    public void extraMenuIsFetchedWhenDue() throws Exception {
        // The stored token, which is sent as the token query parameter.
        prefs("settings").edit().putString("session_token", "tok").commit();
        // The first launch gets a 500, so nothing may be cached and len stays absent.
        server.enqueue(new MockResponse().setResponseCode(500));
        launch(null);
        assertFalse(prefs("extra_menu").contains("len"));

        // A two-item body. The splash is expected to store it flat, with one key per field and
        // index (text_0, url_1, type_1) and the count under len.
        server.enqueue(new MockResponse().setBody("{\"menuItems\":[{\"text\":\"Shop\",\"icon\":\"i0\",\"url\":\"u0\",\"type\":\"web\"},"
                + "{\"text\":\"News\",\"icon\":\"i1\",\"url\":\"u1\",\"type\":\"app\"}]}"));
        launch(null);
        // takeRequest returns the oldest request not yet taken, here the one the 500 answered.
        // This checks the query of the first launch: the stored token, language 1 and the
        // client_id string.
        assertEquals("/extra_menu?token=tok&language=1&client_id=veltaria-android", server.takeRequest().getPath());
        SharedPreferences menu = prefs("extra_menu");
        assertEquals(2, menu.getInt("len", 0));
        assertEquals("Shop", menu.getString("text_0", null));
        assertEquals("u1", menu.getString("url_1", null));
        assertEquals("app", menu.getString("type_1", null));
        // The expiry should fall two hours (7200000 ms) after now, with a minute of tolerance for
        // the time the launch took.
        assertEquals(7200000L, menu.getLong("extra_menu_date", 0) - System.currentTimeMillis(), 60000);

        // A third launch within those two hours must not reach the server, so the count stays at
        // the two earlier requests.
        launch(null);
        assertEquals(2, server.getRequestCount());
    }

    /**
     * Clears the shared adapter so the new HelpCenter cannot reuse a list from an earlier opening,
     * then waits for its loaded flag.
     */
    HelpCenter openHelpCenter() throws InterruptedException {
        MainActivity.helpCenterAdapter = null;
        HelpCenter screen = Robolectric.buildActivity(HelpCenter.class).setup().get();
        await(() -> screen.loaded);
        return screen;
    }

    /**
     * Builds row 0 through the list's adapter, passing null so a new row is inflated, and reads
     * its title. It fails when the list is empty.
     */
    static String firstTitle(HelpCenter screen) {
        ListView list = screen.findViewById(R.id.help_center_lv);
        View item = list.getAdapter().getView(0, null, list);
        return ((TextView) item.findViewById(R.id.help_item_title)).getText().toString();
    }

    @Test
    public void helpCenterListsCachedAndFetchedItems() throws Exception {
        // With no network, HelpCenter can only use the cache. The connected info is kept so it can
        // be restored later.
        NetworkInfo connected = network(null);
        assertEquals(0, ((ListView) openHelpCenter().findViewById(R.id.help_center_lv)).getCount()); // nothing cached yet
        // Cache JSON in the form buildHelpCenterAdapter writes it: a Gson list of objects with
        // title and text.
        prefs("help_center").edit().putString("help_center_list", "[{\"title\":\"Cached\",\"text\":\"c\"}]").commit();
        assertEquals("Cached", firstTitle(openHelpCenter()));

        network(connected);
        // The 300 ms delay holds the reply back so the fresh items arrive after the screen has
        // opened. That is why the row count is awaited separately.
        server.enqueue(new MockResponse().setHeadersDelay(300, java.util.concurrent.TimeUnit.MILLISECONDS)
                .setBody("{\"items\":[{\"title\":\"Fresh\",\"text\":\"f\"},{\"title\":\"New\",\"text\":\"n\"}]}"));
        HelpCenter screen = openHelpCenter();
        await(() -> ((ListView) screen.findViewById(R.id.help_center_lv)).getCount() == 2);
        assertEquals("Fresh", firstTitle(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.help_center_loader).getVisibility());
        // The fetched list must replace the cached one.
        assertTrue(prefs("help_center").getString("help_center_list", "").contains("New"));
        // Opening again within two hours reads the cache and sends no request, so the count stays
        // at 1.
        assertEquals("Fresh", firstTitle(openHelpCenter()));
        assertEquals(1, server.getRequestCount());

        // Removing the expiry makes a refresh due again, because a missing date reads as 0.
        prefs("help_center").edit().remove("help_center_date").commit();
        server.enqueue(new MockResponse().setResponseCode(500));
        HelpCenter failed = openHelpCenter();
        // Waits for the second request and for the loader to hide after the 500. The earlier list
        // must survive the failure.
        await(() -> server.getRequestCount() == 2 && failed.findViewById(R.id.help_center_loader).getVisibility() == View.GONE);
        assertEquals("Fresh", firstTitle(failed));

        // The home item, the action bar's up button, must be handled and must finish the screen.
        assertTrue(failed.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void analyticsLoadsContainerAndTracksScreens() throws Exception {
        // On a fresh Robolectric device the Play services package is not installed, so no
        // container should be loaded.
        launch(null);
        assertNull(AnalyticsContainerHolder.getContainerHolder());

        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // ServiceChecker.isAvailable looks for a package with exactly this name.
        shadowOf(app.getPackageManager()).installPackage(services);
        launch(null);
        assertEquals("GTM-VELTARIA", AnalyticsContainerHolder.getContainerHolder().containerId);
        assertTrue(AnalyticsContainerHolder.getContainerHolder().container.contains("\"resource\""));

        // Offline, opening HelpCenter must still record the screen. The dummy screenName pushed
        // first proves that the later value came from this opening.
        network(null);
        TagManager.getInstance(app).getDataLayer().push(Map.of("screenName", "none"));
        Robolectric.buildActivity(HelpCenter.class).setup();
        assertEquals("help_center", TagManager.getInstance(app).getDataLayer().get("screenName"));
    }
}
