package com.zaltefen.guess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltefen.datasdk.app.ApiClient;
import com.zaltefen.guess.app.GlobalApplication;
import com.zaltefen.music.service.MusicService;
import com.zaltefen.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Robolectric as the app's host: the stand-in server, the app pointed at it, and the part of a
 * device that starts and finishes activities in a task, in Android's order.
 */
public class AppHost {

    public final StandInServer server;
    public final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppHost() throws IOException {
        // A new process: the app's static state starts over, as it does on a device.
        ReflectionHelpers.setStaticField(GlobalApplication.class, "lastSplashTime", 0L);
        ReflectionHelpers.setStaticField(GlobalApplication.class, "isOtherLoginOrShare", false);
        ReflectionHelpers.setStaticField(GlobalApplication.class, "isKeepAlive", false);
        Host.wifi();
        Host.storage();
        server = StandInServer.start();
        ApiClient.resetBaseUrl(server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        Intent music = new Intent(app, MusicService.class);
        // One MusicService instance is created here. Its binder is what the app receives when it
        // binds with this intent.
        IBinder binder = Robolectric.buildService(MusicService.class, music).create().get().onBind(music);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(music, music.getComponent(), binder);
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::play);
    }

    public void stop() {
        server.stop();
        if (rxClock != null) {
            // RxJava plugin handlers are static. Without the reset, this scheduler would leak into
            // the next test in the same JVM.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    /** The device's media player: it fetches the URL and plays a WAV for the length its header gives. */
    private static ShadowMediaPlayer.MediaInfo play(DataSource source) {
        // Robolectric's DataSource holds the string it was created from in the field "dataSource".
        // It is read by reflection.
        String url = ReflectionHelpers.getField(source, "dataSource");
        try (InputStream in = new URL(url).openStream()) {
            // A canonical WAV header is 44 bytes. A shorter file leaves rate and size at 0, so its
            // duration is 0 ms.
            byte[] header = new byte[44];
            int n = in.readNBytes(header, 0, 44);
            // The byte rate (bytes per second) is at offset 28, little-endian. Only the low three
            // bytes are read.
            int rate = n == 44 ? (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16 : 0;
            // The data chunk's length in bytes is at offset 40, little-endian, from its low three
            // bytes.
            int size = n == 44 ? (header[40] & 0xff) | (header[41] & 0xff) << 8 | (header[42] & 0xff) << 16 : 0;
            // Duration in ms is 1000 * size / rate. For example, 441000 bytes at 88200 bytes/s
            // gives 5000 ms. The long multiply keeps sizes above about 2.1 MB from overflowing
            // int.
            return new ShadowMediaPlayer.MediaInfo(rate > 0 ? (int) (1000L * size / rate) : 0, 0);
        } catch (IOException e) {
            // The provider cannot throw IOException, so an unreachable or unreadable URL becomes
            // an unchecked exception.
            throw new IllegalArgumentException("cannot play " + url + ": " + e);
        }
    }

    private TestScheduler rxClock;

    /** Runs RxJava's timers (the computation scheduler) on the app's clock, stepped with the main looper. */
    public void rxOnAppClock() {
        rxClock = new TestScheduler();
        // Every later Schedulers.computation() call returns this one scheduler. Timers scheduled
        // before this call stay on the real one, so call it before the app starts.
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
    }

    /** Starts the activity the manifest marks MAIN/LAUNCHER, as the launcher does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** The activity in front, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The user leaves the app (Home): the activity in front pauses and stops. */
    public void leave() {
        // This assumes a non-empty stack. Pause, save state and stop follow Android's order for
        // leaving.
        stack.get(stack.size() - 1).pause().saveInstanceState(new android.os.Bundle()).stop();
    }

    /** The user comes back to the app (its task from recents): the activity in front starts again. */
    public void comeBack() {
        stack.get(stack.size() - 1).restart().resume();
    }

    /** The user turns the device: the activity in front is recreated in the other orientation, as Android does. */
    public void rotate() {
        // The activity's own configuration is copied, not changed. Anything but landscape turns
        // into landscape.
        android.content.res.Configuration config = new android.content.res.Configuration(top().getResources().getConfiguration());
        config.orientation = config.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                ? android.content.res.Configuration.ORIENTATION_PORTRAIT : android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        stack.get(stack.size() - 1).configurationChange(config);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            // The intent must name an explicit component, or this throws NullPointerException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            // An instance already in the task is reused only for singleTask or
            // FLAG_ACTIVITY_CLEAR_TOP. Otherwise a new one is pushed.
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == cls && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                        || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                    // Activities above it finish one at a time, top down. Each is settled before
                    // the next, so results and resumes arrive in order.
                    while (stack.size() > i + 1) {
                        stack.get(stack.size() - 1).get().finish();
                        settleStack();
                    }
                    if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE
                            && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                        // A standard activity brought up by CLEAR_TOP is finished and started anew.
                        stack.get(i).get().finish();
                        // The finished instance stays in the stack until settleStack removes it. A
                        // new one is then built below.
                        break;
                    }
                    // A reused instance gets the intent through onNewIntent between pause and
                    // resume.
                    stack.get(i).pause().newIntent(intent).resume();
                    return stack.get(i).get();
                }
            }
            // The activity below is paused before the new one is created and stopped only after
            // the new one has resumed.
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
            // An activity below that is finishing is not stopped here. settleStack pauses, stops
            // and destroys it.
            if (below != null && !below.get().isFinishing()) {
                below.saveInstanceState(new android.os.Bundle()).stop();
            }
            return controller.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts what the app asked to start and ends what finished, as the system does. */
    private void settleStack() {
        Intent next;
        // Services the app asked for are started before any pending activity.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                startedElsewhere.add(next);
                if (next.getComponent() != null && otherApps.containsKey(next.getComponent().getPackageName())) {
                    otherApps.get(next.getComponent().getPackageName()).accept(next);
                }
                continue;
            }
            Activity caller = top();
            Activity started = start(next);
            // This is recorded for every activity the app starts. deliverResult then drops those
            // started without a request code.
            if (caller != null && started != caller) {
                requests.put(started, new Object[] {caller, next});
            }
        }
        // Then ends what finished: an activity that starts another and finishes is stopped after the
        // new one is up, as Android does.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                deliverResult(c.get());
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // The activity now in front restarts and resumes only if the removed one was in
                // front.
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                c.pause().stop().destroy();
            }
        }
    }

    /** For an activity the app started: the activity that started it and the intent it used. */
    private final Map<Activity, Object[]> requests = new HashMap<>();

    /** Hands a finished activity's result to the activity that started it for one, as the system does. */
    private void deliverResult(Activity finished) {
        // Removing the entry means a result is delivered at most once. A caller that is already
        // destroyed gets nothing.
        Object[] request = requests.remove(finished);
        if (request == null || ((Activity) request[0]).isDestroyed()) {
            return;
        }
        Object instrumentation = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
        Object target = ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getTargetAndRequestCodeForIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, request[1]));
        // Robolectric's instrumentation records each started intent's request code. startActivity
        // uses -1, so only startActivityForResult passes this check.
        if ((int) ReflectionHelpers.getField(target, "requestCode") >= 0) {
            shadowOf((Activity) request[0]).receiveResult((Intent) request[1], shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // The service is created and given one start command (flags 0, startId 1). It is never
            // stopped.
            startedServices.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The services the app started, in order. */
    public final List<Service> startedServices = new ArrayList<>();

    /** Intents for other apps (WeChat, the installer, a browser), which this host does not run. */
    public final List<Intent> startedElsewhere = new ArrayList<>();

    /** Stand-ins for other apps, by package: each takes the intents the app starts that package with. */
    public final Map<String, java.util.function.Consumer<Intent>> otherApps = new HashMap<>();

    /** Runs the main looper, background threads and the task for the given time of the app's clock. */
    public void run(long millis) {
        // The clock moves in 50 ms steps, rounded up: run(120) runs 3 steps, or 150 ms. Zero or
        // negative runs nothing.
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    /** Runs until the condition holds, for at most 20 s of the app's clock. */
    public void runUntil(BooleanSupplier condition) {
        // 400 steps of 50 ms is the 20 s of app clock.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            step();
        }
        // Background work (requests, downloads) may need more real time on a busy machine: wait for
        // it without moving the app's clock on.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // idle() runs only what is already due, so neither the looper's clock nor the Rx clock
            // moves here.
            shadowOf(Looper.getMainLooper()).idle();
            settleStack();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!condition.getAsBoolean()) {
            // This fails with the activity in front, which is null if the task is empty.
            throw new AssertionError("the app did not get there; in front: " + top());
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (rxClock != null) {
            // The Rx clock moves by the same 50 ms as the looper, keeping the two in step.
            rxClock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
        }
        settleStack();
        try {
            // The short real sleep lets background threads make progress between steps.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The first view of the type in the tree, or null. */
    public static <T> T find(View view, Class<T> type) {
        // The search is depth-first, the view itself first, then children in index order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast as the user sees it (a toast with its own view shows that view's text). */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        if (toast.getView() != null) {
            collect(toast.getView(), texts);
        }
        // A toast whose view shows no visible non-empty text falls back to the toast's own text.
        return texts.isEmpty() ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : texts.get(0);
    }

    /** The texts a user sees on the screen in front and on a dialog over it. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), texts);
        }
        // Only the most recent dialog is read, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, even visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Texts come in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves a PNG of the screen in front (native graphics mode draws real pixels). */
    public File screenshot(String name) throws IOException {
        View root = top().getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, and a view not yet laid out measures 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. A repeated name overwrites the earlier
        // PNG.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
