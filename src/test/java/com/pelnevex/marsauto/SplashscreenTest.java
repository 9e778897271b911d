/*
 * Checks how the splash screen chooses the next screen. It uses stored preference flags, or the
 * languages and user-status answers from a MockWebServer, and opens registration, OTP entry, the
 * side menu or a notice according to AppStatus. routeWith serves both answers with a chosen status
 * and returns the activity that the splash screen starts. The tests then check which flags and
 * dates were stored.
 */
package com.pelnevex.marsauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.pelnevex.marsauto.activities.ActivityOTP;
import com.pelnevex.marsauto.activities.ActivityRegistration;
import com.pelnevex.marsauto.activities.ActivitySplashscreen;
import com.pelnevex.marsauto.activities.NoticeActivity;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    /**
     * Null unless a test starts a server, which stopServer allows for.
     */
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Serves two languages with ids "7" and "8", and a user status with the given AppStatus and
     * end date 2099-01-31. It then waits for and returns the activity the splash screen starts.
     */
    private Activity routeWith(int appStatus) throws Exception {
        server = TestSupport.serve(
                "GetAllLanguages", "{\"data\":[{\"id\":\"7\",\"lang\":\"English\"},{\"id\":\"8\",\"lang\":\"Hindi\"}],\"totallang\":\"2\"}",
                "CheckUserExistN", "{\"AppStatus\":" + appStatus + ",\"EndDate\":\"2099-01-31\"}");
        return TestSupport.next(Robolectric.buildActivity(ActivitySplashscreen.class).setup().get());
    }

    @Test
    public void anErrorStatusIsReportedWithoutRouting() throws Exception {
        // Only the languages are served. The test expects the user-status step to end in the
        // generic error toast and no routing.
        server = TestSupport.serve("GetAllLanguages", "{\"data\":[{\"id\":\"7\",\"lang\":\"English\"}]}");
        // A one-element array lets the anonymous Runnable hand back the activity it builds, since
        // captured locals must be effectively final.
        final Activity[] splash = new Activity[1];
        assertEquals(context().getString(R.string.somthing_worng), TestSupport.toastAfter(new Runnable() {
            @Override
            public void run() {
                splash[0] = Robolectric.buildActivity(ActivitySplashscreen.class).setup().get();
            }
        }));
        assertNull(shadowOf(splash[0]).getNextStartedActivity());
    }

    @Test
    public void storedFlagsRouteWithoutTheServer() throws Exception {
        // No server is started here. A registered flag with a future end date leads to OTP entry,
        // and adding the login flag leads to the side menu, both decided from stored values alone.
        TestSupport.giveDeviceId();
        PreferenceHelper.setPreferenceValue(context(), "END_DATE", "2099-01-01");
        PreferenceHelper.setPreferenceValue(context(), "IS_REGISTERED", true);
        assertTrue(TestSupport.next(Robolectric.buildActivity(ActivitySplashscreen.class).setup().get()) instanceof ActivityOTP);

        PreferenceHelper.setPreferenceValue(context(), "IS_LOGIN", true);
        assertTrue(TestSupport.next(Robolectric.buildActivity(ActivitySplashscreen.class).setup().get()) instanceof SidemenuActivity);
    }

    @Test
    public void newDeviceGoesToRegistrationAndStoresTheFirstLanguage() throws Exception {
        // AppStatus 0 leads to registration. The first language's id, "7", is stored, and the
        // registered flag stays false.
        assertTrue(routeWith(0) instanceof ActivityRegistration);
        assertEquals("7", PreferenceHelper.getStringPreferenceValue(context(), "Lang_ID"));
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(context(), "IS_REGISTERED"));
    }

    @Test
    public void activeDeviceGoesToTheSideMenu() throws Exception {
        // AppStatus 1 sets the login flag and stores the end date from the answer.
        assertTrue(routeWith(1) instanceof SidemenuActivity);
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(context(), "IS_LOGIN"));
        assertEquals("2099-01-31", PreferenceHelper.getStringPreferenceValue(context(), "END_DATE"));
    }

    @Test
    public void registeredDeviceGoesToOtp() throws Exception {
        // AppStatus 2 sets the registered flag and stores the end date.
        assertTrue(routeWith(2) instanceof ActivityOTP);
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(context(), "IS_REGISTERED"));
        assertEquals("2099-01-31", PreferenceHelper.getStringPreferenceValue(context(), "END_DATE"));
    }

    @Test
    public void expiredLoginAsksTheServerAgain() throws Exception {
        // A stored login whose end date has passed does not route directly. The server is asked,
        // and AppStatus 3 leads to the notice screen.
        PreferenceHelper.setPreferenceValue(context(), "END_DATE", "2000-01-01");
        PreferenceHelper.setPreferenceValue(context(), "IS_LOGIN", true);
        Activity notice = routeWith(3);
        assertTrue(notice instanceof NoticeActivity);
        // The notice screen shows exactly one text, the notice string.
        assertEquals(java.util.Arrays.asList(notice.getString(R.string.notice)), TestSupport.texts(notice.getWindow().getDecorView()));
    }
}
