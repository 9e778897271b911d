/*
 * Robolectric tests for DatabaseUtils against the app's SQLite database. They cover storing and
 * refreshing the study index, and storing topic content with its audio and video rows. They also
 * check that a refreshed index adds new entries beside stored ones, and that a database created at
 * version 3 still opens. The index JSON comes from StudyTest.INDEX with the module name swapped,
 * so two calls with different names look like a refresh of the same module ids.
 */
package com.pelnevex.marsauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.pelnevex.marsauto.database.DatabaseUtils;
import com.pelnevex.marsauto.database.SQLiteHelper;
import com.pelnevex.marsauto.models.ContentResponseModel;
import com.pelnevex.marsauto.models.Datum;
import com.pelnevex.marsauto.models.IndexResponseModel;
import com.pelnevex.marsauto.models.SubUnitList;
import com.pelnevex.marsauto.models.UnitList;
import com.pelnevex.marsauto.utilities.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces every "Engine" in the shared index text, so index("Motor") keeps the same ids and
     * differs only in that name.
     */
    private static IndexResponseModel index(String moduleName) {
        return new Gson().fromJson(StudyTest.INDEX.replace("Engine", moduleName), IndexResponseModel.class);
    }

    @Test
    public void indexIsStoredAndUpdatedInPlace() {
        assertTrue(DatabaseUtils.isEmpty(context));
        // "NA" is the download date given to topics here; it is read back below.
        assertTrue(DatabaseUtils.insertIndex(context, index("Engine"), "NA"));
        // Marks the 1/1/1 topic as downloaded before the refresh.
        DatabaseUtils.updateModule(context, "1", "1", "1", true);
        // Same ids with a new name, so the refresh updates the stored module instead of adding
        // one. The count below is 2 (Motor and Brakes), not 3.
        assertTrue(DatabaseUtils.insertIndex(context, index("Motor"), "NA"));

        ArrayList<Datum> modules = DatabaseUtils.getModuleDetails(context);
        assertEquals(2, modules.size());
        // The renamed module keeps its first place.
        assertEquals("Motor", modules.get(0).getName());
        ArrayList<UnitList> chapters = DatabaseUtils.getChapterDetails(context, "1");
        assertEquals(2, chapters.size());
        // moduleId is not in the JSON; the chapter query fills it.
        assertEquals("1", chapters.get(0).moduleId);
        assertEquals("Oil", chapters.get(1).getName());

        ArrayList<SubUnitList> topics = DatabaseUtils.getTopicDetails(context, "1", "1");
        assertEquals("Cycle", topics.get(0).getName());
        // The first topic has audio, video and text, and the second has no media.
        assertTrue(topics.get(0).isAudioAvailable() && topics.get(0).isVideoAvailable() && topics.get(0).isTextAvailable());
        assertFalse(topics.get(1).isAudioAvailable() || topics.get(1).isVideoAvailable());
        // Refreshing the index keeps a topic's download state; no content yet means no download date.
        assertTrue(topics.get(0).isDownloaded());
        assertFalse(topics.get(1).isDownloaded());
        assertEquals("NA", topics.get(0).getDownload_date());

        // Deleting the index also removes the chapters, as the empty chapter list shows.
        DatabaseUtils.deleteIndex(context);
        assertTrue(DatabaseUtils.isEmpty(context));
        assertTrue(DatabaseUtils.getChapterDetails(context, "1").isEmpty());
    }

    @Test
    public void contentKeepsItsMediaRowsAndDownloadFlags() {
        DatabaseUtils.insertIndex(context, index("Engine"), "NA");
        // One audio item and two video items.
        ContentResponseModel model = new Gson().fromJson("{\"data\":\"<p>x</p>\",\"audiodata\":[{\"Name\":\"a.mp3\",\"URL\":\"http://h/media/a.mp3\"}],"
                + "\"videodata\":[{\"Name\":\"v1.mp4\",\"URL\":\"http://h/media/v1.mp4\"},{\"Name\":\"v2.mp4\",\"URL\":\"http://h/media/v2.mp4\"}]}", ContentResponseModel.class);
        // Before insertContent there is no content row, and null comes back, not an empty model.
        assertNull(DatabaseUtils.getContentDetails(context, "1", "1", "1"));
        DatabaseUtils.insertContent(context, "1", "1", "1", model);

        ContentResponseModel stored = DatabaseUtils.getContentDetails(context, "1", "1", "1");
        assertEquals("<p>x</p>", stored.getData());
        // Storing content marks the topic downloaded, while each media row starts as not
        // downloaded.
        assertTrue(stored.isDownloaded());
        assertEquals("http://h/media/a.mp3", stored.getAudiodata().get(0).getURL());
        assertEquals(2, stored.getVideodata().size());
        // Each media row carries the ids of the topic it was stored under.
        assertEquals("1", stored.getVideodata().get(1).topicId);
        assertFalse(stored.getVideodata().get(0).isDownloaded());

        // Media rows are found by Name alone. The update returns true only when a row matched, so
        // an unknown name returns false and changes nothing.
        assertTrue(DatabaseUtils.updateUrlDownloadStatus(context, "v2.mp4", true));
        assertFalse(DatabaseUtils.getVideoURLs(context, "1", "1", "1").get(0).isDownloaded());
        assertTrue(DatabaseUtils.getVideoURLs(context, "1", "1", "1").get(1).isDownloaded());
        assertFalse(DatabaseUtils.updateUrlDownloadStatus(context, "none.mp4", true));

        // Content without text only updates the stored row; its text stays.
        DatabaseUtils.insertContent(context, "1", "1", "1", new Gson().fromJson("{\"audiodata\":[],\"videodata\":[]}", ContentResponseModel.class));
        assertEquals("<p>x</p>", DatabaseUtils.getContentDetails(context, "1", "1", "1").getData());

        // Clearing the download flag stamps the topic with today's date, so its download date
        // moves from "NA" to Utilities.getCurrentDate(). Ids with no stored topic return false.
        assertTrue(DatabaseUtils.updateTopicDownloadStatus(context, "1", "1", "1", false));
        stored = DatabaseUtils.getContentDetails(context, "1", "1", "1");
        assertFalse(stored.isDownloaded());
        assertEquals(Utilities.getCurrentDate(), DatabaseUtils.getTopicDetails(context, "1", "1").get(0).getDownload_date());
        assertFalse(DatabaseUtils.updateTopicDownloadStatus(context, "9", "9", "9", false));
    }

    @Test
    public void newEntriesListedBeforeStoredOnesAreAddedBesideThem() {
        DatabaseUtils.insertIndex(context, index("Engine"), "NA");
        // The downloaded flag set here must survive the merge below.
        DatabaseUtils.updateModule(context, "1", "1", "1", true);
        // A new module, chapter and topic each come before a stored one.
        DatabaseUtils.insertIndex(context, new Gson().fromJson("{\"data\":[{\"Id\":\"5\",\"Name\":\"Gears\",\"UnitList\":[]},"
                + "{\"Id\":\"1\",\"Name\":\"Engine\",\"UnitList\":[{\"Id\":\"7\",\"Name\":\"Cooling\",\"SubUnitList\":[]},"
                + "{\"Id\":\"1\",\"Name\":\"Basics\",\"SubUnitList\":[{\"Id\":\"9\",\"Name\":\"Valves\"},{\"Id\":\"1\",\"Name\":\"Cycle\"}]}]}]}",
                IndexResponseModel.class), "NA");

        // Rows are gathered as id-path strings and sorted, so the check does not depend on query
        // order.
        List<String> rows = new ArrayList<>();
        for (Datum module : DatabaseUtils.getModuleDetails(context)) {
            rows.add(module.getId() + " " + module.getName());
        }
        for (UnitList chapter : DatabaseUtils.getChapterDetails(context, "1")) {
            rows.add("1." + chapter.getId() + " " + chapter.getName());
        }
        for (SubUnitList topic : DatabaseUtils.getTopicDetails(context, "1", "1")) {
            rows.add("1.1." + topic.getId() + " " + topic.getName() + " " + topic.isDownloaded());
        }
        Collections.sort(rows);
        // Trace: module 5 Gears, chapter 7 Cooling and topic 9 Valves are added. Module 2 Brakes,
        // chapter 2 Oil and topic 2 Piston stay, although the refresh omits them. Cycle keeps its
        // downloaded flag as true.
        assertEquals(Arrays.asList("1 Engine", "1.1 Basics", "1.1.1 Cycle true", "1.1.2 Piston false", "1.1.9 Valves false",
                "1.2 Oil", "1.7 Cooling", "2 Brakes", "5 Gears"), rows);
    }

    @Test
    public void upgradingADatabaseThatHasTheDownloadColumnsOpensIt() {
        // Builds the database file by hand with the current schema but version 3. Opening it
        // through DatabaseUtils then runs the upgrade to 4 on tables that already have the
        // download columns.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("IrecoBookDB"), null);
        new SQLiteHelper(context).onCreate(old);
        old.setVersion(3);
        // Closed so that DatabaseUtils opens the file itself.
        old.close();

        // The upgrade finishes and the database reports version 4.
        assertEquals(4, DatabaseUtils.getDatabaseInstance(context).getVersion());
        // The hand-made tables are still usable and hold no rows.
        assertTrue(DatabaseUtils.isEmpty(context));
    }
}
