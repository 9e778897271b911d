/*
 * Walks through the app's screens in order inside Robolectric. It builds the splash screen, then
 * repeatedly records the current screen with show and follows the activity it starts with nextOf,
 * numbering screens from 1. The loop ends when nextOf finds no started activity within its polling
 * budget. Both methods advance the main looper clock, so timed work posted by a screen runs
 * without real waiting.
 */
package com.pelnevex.marsauto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelnevex.marsauto.activities.ActivitySplashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would: the Application from the manifest, then the LAUNCHER activity,
 * then each activity that the current one starts. For each screen it prints the title and the
 * visible texts and writes target/screens/NN-Activity.png. Run by ./run.sh (not by mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Prepared before the splash screen is built, because setup() creates, starts and resumes
        // it at once.
        TestSupport.giveDeviceId();
        Activity activity = Robolectric.buildActivity(ActivitySplashscreen.class).setup().get();
        // The screen number only names the output file and the printed heading. A null from nextOf
        // ends the walk.
        for (int screen = 1; activity != null; screen++) {
            show(activity, screen);
            activity = nextOf(activity);
        }
    }

    /**
     * Polls up to 40 times. Each round advances the main looper by 500 ms of simulated time, so
     * delayed and posted work can run, then checks whether the activity asked to start another. It
     * gives up after 20 s of looper time and returns null. The 50 ms real sleep lets other threads
     * finish work that posts back to the looper.
     */
    private static Activity nextOf(Activity activity) throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Taking the next started intent consumes it, so each start is followed only once.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return TestSupport.start(intent);
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(Activity activity, int screen) throws Exception {
        // Lets pending layout and posted work settle first, so the texts and the image match the
        // finished screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = activity.getWindow().getDecorView();
        TextView toolbarTitle = (TextView) decor.findViewById(R.id.txtTitle);
        // Prefers the custom toolbar title when that view exists and holds text. Otherwise it
        // falls back to the activity title, which String.valueOf prints as "null" when unset.
        String title = toolbarTitle != null && toolbarTitle.length() > 0 ? toolbarTitle.getText().toString() : String.valueOf(activity.getTitle());
        System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName() + " \"" + title + "\"");
        for (String text : TestSupport.texts(decor)) {
            System.out.println("   " + text);
        }
        // A view that was never laid out reports width or height 0, and createBitmap rejects 0, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, screen 3 of ActivityOTP gives "03-ActivityOTP.png". The two-digit padding
        // keeps files sorted in visit order up to screen 99.
        File file = new File("target/screens", String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        // Creates target/screens relative to the working directory when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
