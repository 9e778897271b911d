package com.pelnevex.marsauto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelnevex.marsauto.network.APIClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Shared set-up: a device id, a MockWebServer the app is pointed at, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Every device has an ANDROID_ID; Robolectric has none until one is set. */
    public static void giveDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /** Serves each request whose path contains a key with the body after it: serve("CheckUserExistN", "{...}", ...). */
    public static MockWebServer serve(final String... pathsAndBodies) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (request.getPath().contains(pathsAndBodies[i])) {
                        return new MockResponse().setBody(pathsAndBodies[i + 1]);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty(APIClient.BASE_URL_PROPERTY, server.url("/svc/").toString());
        giveDeviceId();
        return server;
    }

    /** Holds each answer back for half a second, so that a screen can be left before it comes. */
    public static void answerLate(MockWebServer server) {
        final Dispatcher answers = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return answers.dispatch(request).setHeadersDelay(500, TimeUnit.MILLISECONDS);
            }
        });
    }

    /** Lets the main looper run (its clock advancing) until the condition holds, for at most 20 s of real time. */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The activity that the given one starts, built as Android would. */
    public static Activity next(final Activity from) throws Exception {
        Intent intent = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String toastAfter(final Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        return await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
    }

    /** The fragment of the given class once R.id.container shows it. */
    public static <T extends Fragment> T shown(final AppCompatActivity activity, final Class<T> cls) throws Exception {
        return await(new Callable<T>() {
            @Override
            public T call() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                return cls.isInstance(fragment) && fragment.getView() != null ? cls.cast(fragment) : null;
            }
        });
    }

    /** Taps the toolbar's navigation (menu or back) icon. */
    public static void tapNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row `position` of the RecyclerView R.id.recyclerview under root, laid out first. */
    public static View row(View root, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps row `position` of the RecyclerView R.id.recyclerview under root. */
    public static void tapRow(View root, int position) {
        row(root, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toast shown after tapping row `position` of the RecyclerView R.id.recyclerview under root. */
    public static String toastAfterTapping(final View root, final int position) throws Exception {
        return toastAfter(new Runnable() {
            @Override
            public void run() {
                tapRow(root, position);
            }
        });
    }

    /** Waits until the latest dialog (a screen's busy indicator) is closed. */
    public static void dialogClosed() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** Answers YES on the dialog that is showing. */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
