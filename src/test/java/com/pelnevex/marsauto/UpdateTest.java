/*
 * Drives the topic-update flow under Robolectric against the MockWebServer that TestSupport.serve
 * sets up and points the app at. The first test seeds preferences and the local database, opens
 * the side-menu activity on its dashboard and fires a push broadcast. It then waits for the badge
 * and the notification, and opens the Update screen through listShown. It leaves once without
 * applying, then applies the changes and checks the stored flag, the date, the content record and
 * the order of requests. The other two tests cover a screen with nothing flagged, and a failed or
 * abandoned apply. Each test stores its server in the field so that stopServer can shut it down.
 */
package com.pelnevex.marsauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnevex.marsauto.database.DatabaseUtils;
import com.pelnevex.marsauto.fragments.FragmentDashboard;
import com.pelnevex.marsauto.fragments.FragmentUpdate;
import com.pelnevex.marsauto.models.ContentResponseModel;
import com.pelnevex.marsauto.models.IndexResponseModel;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;
import com.pelnevex.marsauto.utilities.Utilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** A push flags an update, the dashboard shows it, the Update screen lists and applies it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Null until a test calls TestSupport.serve, which is why stopServer checks it before shutting
     * down.
     */
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * The badge sits in the dashboard list's second row (adapter position 1). TestSupport.row
     * measures and lays the list out first, so that the view holder exists before it is looked up.
     */
    private static View updateBadge(FragmentDashboard dashboard) {
        return TestSupport.row(dashboard.getView(), 1).findViewById(R.id.tvUpdate);
    }

    @Test
    public void pushShowsTheBadgeAndTheUpdateScreenListsAndAppliesTheChanges() throws Exception {
        // The dispatcher matches keys by substring in the order given. A request whose path holds
        // neither the whole first key (including its date and the /2/1 suffix) nor GetAllTitles
        // gets a 404.
        server = TestSupport.serve(
                "UpdateContent/2026-01-01/2/1", "{\"data\":[{\"Type\":\"Subunit\",\"ModuleID\":\"1\",\"UnitID\":\"1\",\"SubUnitID\":\"1\",\"Name\":\"Cycle\"},"
                        + "{\"Type\":\"Unit\",\"ModuleID\":\"2\",\"UnitID\":\"3\",\"Name\":\"Discs\"},{\"Type\":\"Module\",\"ModuleID\":\"2\",\"Name\":\"Brakes\"}]}",
                "GetAllTitles", StudyTest.INDEX);
        Context context = RuntimeEnvironment.getApplication();
        // Lang_ID, update_date, the index and one content record for 1/1/1 stand for what an
        // earlier study session would have stored.
        PreferenceHelper.setPreferenceValue(context, "Lang_ID", "1");
        PreferenceHelper.setPreferenceValue(context, "update_date", "2026-01-01");
        DatabaseUtils.insertIndex(context, new Gson().fromJson(StudyTest.INDEX, IndexResponseModel.class), "NA");
        DatabaseUtils.insertContent(context, "1", "1", "1", new Gson().fromJson("{\"data\":\"<p>old</p>\"}", ContentResponseModel.class));

        final SidemenuActivity activity = Robolectric.buildActivity(SidemenuActivity.class).setup().get();
        final FragmentDashboard dashboard = TestSupport.shown(activity, FragmentDashboard.class);
        // Before any push arrives, the badge is hidden.
        assertEquals(View.GONE, updateBadge(dashboard).getVisibility());

        // The c2dm RECEIVE action with setPackage reaches only this app's receivers. The intent
        // carries no extras, so only its arrival is under test.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName()));
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updateBadge(dashboard).getVisibility() == View.VISIBLE;
            }
        });
        // Exactly one notification is expected from the push.
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // Each change is listed in server order as one "- " line. A Subunit shows
        // ModuleID.UnitID.SubUnitID, a Unit shows ModuleID.UnitID and a Module shows ModuleID. For
        // example, Subunit 1/1/1 named Cycle gives "- 1.1.1 Cycle".
        assertEquals("- 1.1.1 Cycle\n- 2.3 Discs\n- 2 Brakes\n", listShown(activity, dashboard));
        // Opening the Update screen is expected to clear the notification.
        assertEquals(0, shadowOf(notifications).size());

        // Left without applying them, the changes are listed again.
        activity.onBackPressed();
        // After going back, the dashboard is shown again. Reopening the screen must list the same
        // changes, and the stored update date must stay unchanged.
        assertEquals("- 1.1.1 Cycle\n- 2.3 Discs\n- 2 Brakes\n", listShown(activity, TestSupport.shown(activity, FragmentDashboard.class)));
        assertEquals("2026-01-01", PreferenceHelper.getStringPreferenceValue(context, "update_date"));

        TestSupport.shown(activity, FragmentUpdate.class).getView().findViewById(R.id.btnUpdate).performClick();
        // Waits until applying returns to the dashboard before the stored state is read.
        TestSupport.shown(activity, FragmentDashboard.class);
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(context, "UPDATE_AVAILABLE"));
        assertEquals(Utilities.getCurrentDate(), PreferenceHelper.getStringPreferenceValue(context, "update_date"));
        // The changed subunit 1.1.1 must no longer count as downloaded, so it will be fetched
        // again.
        assertFalse(DatabaseUtils.getContentDetails(context, "1", "1", "1").isDownloaded());
        // takeRequest returns requests in arrival order. The expected sequence is the update
        // listing, the date-specific listing and then the index refetch.
        assertTrue(server.takeRequest().getPath().contains("UpdateContent"));
        assertTrue(server.takeRequest().getPath().contains("UpdateContent/2026-01-01"));
        assertTrue(server.takeRequest().getPath().contains("GetAllTitles/2/1"));
    }

    /** Opens the Update screen from the dashboard and waits for its list of changes. */
    private static String listShown(SidemenuActivity activity, FragmentDashboard dashboard) throws Exception {
        // Tapping the dashboard's second row is what opens the Update screen.
        TestSupport.tapRow(dashboard.getView(), 1);
        final TextView list = (TextView) TestSupport.shown(activity, FragmentUpdate.class).getView().findViewById(R.id.tvUpdates);
        return TestSupport.await(new Callable<String>() {
            @Override
            public String call() {
                // Returning null keeps await polling, both while the text is still empty and while
                // the main looper delivers the answer.
                return list.length() > 0 ? list.getText().toString() : null;
            }
        });
    }

    @Test
    public void withoutAFlaggedUpdateTheScreenIsEmptyAndAsksNothing() throws Exception {
        // No pairs are given, so any request would get a 404. The test instead asserts that none
        // is made at all.
        server = TestSupport.serve();
        // UPDATE_AVAILABLE is never set here, so the screen must show its empty view without
        // asking the server.
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), "update_date", "2026-01-01");
        SidemenuActivity activity = Robolectric.buildActivity(SidemenuActivity.class).setup().get();
        TestSupport.tapRow(TestSupport.shown(activity, FragmentDashboard.class).getView(), 1);
        FragmentUpdate update = TestSupport.shown(activity, FragmentUpdate.class);
        assertEquals(View.VISIBLE, update.getView().findViewById(R.id.tvEmptyView).getVisibility());
        assertEquals(View.GONE, update.getView().findViewById(R.id.rlContent).getVisibility());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void anErrorStatusOrLeavingBeforeTheAnswerKeepsTheUpdateFlagged() throws Exception {
        server = TestSupport.serve("UpdateContent", "{\"data\":[{\"Type\":\"Subunit\",\"ModuleID\":\"1\",\"UnitID\":\"1\",\"SubUnitID\":\"1\",\"Name\":\"Cycle\"}]}");
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.setPreferenceValue(context, "update_date", "2026-01-01");
        // The flag is set directly instead of arriving through a push.
        PreferenceHelper.setPreferenceValue(context, "UPDATE_AVAILABLE", true);
        SidemenuActivity activity = Robolectric.buildActivity(SidemenuActivity.class).setup().get();
        listShown(activity, TestSupport.shown(activity, FragmentDashboard.class));
        final View button = TestSupport.shown(activity, FragmentUpdate.class).getView().findViewById(R.id.btnUpdate);
        // Only paths containing UpdateContent are served. The first click is expected to end in
        // the generic error toast.
        assertEquals(activity.getString(R.string.somthing_worng), TestSupport.toastAfter(new Runnable() {
            @Override
            public void run() {
                button.performClick();
            }
        }));

        // The test clicks again and goes back at once, then pumps the looper until the busy dialog
        // closes. Both the flag and the old date must survive.
        button.performClick();
        activity.onBackPressed();
        TestSupport.dialogClosed();
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(context, "UPDATE_AVAILABLE"));
        assertEquals("2026-01-01", PreferenceHelper.getStringPreferenceValue(context, "update_date"));
    }
}
