/*
 * Exercises a topic's video list under Robolectric with the mock server serving one video and the
 * download log. openList stores content for 2/1/1 whose single video URL points at the server,
 * then opens the list with that database record as its extra. download taps the row's icon,
 * confirms the dialog and polls the database until the video counts as downloaded. The tests then
 * check that the stored file is not the plain body and that the player writes back the exact
 * bytes. They also check that a vanished file is reported as not downloaded, that a second tap
 * deletes the video, and that the toolbar's up icon closes the list.
 */
package com.pelnevex.marsauto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.pelnevex.marsauto.activities.ActivityVideoList;
import com.pelnevex.marsauto.activities.VideoSample;
import com.pelnevex.marsauto.database.DatabaseUtils;
import com.pelnevex.marsauto.models.ContentResponseModel;
import com.pelnevex.marsauto.utilities.Utilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** A topic's videos are downloaded encrypted, played decrypted and deleted. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Served as the video body. The phrase "master cylinder" lets a test tell that the stored file
     * does not hold the plain text.
     */
    static final String VIDEO = "video frames 9876543210 of the master cylinder";

    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Also serves ContentDownloadedLog, which the player is expected to call after playback.
     */
    private ActivityVideoList openList() throws Exception {
        server = TestSupport.serve("media/brakes.mp4", VIDEO, "ContentDownloadedLog", "{\"AppStatus\":1}");
        ContentResponseModel content = new Gson().fromJson("{\"data\":\"<p>Brakes</p>\",\"audiodata\":[],\"videodata\":[{\"Name\":\"brakes.mp4\",\"URL\":\""
                + server.url("/media/brakes.mp4") + "\"}]}", ContentResponseModel.class);
        DatabaseUtils.insertContent(RuntimeEnvironment.getApplication(), "2", "1", "1", content);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoList.class)
                .putExtra("extra_param_result_key", DatabaseUtils.getContentDetails(RuntimeEnvironment.getApplication(), "2", "1", "1"));
        return Robolectric.buildActivity(ActivityVideoList.class, intent).setup().get();
    }

    private static boolean downloaded(Activity activity) {
        return DatabaseUtils.getVideoURLs(activity, "2", "1", "1").get(0).isDownloaded();
    }

    /**
     * An id of 0 returns the whole first row, which starts playback. Any other id returns that
     * child view of the row.
     */
    private static View row(ActivityVideoList activity, int id) {
        View item = TestSupport.row(activity.getWindow().getDecorView(), 0);
        return id == 0 ? item : item.findViewById(id);
    }

    private static void download(final ActivityVideoList list) throws Exception {
        row(list, R.id.ivVideo).performClick();
        TestSupport.confirmDialog();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return downloaded(list);
            }
        });
    }

    @Test
    public void downloadedVideoPlaysAsTheServerSentIt() throws Exception {
        final ActivityVideoList list = openList();
        download(list);
        File stored = Utilities.getVideoFile("brakes.mp4");
        // The downloaded file must not contain the served text as sent.
        assertFalse(new String(Files.readAllBytes(stored.toPath())).contains("master cylinder"));

        row(list, 0).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals("brakes.mp4", play.getStringExtra("video_path"));
        // TestSupport.start builds the player from the intent's component, and it must not finish
        // early. Its temp file must match VIDEO byte for byte.
        Activity player = TestSupport.start(play);
        assertFalse(player.isFinishing());
        assertArrayEquals(VIDEO.getBytes(), Files.readAllBytes(Utilities.getTempFile("brakes.mp4").toPath()));
        assertTrue(server.takeRequest().getPath().contains("media/brakes.mp4"));
        // The log request may arrive after playback starts, so the test polls for a second request
        // before taking it. The path carries the device id from giveDeviceId, the first id passed
        // to insertContent and the file name.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getRequestCount() == 2;
            }
        });
        assertEquals("/svc/ContentDownloadedLog/device-1/2/brakes.mp4", server.takeRequest().getPath());
    }

    @Test
    public void missingVideoIsMarkedNotDownloaded() throws Exception {
        ActivityVideoList list = openList();
        download(list);
        // Removes the stored file behind the app's back, so the database still says downloaded.
        assertTrue(Utilities.getVideoFile("brakes.mp4").delete());

        row(list, 0).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        Activity player = Robolectric.buildActivity(VideoSample.class, play).setup().get();
        // The player finishes at once with RESULT_OK. receiveResult hands that result to the list,
        // which must then mark the video not downloaded.
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        shadowOf(list).receiveResult(play, Activity.RESULT_OK, null);
        assertFalse(downloaded(list));
    }

    @Test
    public void deleteRemovesTheFileAndUpClosesTheList() throws Exception {
        ActivityVideoList list = openList();
        download(list);
        // Tapping the icon of a video that is already downloaded, then confirming, deletes the
        // file and clears the flag.
        row(list, R.id.ivVideo).performClick();
        TestSupport.confirmDialog();
        assertFalse(Utilities.getVideoFile("brakes.mp4").exists());
        assertFalse(downloaded(list));

        // The cast is needed because findViewById returns a View here. tapNavigation clicks each
        // ImageButton child and idles the looper.
        TestSupport.tapNavigation((android.support.v7.widget.Toolbar) list.findViewById(R.id.toolbar));
        assertTrue(list.isFinishing());
    }
}
