/*
 * Robolectric tests that start SidemenuActivity and drive the dashboard and the screens it opens,
 * with a MockWebServer from TestSupport answering the service calls. Each test builds its own
 * activity through start(). stopServer shuts down whatever server the field holds, so a test that
 * replaces the server must store the new one there. Answers arrive asynchronously, so the tests
 * poll with TestSupport.await or read the toast shown after an action instead of asserting right
 * after a click.
 */
package com.pelnevex.marsauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelnevex.marsauto.fragments.FragmentAboutUs;
import com.pelnevex.marsauto.fragments.FragmentDashboard;
import com.pelnevex.marsauto.fragments.FragmentExam;
import com.pelnevex.marsauto.fragments.FragmentFeedback;
import com.pelnevex.marsauto.fragments.FragmentISM;
import com.pelnevex.marsauto.fragments.FragmentLanguage;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** The side menu, the dashboard and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Assigned by the tests that need a server; it stays null in tests that make no call, which
     * stopServer allows for.
     */
    private MockWebServer server;
    private SidemenuActivity activity;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Runs the activity through create, start and resume, then returns the dashboard that onCreate
     * put in the container.
     */
    private FragmentDashboard start() throws Exception {
        activity = Robolectric.buildActivity(SidemenuActivity.class).setup().get();
        return TestSupport.shown(activity, FragmentDashboard.class);
    }

    @Test
    public void dashboardAboutUsAndSideMenu() throws Exception {
        server = TestSupport.serve("GetAllLanguages", "{\"data\":[{\"id\":\"1\",\"lang\":\"English\"}]}");
        FragmentDashboard dashboard = start();
        // The dashboard rows in order. The tapRow indices below count from zero in this list, so 2
        // is Exam, 3 Feedback and 4 ISM.
        assertEquals(Arrays.asList("Study", "Update", "Exam", "Feedback", "ISM", "About Us"), TestSupport.texts(dashboard.getView()));
        // The dashboard shows the book name as the toolbar title.
        assertEquals(activity.getString(R.string.book_name), SidemenuActivity.toolbarTitle.getText().toString());

        dashboard.getView().findViewById(R.id.tvAboutUs).performClick();
        FragmentAboutUs about = TestSupport.shown(activity, FragmentAboutUs.class);
        assertEquals(Arrays.asList(activity.getString(R.string.about_us_text)), TestSupport.texts(about.getView()));
        // Opening About Us also changes the toolbar title to its own.
        assertEquals(activity.getString(R.string.about_us), SidemenuActivity.toolbarTitle.getText().toString());

        // The back icon returns to the dashboard; there the icon opens the side menu.
        TestSupport.tapNavigation(SidemenuActivity.toolbar);
        TestSupport.shown(activity, FragmentDashboard.class);
        TestSupport.tapNavigation(SidemenuActivity.toolbar);
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                drawer.computeScroll(); // the slide animation steps on each frame drawn
                return drawer.isDrawerOpen(GravityCompat.START);
            }
        });
        // Opening the drawer must not be taken as a back press that finishes the activity.
        assertFalse(activity.isFinishing());

        // The menu entries work while the drawer is open: Language pushes its screen, and Home
        // clears the stack back to the dashboard.
        activity.findViewById(R.id.tvLanguage).performClick();
        TestSupport.shown(activity, FragmentLanguage.class);
        activity.findViewById(R.id.tvHome).performClick();
        TestSupport.shown(activity, FragmentDashboard.class);
    }

    @Test
    public void examOpensTheExamLink() throws Exception {
        // Row 2 is Exam. No server is needed, because the page URL comes from AppConfig.
        TestSupport.tapRow(start().getView(), 2);
        WebView web = (WebView) TestSupport.shown(activity, FragmentExam.class).getView().findViewById(R.id.webView);
        // The shadow records the URL passed to loadUrl, so no page is actually fetched.
        assertEquals(AppConfig.EXAM_LINK, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsRequiredEncodedAndClearedOnSuccess() throws Exception {
        server = TestSupport.serve("SubmitFeedback", "{\"Status\":true,\"Message\":\"Thank you\"}");
        TestSupport.tapRow(start().getView(), 3);
        final FragmentFeedback feedback = TestSupport.shown(activity, FragmentFeedback.class);
        final EditText field = (EditText) feedback.getView().findViewById(R.id.tvFeedback);
        Runnable submit = new Runnable() {
            @Override
            public void run() {
                feedback.getView().findViewById(R.id.btnFeedback).performClick();
            }
        };
        // An empty field is refused with a toast. The first request the server records, taken
        // below, is the one with text, so the empty attempt sent nothing.
        assertEquals(activity.getString(R.string.plz_enter_feedback), TestSupport.toastAfter(submit));

        // Leading and trailing spaces, an ampersand and a newline check how the text is cleaned
        // before it goes into the path.
        field.setText("  Nice & fast\nthanks ");
        assertEquals("Thank you", TestSupport.toastAfter(submit));
        // Trace: the text is trimmed to "Nice & fast\nthanks", the ampersand becomes "and", the
        // newline becomes a space, and each space is encoded as %20. The same 2 and 1 appear in
        // the ISM path below, there after the device id.
        assertEquals("/svc/SubmitFeedback/2/1/device-1/Nice%20and%20fast%20thanks/PAID", server.takeRequest().getPath());
        // A successful answer empties the field.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void ismOpensTheLinkTheServerGives() throws Exception {
        // The served path shows the order in which getBlogURL sends its values: the device id,
        // then the product id 2 and the sequence number 1.
        server = TestSupport.serve("CheckBlogURL/device-1/2/1", "{\"Status\":true,\"Message\":\"http://127.0.0.1/blog\"}");
        TestSupport.tapRow(start().getView(), 4);
        final WebView web = (WebView) TestSupport.shown(activity, FragmentISM.class).getView().findViewById(R.id.webView);
        // loadUrl runs in the asynchronous callback, so the URL is polled for instead of read
        // once.
        assertEquals("http://127.0.0.1/blog", TestSupport.await(new Callable<String>() {
            @Override
            public String call() {
                return shadowOf(web).getLastLoadedUrl();
            }
        }));
    }

    @Test
    public void ismShowsTheRefusal() throws Exception {
        server = TestSupport.serve("CheckBlogURL", "{\"Status\":false,\"Message\":\"Not for this device\"}");
        final FragmentDashboard dashboard = start();
        // A false Status takes the toast branch in FragmentISM, and Message is shown as it came.
        assertEquals("Not for this device", TestSupport.toastAfterTapping(dashboard.getView(), 4));
    }

    @Test
    public void languageKeepsTheSameChoiceAndStoresAnotherAfterTheServer() throws Exception {
        // Two answers: a language list with two entries, and the reply to saving the registration
        // token.
        server = TestSupport.serve(
                "GetAllLanguages", "{\"data\":[{\"id\":\"1\",\"lang\":\"English\"},{\"id\":\"2\",\"lang\":\"Hindi\"}],\"totallang\":\"2\"}",
                "SaveRegistrationTokenToDatabase", "{\"AppStatus\":1,\"EndDate\":\"2099-01-01\"}");
        // Stored before start, so the language screen finds English, id 1, already chosen.
        PreferenceHelper.setPreferenceValue(org.robolectric.RuntimeEnvironment.getApplication(), "Lang_ID", "1");
        start();
        activity.findViewById(R.id.tvLanguage).performClick();
        final FragmentLanguage language = TestSupport.shown(activity, FragmentLanguage.class);
        final RadioGroup group = (RadioGroup) language.getView().findViewById(R.id.radioLang);
        // The radio buttons are added once the language list arrives, so the test waits for both.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return group.getChildCount() == 2;
            }
        });
        // English, the stored id 1, is checked when the list appears.
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                language.getView().findViewById(R.id.btnDisplay).performClick();
            }
        };
        // Applying the unchanged choice only shows a toast.
        assertEquals("You already selected English Language", TestSupport.toastAfter(apply));

        // With none checked there is nothing to send.
        group.clearCheck();
        apply.run();
        // check takes a view id, and the Hindi button answers to 2, as the toast below confirms.
        group.check(2);
        assertEquals("You selected Hindi Language", TestSupport.toastAfter(apply));
        // The changed flag is stored only after the server answers the save, so it is polled for.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceHelper.getBooleanPreferenceValue(activity, "Lang_ID_changed");
            }
        });
        // The new language id is stored once the save succeeds.
        assertEquals("2", PreferenceHelper.getStringPreferenceValue(activity, "Lang_ID"));
        // Discards the language list request. The next request is the token save, so neither the
        // unchanged apply nor the empty apply sent one.
        server.takeRequest();
        assertEquals("/svc/SaveRegistrationTokenToDatabase/A/2/2/device-1/Update", server.takeRequest().getPath());
    }

    @Test
    public void languageErrorStatusesAreReportedAndLeavingBeforeTheAnswerClosesTheBusyIndicator() throws Exception {
        // With no answers set up, opening Language ends in the generic error toast.
        server = TestSupport.serve();
        start();
        assertEquals(activity.getString(R.string.somthing_worng), TestSupport.toastAfter(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.tvLanguage).performClick();
            }
        }));

        // A fresh server replaces the first one; the field is reassigned so that stopServer shuts
        // down this one.
        server.shutdown();
        server = TestSupport.serve("GetAllLanguages", "{\"data\":[{\"id\":\"1\",\"lang\":\"English\"}]}");
        // From here on, the test taps Home while the language request is still pending.
        TestSupport.answerLate(server);
        activity.findViewById(R.id.tvHome).performClick();
        TestSupport.shown(activity, FragmentDashboard.class);
        activity.findViewById(R.id.tvLanguage).performClick();
        TestSupport.shown(activity, FragmentLanguage.class);
        activity.findViewById(R.id.tvHome).performClick();
        // Leaving the screen must close the busy dialog even though the request has not answered
        // yet.
        TestSupport.dialogClosed();
        TestSupport.shown(activity, FragmentDashboard.class);

        // Saving the choice meets an error status: it is reported and nothing is stored.
        activity.findViewById(R.id.tvLanguage).performClick();
        final FragmentLanguage language = TestSupport.shown(activity, FragmentLanguage.class);
        // This server answers the list with a single English entry.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RadioGroup) language.getView().findViewById(R.id.radioLang)).getChildCount() == 1;
            }
        });
        ((RadioGroup) language.getView().findViewById(R.id.radioLang)).check(1);
        language.getView().findViewById(R.id.btnDisplay).performClick();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.somthing_worng).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Nothing was stored, so the preference still reads empty.
        assertEquals("", PreferenceHelper.getStringPreferenceValue(activity, "Lang_ID"));
    }
}
