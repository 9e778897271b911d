/*
 * Exercises the study path of the side menu. Dashboard row 0 opens the module list, which leads to
 * chapters, topics and one topic's content, all answered by a MockWebServer. The helpers share the
 * activity field: openStudy and openTopic tap down from the dashboard, and back returns to it. The
 * tests check when titles and content are fetched or reused from storage, the audio download and
 * playback, and the error and busy-indicator paths.
 */
package com.pelnevex.marsauto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelnevex.marsauto.database.DatabaseUtils;
import com.pelnevex.marsauto.fragments.FragmentChapters;
import com.pelnevex.marsauto.fragments.FragmentContent;
import com.pelnevex.marsauto.fragments.FragmentDashboard;
import com.pelnevex.marsauto.fragments.FragmentModule;
import com.pelnevex.marsauto.fragments.FragmentTopics;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;
import com.pelnevex.marsauto.utilities.Utilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** Modules, chapters, topics, their content and its audio. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /**
     * Two modules. Engine has chapters Basics and Oil: Basics holds topic Cycle (text, audio and
     * video) and topic Piston (text only), while Oil has no topics. Brakes has no chapters. Ids
     * restart at "1" on each level, so Cycle is reached by the chain 1/1/1.
     */
    static final String INDEX = "{\"data\":[{\"Id\":\"1\",\"Name\":\"Engine\",\"UnitList\":["
            + "{\"Id\":\"1\",\"Name\":\"Basics\",\"SubUnitList\":["
            + "{\"Id\":\"1\",\"Name\":\"Cycle\",\"IsTextAvailable\":true,\"IsAudioAvailable\":true,\"IsVideoAvailable\":true},"
            + "{\"Id\":\"2\",\"Name\":\"Piston\",\"IsTextAvailable\":true,\"IsAudioAvailable\":false,\"IsVideoAvailable\":false}]},"
            + "{\"Id\":\"2\",\"Name\":\"Oil\",\"SubUnitList\":[]}]},"
            + "{\"Id\":\"2\",\"Name\":\"Brakes\",\"UnitList\":[]}]}";
    /**
     * Plain bytes served as the audio file, later compared with the stored and the played copies.
     */
    static final String AUDIO = "cycle audio bytes 0123456789 ";

    private MockWebServer server;
    /**
     * Each test sets this before using the helpers, which find their fragments in it.
     */
    private SidemenuActivity activity;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Waits for 4 texts, a number and a name for each of the 2 modules in INDEX, so the titles
     * answer has been shown.
     */
    private FragmentModule openStudy() throws Exception {
        TestSupport.tapRow(TestSupport.shown(activity, FragmentDashboard.class).getView(), 0);
        final FragmentModule modules = TestSupport.shown(activity, FragmentModule.class);
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.texts(modules.getView()).size() == 4;
            }
        });
        return modules;
    }

    /** Opens topic `position` of chapter 1.1 from the dashboard. */
    private FragmentContent openTopic(int position) throws Exception {
        TestSupport.tapRow(openStudy().getView(), 0);
        TestSupport.tapRow(TestSupport.shown(activity, FragmentChapters.class).getView(), 0);
        TestSupport.tapRow(TestSupport.shown(activity, FragmentTopics.class).getView(), position);
        return TestSupport.shown(activity, FragmentContent.class);
    }

    /**
     * Used only from the module list, one back step from the dashboard, whose return it waits for.
     */
    private void back() throws Exception {
        activity.onBackPressed();
        TestSupport.shown(activity, FragmentDashboard.class);
    }

    @Test
    public void modulesAreFetchedOnceAndAgainAfterALanguageChange() throws Exception {
        server = TestSupport.serve("GetAllTitles", INDEX);
        // The language id is the last path segment, as the later request with language 2 shows.
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), "Lang_ID", "1");
        activity = Robolectric.buildActivity(SidemenuActivity.class).setup().get();
        assertEquals(Arrays.asList("1.", "Engine", "2.", "Brakes"), TestSupport.texts(openStudy().getView()));
        assertEquals("/svc/GetAllTitles/2/1", server.takeRequest().getPath());
        // A successful fetch records today's date as update_date.
        assertEquals(Utilities.getCurrentDate(), PreferenceHelper.getStringPreferenceValue(activity, "update_date"));

        back();
        // The second visit is served from stored data, so the request count stays at 1.
        assertEquals(Arrays.asList("1.", "Engine", "2.", "Brakes"), TestSupport.texts(openStudy().getView()));
        assertEquals(1, server.getRequestCount());

        // Changing Lang_ID alone is not enough. The changed flag triggers the new fetch, and that
        // fetch clears the flag.
        PreferenceHelper.setPreferenceValue(activity, "Lang_ID", "2");
        PreferenceHelper.setPreferenceValue(activity, "Lang_ID_changed", true);
        back();
        openStudy();
        assertEquals("/svc/GetAllTitles/2/2", server.takeRequest().getPath());
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(activity, "Lang_ID_changed"));
    }

    @Test
    public void chaptersTopicsContentAndAudio() throws Exception {
        // Routes for the titles, the audio file and the download log. Content is answered by the
        // dispatcher below.
        server = TestSupport.serve("GetAllTitles", INDEX, "media/cycle.mp3", AUDIO, "ContentDownloadedLog", "{\"AppStatus\":1}");
        // Built after the server starts, because the audio URL must point at this server's own
        // address.
        final String content = "{\"data\":\"<p>Intake, compression</p>\",\"audiodata\":[{\"Name\":\"cycle.mp3\",\"URL\":\""
                + server.url("/media/cycle.mp3") + "\"}],\"videodata\":[]}";
        // Content requests for topic 1/1/1 get the content answer, and every other request goes to
        // TestSupport's dispatcher. The field initializer captures that dispatcher when the
        // anonymous object is created, before setDispatcher swaps it out, so others does not refer
        // back to this wrapper.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            final okhttp3.mockwebserver.Dispatcher others = server.getDispatcher();

            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) throws InterruptedException {
                return request.getPath().contains("GetContent/1/1/1/2/NA/")
                        ? new okhttp3.mockwebserver.MockResponse().setBody(content) : others.dispatch(request);
            }
        });
        activity = Robolectric.buildActivity(SidemenuActivity.class).setup().get();
        TestSupport.tapRow(openStudy().getView(), 0);
        FragmentChapters chapters = TestSupport.shown(activity, FragmentChapters.class);
        // Chapter numbers are prefixed with their module number, as in 1.1 and 1.2.
        assertEquals(Arrays.asList("1.1", "Basics", "1.2", "Oil"), TestSupport.texts(chapters.getView()));

        TestSupport.tapRow(chapters.getView(), 0);
        FragmentTopics topics = TestSupport.shown(activity, FragmentTopics.class);
        assertEquals(Arrays.asList("1.1.1", "Cycle", "1.1.2", "Piston"), TestSupport.texts(topics.getView()));
        // findViewById returns the first row's icon, Cycle's, whose video flag is true.
        assertEquals(View.VISIBLE, topics.getView().findViewById(R.id.ivVideo).getVisibility());

        TestSupport.tapRow(topics.getView(), 0);
        FragmentContent topic = TestSupport.shown(activity, FragmentContent.class);
        final WebView web = (WebView) topic.getView().findViewById(R.id.webView);
        // Waits until the content answer has been loaded into the WebView.
        ShadowWebView.LoadData shown = TestSupport.await(new Callable<ShadowWebView.LoadData>() {
            @Override
            public ShadowWebView.LoadData call() {
                return shadowOf(web).getLastLoadData();
            }
        });
        assertEquals("<p>Intake, compression</p>", shown.data);
        // The title joins the topic number and the topic name.
        assertEquals("1.1.1 Cycle", ((android.widget.TextView) topic.getView().findViewById(R.id.tvTitle)).getText().toString());

        // The audio: download (stored encrypted), then play the decrypted copy.
        final View audio = topic.getView().findViewById(R.id.ivAudio);
        audio.performClick();
        // The first tap on audio that is not yet downloaded raises a dialog, and confirming it
        // starts the download.
        TestSupport.confirmDialog();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The download counts as finished once the database row for topic 1/1/1 reports it
                // downloaded.
                return DatabaseUtils.getAudioURLs(activity, "1", "1", "1").get(0).isDownloaded();
            }
        });
        File stored = Utilities.getAudioFile("cycle.mp3");
        assertFalse(Arrays.equals(AUDIO.getBytes(), Files.readAllBytes(stored.toPath())));
        audio.performClick();
        // The second tap, with the file present, opens a viewer whose file holds the original
        // bytes again.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertArrayEquals(AUDIO.getBytes(), Files.readAllBytes(new File(play.getData().getPath()).toPath()));
        // Four requests in order: titles, content, audio file and download log. The first three
        // are skipped and the last is checked.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getRequestCount() == 4;
            }
        });
        server.takeRequest();
        server.takeRequest();
        server.takeRequest();
        // The log path carries the device id, "2" and the file name.
        assertTrue(server.takeRequest().getPath().endsWith("/ContentDownloadedLog/device-1/2/cycle.mp3"));

        // A missing file asks for a new download.
        assertTrue(stored.delete());
        // With the file gone, the tap reports it missing and clears the downloaded flag, so a
        // later tap downloads it again.
        assertEquals(activity.getString(R.string.file_missing), TestSupport.toastAfter(new Runnable() {
            @Override
            public void run() {
                audio.performClick();
            }
        }));
        assertFalse(DatabaseUtils.getAudioURLs(activity, "1", "1", "1").get(0).isDownloaded());

        // Shown again from the database, without a request.
        activity.onBackPressed();
        // Reopening Cycle loads the content from the database, and the request count stays at 4.
        TestSupport.tapRow(TestSupport.shown(activity, FragmentTopics.class).getView(), 0);
        final WebView again = (WebView) TestSupport.shown(activity, FragmentContent.class).getView().findViewById(R.id.webView);
        assertEquals("<p>Intake, compression</p>", shadowOf(again).getLastLoadData().data);
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void aMalformedIndexIsReportedAndLeavingBeforeTheAnswerClosesTheBusyIndicator() throws Exception {
        // Language 1 gets a malformed page, and language 2 gets the real index.
        server = TestSupport.serve("GetAllTitles/2/1", "<html>busy</html>", "GetAllTitles/2/2", INDEX);
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), "Lang_ID", "1");
        activity = Robolectric.buildActivity(SidemenuActivity.class).setup().get();
        final View dashboard = TestSupport.shown(activity, FragmentDashboard.class).getView();
        // The malformed index ends in the generic error toast.
        assertEquals(activity.getString(R.string.somthing_worng), TestSupport.toastAfterTapping(dashboard, 0));

        back();
        // Later answers are held back by TestSupport.answerLate, so the module list is left while
        // its request is still open.
        TestSupport.answerLate(server);
        PreferenceHelper.setPreferenceValue(activity, "Lang_ID", "2");
        TestSupport.tapRow(TestSupport.shown(activity, FragmentDashboard.class).getView(), 0);
        TestSupport.shown(activity, FragmentModule.class);
        activity.onBackPressed();
        // Leaving before the answer arrives must still close the busy dialog.
        TestSupport.dialogClosed();
        // One request per language.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void contentWithoutTextShowsItsAudioAndAnErrorStatusIsReported() throws Exception {
        // Content with empty text and one audio entry.
        server = TestSupport.serve("GetAllTitles", INDEX, "GetContent/1/1/1/",
                "{\"data\":\"\",\"audiodata\":[{\"Name\":\"cycle.mp3\",\"URL\":\"http://127.0.0.1/media/cycle.mp3\"}],\"videodata\":[]}");
        activity = Robolectric.buildActivity(SidemenuActivity.class).setup().get();
        final View topic = openTopic(0).getView();
        // Waits for the WebView load as the sign that the content answer was handled, even with
        // empty text.
        TestSupport.await(new Callable<ShadowWebView.LoadData>() {
            @Override
            public ShadowWebView.LoadData call() {
                return shadowOf((WebView) topic.findViewById(R.id.webView)).getLastLoadData();
            }
        });
        assertEquals(View.VISIBLE, topic.findViewById(R.id.ivAudio).getVisibility());
        // The audio entry is stored under topic 1/1/1 from the content answer.
        assertEquals(1, DatabaseUtils.getAudioURLs(activity, "1", "1", "1").size());

        activity.onBackPressed();
        final View topics = TestSupport.shown(activity, FragmentTopics.class).getView();
        // Row 1 is Piston, topic 1/1/2, which the route for 1/1/1 does not match, and the test
        // expects the generic error toast.
        assertEquals(activity.getString(R.string.somthing_worng), TestSupport.toastAfterTapping(topics, 1));
    }
}
