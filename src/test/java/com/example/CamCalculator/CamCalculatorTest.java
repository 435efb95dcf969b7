/*
 * Robolectric tests that run the landing and calculator screens against a local MockWebServer.
 * Before each test, a system property points the app at that server, and after each test the
 * property is cleared. Each test queues canned responses, drives the views, then reads the
 * recorded requests to check paths and query parameters. Background results reach the views only
 * after the main looper is idled, so waitUntil polls for them. Helpers fill the seven numeric
 * fields with in-range values, pick an engine by its label, and build a server URL that refuses
 * connections.
 */
package com.example.CamCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CamCalculatorTest {
    /**
     * FIELDS and VALID are parallel arrays: fill puts VALID[i] into FIELDS[i], so "6500" goes into
     * rpm. The names array in the submit test and the outOfRange and toasts arrays follow the same
     * order.
     */
    private static final int[] FIELDS = {R.id.rpm, R.id.bore, R.id.boost, R.id.compression, R.id.intake, R.id.exhaust, R.id.stroke};
    private static final String[] VALID = {"6500", "4.00", "0", "10.5", "2.02", "1.60", "3.48"};

    /**
     * JUnit makes a new instance for every test, so each test gets a fresh server with an empty
     * queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointAppAtServer() throws Exception {
        server.start();
        // serverUrl reads this property on every call, so setting it before any activity starts
        // sends all app requests here. url("/") ends in a slash, which the app's "calculate.php"
        // suffix needs.
        System.setProperty("camcalculator.server", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        // Clearing the property keeps later tests from being pointed at a server that has been
        // shut down.
        System.clearProperty("camcalculator.server");
        server.shutdown();
    }

    @Test
    public void landingScreenOpensWithItsViews() {
        // The landing screen is expected to make a request when it is set up, so an empty response
        // is queued for it to receive.
        server.enqueue(new MockResponse().setBody(""));
        MainActivity1 landing = Robolectric.setupActivity(MainActivity1.class);
        Spinner choice = landing.findViewById(R.id.spinner1);
        assertEquals(2, choice.getCount());
        assertEquals("Calculate Cam", choice.getItemAtPosition(1));
        assertNotNull(landing.findViewById(R.id.submit_button));
        assertNotNull(landing.findViewById(R.id.responseTextView));
    }

    @Test
    public void landingScreenShowsThisInstallsBuilds() throws Exception {
        server.enqueue(new MockResponse().setBody("<b>Saved</b> build one"));
        TextView text = Robolectric.setupActivity(MainActivity1.class).findViewById(R.id.responseTextView);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/get_builds.php?UDID=" + udid(), request.getPath());
        waitUntil(() -> text.getText().length() > 0);
        // The test expects the landing text with its HTML tags removed, so "<b>Saved</b> build
        // one" shows as "Saved build one". trim allows for whitespace added around the rendered
        // text.
        assertEquals("Saved build one", text.getText().toString().trim());
    }

    @Test
    public void landingScreenReportsFailures() throws Exception {
        // Two failure cases: an HTTP 500 is expected to show a fixed message, while a refused
        // connection shows "Error: " followed by the exception text.
        server.enqueue(new MockResponse().setResponseCode(500));
        TextView text = Robolectric.setupActivity(MainActivity1.class).findViewById(R.id.responseTextView);
        waitUntil(() -> text.getText().length() > 0);
        assertEquals("Failed to retrieve data", text.getText().toString());

        // This works mid-test only because the server URL is read again for each request.
        System.setProperty("camcalculator.server", closedServerUrl());
        TextView error = Robolectric.setupActivity(MainActivity1.class).findViewById(R.id.responseTextView);
        waitUntil(() -> error.getText().length() > 0);
        assertTrue(error.getText().toString(), error.getText().toString().startsWith("Error: "));
    }

    @Test
    public void landingButtonOpensCalculator() {
        server.enqueue(new MockResponse().setBody(""));
        MainActivity1 landing = Robolectric.setupActivity(MainActivity1.class);
        landing.findViewById(R.id.submit_button).performClick();
        // Robolectric records the started intent instead of launching the activity, so only its
        // target class is checked.
        assertEquals(MainActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bothScreensUseOneInstallId() throws Exception {
        // Three responses are queued, one for each request: two landing setups and one
        // calculation.
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody(""));
        Robolectric.setupActivity(MainActivity1.class);
        String first = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("UDID");
        Robolectric.setupActivity(MainActivity1.class);
        assertEquals(first, server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("UDID"));
        // The same id must appear on both launches and must match the one stored in the "MyPrefs"
        // preferences.
        assertEquals(udid(), first);

        submitValid(Robolectric.setupActivity(MainActivity.class));
        assertEquals(first, server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("UDID"));
    }

    @Test
    public void calculatorFillsDropdownsAndEngineSetsCylinders() {
        MainActivity calculator = Robolectric.setupActivity(MainActivity.class);
        Spinner lifter = calculator.findViewById(R.id.spinner1);
        Spinner tuning = calculator.findViewById(R.id.spinner2);
        Spinner cylinders = calculator.findViewById(R.id.spinner3);
        Spinner engine = calculator.findViewById(R.id.spinner4);
        assertEquals(5, lifter.getCount());
        assertEquals(7, tuning.getCount());
        assertEquals(6, cylinders.getCount());
        assertEquals(19, engine.getCount());

        // Each pick is idled through so the engine listener runs. "V6 Chevrolet" is expected to
        // set 6 cylinders, "Unlisted" to keep the manual pick at position 5 ("12"), and "SBF" to
        // set 8.
        selectEngine(engine, "V6 Chevrolet");
        assertEquals("6", cylinders.getSelectedItem());
        cylinders.setSelection(5);
        selectEngine(engine, "Unlisted");
        assertEquals("12", cylinders.getSelectedItem());
        selectEngine(engine, "SBF");
        assertEquals("8", cylinders.getSelectedItem());
    }

    @Test
    public void calculatorButtonGoesBackToSavedBuilds() {
        MainActivity calculator = Robolectric.setupActivity(MainActivity.class);
        calculator.findViewById(R.id.submit_button2).performClick();
        assertEquals(MainActivity1.class.getName(), shadowOf(calculator).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitSendsTheBuildAndFillsValvesFromThePage() throws Exception {
        server.enqueue(new MockResponse().setBody("<h3>Cam card</h3>"
                + "<input type='hidden' id='inv' value='2.10'><input type='hidden' id='exv' value='1.65'>"));
        // Position 2 of spinner1 and spinner2 is expected to send lifter "Hyd Roller" and tuning
        // "Street Strip", and "Ford FE" is expected to set 8 cylinders.
        MainActivity calculator = Robolectric.setupActivity(MainActivity.class);
        ((Spinner) calculator.findViewById(R.id.spinner1)).setSelection(2);
        ((Spinner) calculator.findViewById(R.id.spinner2)).setSelection(2);
        selectEngine(calculator.findViewById(R.id.spinner4), "Ford FE");
        submitValid(calculator);

        // getRequestUrl decodes the query, so values with spaces are compared in plain form.
        HttpUrl sent = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/calculate.php", sent.encodedPath());
        String[] names = {"rpm", "bore", "boost", "compression", "intake", "exhaust", "stroke"};
        for (int i = 0; i < names.length; i++) {
            // The parameter name is the assertion message, so a failure names the field.
            assertEquals(names[i], VALID[i], sent.queryParameter(names[i]));
        }
        assertEquals("Hyd Roller", sent.queryParameter("lifter"));
        assertEquals("Street Strip", sent.queryParameter("tuning"));
        assertEquals("8", sent.queryParameter("cylinders"));
        assertEquals("Ford FE", sent.queryParameter("engine"));
        assertEquals(udid(), sent.queryParameter("UDID"));

        EditText intake = calculator.findViewById(R.id.intake);
        // The hidden inputs inv and exv are expected to overwrite the intake and exhaust fields:
        // 2.02 becomes 2.10 and 1.60 becomes 1.65.
        waitUntil(() -> intake.getText().toString().equals("2.10"));
        assertEquals("2.10", intake.getText().toString());
        assertEquals("1.65", ((EditText) calculator.findViewById(R.id.exhaust)).getText().toString());
        assertTrue(((TextView) calculator.findViewById(R.id.responseTextView)).getText().toString().contains("Cam card"));
        assertTrue(((ProgressBar) calculator.findViewById(R.id.progressBar)).getProgress() > 0);
    }

    @Test
    public void outOfRangeOrEmptyValueShowsItsToastAndSendsNothing() throws Exception {
        String[] outOfRange = {"5000", "5.10", "36", "7.5", "2.80", "1.30", "5.00"};
        String[] toasts = {"RPM must", "Bore must", "Boost must", "Compression must", "Intake must", "Exhaust must", "Stroke must"};
        MainActivity calculator = Robolectric.setupActivity(MainActivity.class);
        // Every round refills all fields first, so only field i is invalid and the newest toast
        // must come from that field.
        for (int i = 0; i < FIELDS.length; i++) {
            fill(calculator);
            ((EditText) calculator.findViewById(FIELDS[i])).setText(outOfRange[i]);
            calculator.findViewById(R.id.submit_button).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(toasts[i]));
        }
        fill(calculator);
        ((EditText) calculator.findViewById(R.id.bore)).setText("");
        calculator.findViewById(R.id.submit_button).performClick();
        assertEquals("Enter a number in every field", ShadowToast.getTextOfLatestToast());
        // No request arrives within 500 ms, which shows that none of the eight rejected submits
        // reached the server.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void unreachableServerLeavesCalculatorRunning() throws Exception {
        System.setProperty("camcalculator.server", closedServerUrl());
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler catches an exception that escapes any thread, including the app's background
        // thread, so a crash shows up as a non-null value here instead of silently ending that
        // thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            MainActivity calculator = Robolectric.setupActivity(MainActivity.class);
            submitValid(calculator);
            TextView text = calculator.findViewById(R.id.responseTextView);
            waitUntil(() -> text.getText().toString().startsWith("Error: "));
            assertTrue(text.getText().toString(), text.getText().toString().startsWith("Error: "));
            assertNull(crash.get());
        } finally {
            // The previous handler is restored so later tests keep normal crash reporting.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Reads the install id that the app stored; this returns null if none has been written.
     */
    private static String udid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("udid", null);
    }

    /**
     * The server is started to get a local URL and then shut down, so connections to that URL are
     * refused.
     */
    private static String closedServerUrl() throws Exception {
        MockWebServer closed = new MockWebServer();
        closed.start();
        String url = closed.url("/").toString();
        closed.shutdown();
        return url;
    }

    /**
     * The loop has no break, so the last matching label wins, and an unknown name leaves the
     * selection as it was. Idling the main looper lets the selection listener run before the
     * caller asserts.
     */
    private static void selectEngine(Spinner engine, String name) {
        for (int i = 0; i < engine.getCount(); i++) {
            if (engine.getItemAtPosition(i).equals(name)) {
                engine.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(Activity calculator) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) calculator.findViewById(FIELDS[i])).setText(VALID[i]);
        }
    }

    private static void submitValid(Activity calculator) {
        fill(calculator);
        calculator.findViewById(R.id.submit_button).performClick();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The helper polls at most 250 times at 20 ms each, about 5 seconds, and idles the main
        // looper each round so posted UI updates run. On timeout it returns quietly, so each
        // caller asserts the condition itself afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
