/*
 * Drives the registration form and the one-time-code screen against a MockWebServer built by
 * TestSupport. The helpers type into fields and tap the confirm button, capturing the toast it
 * raises. The tests check the order of the validation messages, the request path built from the
 * form, the stored preference flags, and which activity opens next. Any test that starts a server
 * keeps it in the field, so stopServer can shut it down afterwards.
 */
package com.pelnevex.marsauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelnevex.marsauto.activities.ActivityOTP;
import com.pelnevex.marsauto.activities.ActivityRegistration;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

/** Registration, then the one-time code. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Set only by tests that talk to the server. It stays null otherwise, which stopServer allows
     * for.
     */
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the text of the toast that the tap raises, as captured by TestSupport.toastAfter.
     */
    private static String confirm(final Activity activity) throws Exception {
        return TestSupport.toastAfter(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.btnConfirm).performClick();
            }
        });
    }

    @Test
    public void checksRunInOrderWithOneMessageAtATime() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityRegistration.class).setup().get();
        // On an empty form the name is checked first, and only one message is shown per tap.
        assertEquals(activity.getString(R.string.enter_name_msg), confirm(activity));
        type(activity, R.id.edtName, "Ann Lee");
        assertEquals(activity.getString(R.string.enter_mobileno_msg), confirm(activity));
        type(activity, R.id.edtMobileNo, "0876543210");
        // Ten digits starting with 0 are refused, while the same length starting with 9 passes.
        assertEquals(activity.getString(R.string.enter_valid_mobileno_msg), confirm(activity));
        type(activity, R.id.edtMobileNo, "9876543210");
        assertEquals(activity.getString(R.string.enter_email_msg), confirm(activity));
        type(activity, R.id.edtEmailId, "ann@example");
        assertEquals(activity.getString(R.string.enter_valid_email_msg), confirm(activity));
        type(activity, R.id.edtEmailId, "ann@example.com");
        // The state is checked before the terms checkbox, so the terms message appears only once a
        // real position, here 3, is chosen.
        assertEquals(activity.getString(R.string.plz_select_state), confirm(activity));
        ((Spinner) activity.findViewById(R.id.toolbar_spinner)).setSelection(3);
        assertEquals(activity.getString(R.string.please_agree_tc), confirm(activity));
        // Choosing the placeholder again clears the state.
        ((Spinner) activity.findViewById(R.id.toolbar_spinner)).setSelection(0);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        // With the terms now agreed, resetting the state brings back the state message. So each
        // tap reads the current values again.
        assertEquals(activity.getString(R.string.plz_select_state), confirm(activity));
    }

    /** A filled-in registration form with the given name. */
    private static Activity filledIn(String name) {
        // Builds a fresh activity each call. State position 4 and a checked box satisfy every
        // check.
        Activity activity = Robolectric.buildActivity(ActivityRegistration.class).setup().get();
        type(activity, R.id.edtName, name);
        type(activity, R.id.edtMobileNo, "9876543210");
        type(activity, R.id.edtEmailId, "ann@example.com");
        ((Spinner) activity.findViewById(R.id.toolbar_spinner)).setSelection(4);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        return activity;
    }

    @Test
    public void registrationStoresTheEndDateAndOpensOtpEntry() throws Exception {
        // AppStatus 2 is the answer that should lead to the one-time-code screen.
        server = TestSupport.serve("CheckUserDataN", "{\"AppStatus\":2,\"EndDate\":\"2099-03-01\"}");
        Activity activity = filledIn("Ann");
        // Clicked directly rather than through confirm, because success is observed through the
        // next activity, not a toast.
        activity.findViewById(R.id.btnConfirm).performClick();

        assertTrue(TestSupport.next(activity) instanceof ActivityOTP);
        // Segments in order are name, email, mobile, then the chosen state with spaces escaped, so
        // "A B" becomes "A%20B". They are followed by the device id and the fixed "2/PAID/1".
        assertEquals("/svc/CheckUserDataN/Ann/ann@example.com/9876543210/" + activity.getResources().getStringArray(R.array.array_states)[4]
                .replace(" ", "%20") + "/device-1/2/PAID/1", server.takeRequest().getPath());
        // END_DATE is copied from the answer, and the registered flag is set with it.
        assertEquals("2099-03-01", PreferenceHelper.getStringPreferenceValue(activity, "END_DATE"));
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(activity, "IS_REGISTERED"));
    }

    @Test
    public void aMalformedAnswerOrAnErrorStatusIsReportedAndRegistersNothing() throws Exception {
        // The route prefix names only Ann. The second attempt, as Bob, falls outside it, and the
        // test expects that reply to be reported the same way.
        server = TestSupport.serve("CheckUserDataN/Ann/", "<html>busy</html>");
        Activity activity = filledIn("Ann");
        assertEquals(activity.getString(R.string.somthing_worng), confirm(activity));
        type(activity, R.id.edtName, "Bob");
        assertEquals(activity.getString(R.string.somthing_worng), confirm(activity));
        // Both taps reached the server, so a failed attempt does not block a retry.
        assertEquals(2, server.getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(activity, "IS_REGISTERED"));
    }

    @Test
    public void otpNeedsACodeAndShowsTheServersRefusal() throws Exception {
        server = TestSupport.serve("VerifyOTP/111111", "{\"Status\":false,\"Message\":\"The code is not the one we sent\"}");
        Activity activity = Robolectric.buildActivity(ActivityOTP.class).setup().get();
        // Whitespace alone counts as empty, and the screen refuses it before any request is made.
        type(activity, R.id.edtOTP, "  ");
        assertEquals(activity.getString(R.string.enter_otp_msg), confirm(activity));
        assertEquals(0, server.getRequestCount());

        type(activity, R.id.edtOTP, "111111");
        // When Status is false, the server's Message is shown word for word as the toast.
        assertEquals("The code is not the one we sent", confirm(activity));
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(activity, "IS_LOGIN"));
    }

    @Test
    public void acceptedOtpLogsInAndOpensTheSideMenu() throws Exception {
        // The route includes the device id and "2/PAID", so only a request carrying both is
        // answered.
        server = TestSupport.serve("VerifyOTP/123456/device-1/2/PAID", "{\"Status\":true,\"Message\":\"Verified\"}");
        Activity activity = Robolectric.buildActivity(ActivityOTP.class).setup().get();
        type(activity, R.id.edtOTP, "123456");
        activity.findViewById(R.id.btnConfirm).performClick();

        assertTrue(TestSupport.next(activity) instanceof SidemenuActivity);
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(activity, "IS_LOGIN"));
    }
}
