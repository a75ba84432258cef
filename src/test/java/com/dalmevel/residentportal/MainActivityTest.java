/*
 * Runs MainActivity under Robolectric against a Python script started before each test and stopped
 * after it, listening on localhost port 8765. Each test types a username, clicks Get Started, and
 * pumps the main looper until an activity start or a toast appears. The expected outcome for each
 * username depends on what the script replies. One test also stops the script partway through to
 * check behaviour when the API cannot be reached.
 */
package com.dalmevel.residentportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

/**
 * MainActivity as the host launches it; Get Started asks the stand-in API of stubs/, started here
 * for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Process stub;
    private MainActivity activity;

    @Before
    public void startStub() throws Exception {
        // The path is relative to the working directory, and inheritIO sends the script's output
        // into the test log.
        stub = new ProcessBuilder("python3", "stubs/lookup_api.py").inheritIO().start();
        // Tries to connect up to 101 times, 50 ms apart (about five seconds). The last failure is
        // rethrown, so a script that never listens fails the test instead of producing misleading
        // results.
        for (int attempt = 0; ; attempt++) {
            try {
                new Socket("localhost", 8765).close();
                return;
            } catch (IOException notYet) {
                if (attempt == 100) throw notYet;
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopStub() throws Exception {
        stub.destroy();
        // Waiting for the process to exit frees the port before the next test starts another one.
        // The @After call after badEntryOrUnreachableApiIsAnError runs on an already stopped
        // process.
        stub.waitFor();
    }

    /** Types the username, clicks Get Started and waits for the answer on the main thread. */
    private Intent getStarted(String username) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.usernameEditText)).setText(username);
        activity.findViewById(R.id.getStartedButton).performClick();
        // Each idle runs the callbacks that HMApiClient's worker threads posted through
        // mainHandler. A started activity is returned at once. A toast ends the loop and returns
        // null, and so does running out after 100 rounds.
        for (int wait = 0; wait < 100 && ShadowToast.getLatestToast() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) return started;
        }
        return null;
    }

    @Test
    public void loginScreenRejectsShortUsername() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = activity.findViewById(R.id.getStartedButton);
        assertEquals("Get Started", button.getText().toString());

        ((EditText) activity.findViewById(R.id.usernameEditText)).setText("ab");
        button.performClick();

        // Checked right after the click with no looper idling, so the two-character name is
        // rejected before any request is made.
        assertEquals("Invalid Username", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedCompanySkipsLogin() {
        Company company = new Company();
        company.wildcard = "maplecourt";
        // A saved company should make the activity open the portal directly during setup, without
        // touching the API.
        Company.SaveCompany(company, RuntimeEnvironment.getApplication());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("maplecourt", ((Company) started.getSerializableExtra(Constants.SELECTED_COMPANY)).wildcard);
        assertTrue("Back from the portal must not land on a blank screen", activity.isFinishing());
    }

    @Test
    public void oneCompanyIsSavedAndOpened() throws Exception {
        Intent started = getStarted("jsmith");

        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        Company company = (Company) started.getSerializableExtra(Constants.SELECTED_COMPANY);
        assertEquals("maplecourt", company.wildcard);
        assertEquals("jsmith", company.username);
        // The saved copy must also carry the resident id taken from the script's reply.
        assertEquals(5001, Company.GetSavedCompany(activity).residentId);
    }

    @Test
    public void severalCompaniesOpenThePicker() throws Exception {
        Intent started = getStarted("alee");

        assertEquals(SelectCompanyActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<Company> companies = (ArrayList<Company>) started.getSerializableExtra(Constants.COMPANIES);
        // The picker receives the companies in reply order, so index 1 is the second entry.
        assertEquals("Oak Street Homes", companies.get(1).companyName);
        assertEquals(2, companies.size());
    }

    @Test
    public void unknownUsernameIsNotFound() throws Exception {
        assertNull(getStarted("nobody"));
        assertEquals("Username not found, please contact your landlord to sign up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badEntryOrUnreachableApiIsAnError() throws Exception {
        assertNull(getStarted("badentry"));
        assertEquals("There was an error processing the request", ShadowToast.getTextOfLatestToast());

        stopStub();
        // Without the reset, the error toast from the first lookup would end the polling loop at
        // once, and the second check would pass without the failed connection ever being
        // exercised.
        ShadowToast.reset();
        assertNull(getStarted("jsmith"));
        assertEquals("There was an error processing the request", ShadowToast.getTextOfLatestToast());
    }
}
