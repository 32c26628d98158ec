package com.zaltefen.guess;

import android.app.Activity;

import com.zaltefen.guess.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false` runs the app under
 * Robolectric against the stand-in server until it settles on the main screen, prints the visible
 * texts of each screen it shows and saves a PNG of each in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity shown = host.launch();
        show(host, shown);
        // This runs at most 400 × 50 ms = 20 s and stops once MainActivity is in front. Each new
        // activity in front is shown once.
        for (int i = 0; i < 400 && !(host.top() instanceof MainActivity); i++) {
            host.run(50);
            if (host.top() != shown) {
                shown = host.top();
                show(host, shown);
            }
        }
        // Two more seconds catch anything the main screen opens over itself.
        host.run(2000);
        if (host.top() != shown) {
            show(host, host.top());
        }
        host.stop();
    }

    private static void show(AppHost host, Activity activity) throws Exception {
        // A short run lets the screen lay out and load before capture.
        host.run(100);
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + " (" + host.screenshot(name) + ")");
        for (String text : host.visibleTexts()) {
            System.out.println("   " + text);
        }
    }
}
