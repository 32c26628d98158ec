/*
 * Checks the app's base pieces in Robolectric on a 360 x 640 dp xhdpi screen. Two tests run the
 * whole app through an AppHost, which is created before each test and stopped after it: the guess
 * screen's options and the activity stack. Two build their views directly: an adapter over a
 * MutableObservableList whose rows are read back after a forced layout, and TD views whose
 * GradientDrawable background is read through Robolectric's shadow.
 */
package com.ixdatia.android.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdatia.android.arch.adapter.ReactiveAdapter;
import com.ixdatia.android.arch.data.MutableObservableList;
import com.zaltefen.basic.utils.ActivityUtils;
import com.zaltefen.basic.utils.stack.ActivityStack;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.datasdk.model.Answer;
import com.zaltefen.guess.AppHost;
import com.zaltefen.guess.R;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.fragment.adapter.AnswerAdapterDelegate;
import com.zaltefen.guess.views.TDTextView;
import com.zaltefen.guess.views.tdwidget.TDFrameLayout;
import com.zaltefen.standin.QuestionBank;
import com.zaltefen.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGradientDrawable;

/**
 * Issue 5, the app's own foundation: the observable list and its RecyclerView adapter, the TD
 * views' shape background, and the activity stack the lifecycle callbacks feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArchTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The texts of the rows a RecyclerView shows, top to bottom. */
    private static List<String> rows(RecyclerView rv) {
        // Reads only attached children, so it gives what the RecyclerView has laid out, in child
        // order, and expects every row to hold an R.id.tv_answer TextView.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_answer)).getText().toString());
        }
        return texts;
    }

    private static List<String> laidOutRows(RecyclerView rv) {
        // Detached views are never laid out by themselves. An exact 1080 x 4000 px measure and
        // layout makes the RecyclerView apply the pending adapter changes, and the 4000 px height
        // leaves room for every row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rows(rv);
    }

    private static Answer answer(String name) {
        Answer a = new Answer();
        a.setName(name);
        return a;
    }

    @Test
    public void theGuessScreenShowsEachQuestionsOptionsInTurn() {
        host.rxOnAppClock();
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        StandInServer.User user = host.server.userByToken(AppPrefs.getDefaultToken(host.app));
        RecyclerView rv = host.top().findViewById(R.id.rv_question);
        // Waits both for the server to hold an unanswered question for this user and for the list
        // to show rows.
        host.runUntil(() -> host.server.pendingQuestion(user) != null && rv.getChildCount() > 0);
        QuestionBank.Question first = host.server.pendingQuestion(user);
        // Gives the rows time to settle before their texts are compared, in order, with the
        // question's options.
        host.run(500);
        assertEquals(first.options, rows(rv));

        // A wrong answer, then "next" on the fail dialog once its countdown is over: the next
        // question's options replace the first's.
        Dialog musicPrompt = ShadowDialog.getLatestDialog();
        // A dialog showing at this point would stand between the click and the list, so it is
        // dismissed through its start button first.
        if (musicPrompt != null && musicPrompt.isShowing()) {
            musicPrompt.findViewById(R.id.fl_start_music).performClick();
        }
        // Child index (answer + 1) % size is always another option when there are at least two:
        // with 4 options and answer 3 it clicks index 0.
        rv.getChildAt((first.answer + 1) % first.options.size()).performClick();
        // The fail dialog is the first new dialog, other than the prompt, that has a tvNext view.
        host.runUntil(() -> ShadowDialog.getLatestDialog() != musicPrompt && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvNext) != null);
        Dialog fail = ShadowDialog.getLatestDialog();
        // Lets the dialog's countdown run out, so its next button acts.
        host.run(4000);
        fail.findViewById(R.id.tvNext).performClick();
        // The new question is told apart from the first by identity, not by content.
        host.runUntil(() -> host.server.pendingQuestion(user) != null && host.server.pendingQuestion(user) != first);
        QuestionBank.Question second = host.server.pendingQuestion(user);
        host.run(1000);
        assertEquals(second.options, rows(rv));
    }

    @Test
    public void theAdapterFollowsEveryChangeOfTheListUntilItsOwnerIsDestroyed() {
        ActivityController<FragmentActivity> owner = Robolectric.buildActivity(FragmentActivity.class).setup();
        MutableObservableList<Answer> list = new MutableObservableList<>();
        list.add(answer("a"));
        list.add(answer("b"));
        RecyclerView rv = new RecyclerView(owner.get());
        // With no animator, removed rows leave the RecyclerView at once, so getChildCount counts
        // only the current rows.
        rv.setItemAnimator(null);
        rv.setLayoutManager(new LinearLayoutManager(owner.get()));
        // The owner activity is passed in so the adapter's subscription to the list ends with that
        // activity's lifecycle.
        ReactiveAdapter<Answer> adapter = new ReactiveAdapter<>(new AnswerAdapterDelegate(list, null), owner.get());
        rv.setAdapter(adapter);
        owner.get().setContentView(rv);
        assertEquals(Arrays.asList("a", "b"), laidOutRows(rv));

        // Each step uses another kind of change (insert at an index, remove, replace, append
        // several, clear, add after clear), and the rows must follow each one in order.
        list.add(1, answer("c"));
        assertEquals(Arrays.asList("a", "c", "b"), laidOutRows(rv));
        list.remove(0);
        assertEquals(Arrays.asList("c", "b"), laidOutRows(rv));
        list.set(1, answer("d"));
        assertEquals(Arrays.asList("c", "d"), laidOutRows(rv));
        list.addAll(Arrays.asList(answer("e"), answer("f")));
        assertEquals(Arrays.asList("c", "d", "e", "f"), laidOutRows(rv));
        list.clear();
        assertEquals(Arrays.asList(), laidOutRows(rv));
        list.add(answer("g"));
        assertEquals(Arrays.asList("g"), laidOutRows(rv));

        // Once the owner is destroyed the list no longer reaches the adapter.
        int[] told = {0};
        // Registered after the checks above, so it counts only insertions announced from now on.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0]++;
            }
        });
        // Drives the owner through pause and stop to destroy, the point where the adapter has to
        // let go of the list.
        owner.pause().stop().destroy();
        list.add(answer("h"));
        assertEquals(0, told[0]);
    }

    @Test
    public void aTdViewsBackgroundIsDrawnFromItsAttributes() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The xhdpi qualifier gives a density of 2, so 8dp is 16 px and 2dp is 4 px in the checks
        // below.
        float density = activity.getResources().getDisplayMetrics().density;

        AttributeSet frameAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.td_solid_color, "#ff112233")
                .addAttribute(R.attr.td_radius, "8dp")
                .addAttribute(R.attr.td_stroke_width, "2dp")
                .addAttribute(R.attr.td_stroke_color, "#ff445566")
                .build();
        TDFrameLayout frame = new TDFrameLayout(activity, frameAttrs);
        GradientDrawable bg = (GradientDrawable) frame.getBackground();
        ShadowGradientDrawable shadow = shadowOf(bg);
        assertEquals(GradientDrawable.RECTANGLE, bg.getShape());
        assertEquals(0xff112233, shadow.getLastSetColor());
        assertEquals(8 * density, bg.getCornerRadius(), 0.01f);
        // The stroke width is whole pixels, the dp value times the density, rounded: 2dp is 4 px.
        assertEquals(Math.round(2 * density), shadow.getStrokeWidth());
        assertEquals(0xff445566, shadow.getStrokeColor());

        // One corner of its own, a gradient in place of the solid colour, an oval; a setter keeps
        // the other attributes.
        AttributeSet textAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.td_shape, "oval")
                .addAttribute(R.attr.td_radius, "4dp")
                .addAttribute(R.attr.td_top_left_radius, "10dp")
                .addAttribute(R.attr.td_start_color, "#ffff0000")
                .addAttribute(R.attr.td_end_color, "#ff0000ff")
                .addAttribute(R.attr.td_gradient_angle, "90")
                .build();
        TDTextView text = new TDTextView(activity, textAttrs);
        GradientDrawable textBg = (GradientDrawable) text.getBackground();
        assertEquals(GradientDrawable.OVAL, textBg.getShape());
        float tl = 10 * density;
        float r = 4 * density;
        // getCornerRadii holds an x and a y radius per corner, from top left clockwise, so at
        // density 2 it is {20, 20, 8, 8, 8, 8, 8, 8}.
        assertTrue(Arrays.equals(new float[]{tl, tl, r, r, r, r, r, r}, textBg.getCornerRadii()));
        assertTrue(Arrays.equals(new int[]{0xffff0000, 0xff0000ff}, textBg.getColors()));
        // A gradient angle of 90 is drawn from bottom to top.
        assertEquals(GradientDrawable.Orientation.BOTTOM_TOP, textBg.getOrientation());

        // The setter replaces the background, so the drawable is read again. The new one takes the
        // stroke width as given and keeps the shape and colours from the attributes.
        text.setStroke(3);
        GradientDrawable rebuilt = (GradientDrawable) text.getBackground();
        assertEquals(3, shadowOf(rebuilt).getStrokeWidth());
        assertEquals(GradientDrawable.OVAL, rebuilt.getShape());
        assertTrue(Arrays.equals(new int[]{0xffff0000, 0xff0000ff}, rebuilt.getColors()));

        // Without td_* attributes the view keeps the background its layout gives it.
        TDFrameLayout plain = new TDFrameLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#ff00ff00").build());
        assertFalse(plain.getBackground() instanceof GradientDrawable);
    }

    /** An activity of a name none of the app's screens has, so no other test's activity answers for it. */
    public static class ProbeActivity extends Activity {
    }

    @Test
    public void theActivityStackFollowsActivitiesFromStartToFinish() {
        // launch returns the first activity the app opens, which must be the stack's top right
        // away.
        Activity splash = host.launch();
        assertSame(splash, ActivityUtils.getTopActivity());
        host.runUntil(() -> host.top() instanceof MainActivity);
        Activity main = host.top();
        assertSame(main, ActivityUtils.getTopActivity());

        // ActivityStack looks activities up by simple class name, so a class no app screen uses is
        // absent before setup and present after it.
        assertFalse(ActivityStack.hasActivity(host.app, "ProbeActivity"));
        ActivityController<ProbeActivity> probe = Robolectric.buildActivity(ProbeActivity.class).setup();
        assertTrue(ActivityStack.hasActivity(host.app, "ProbeActivity"));
        assertSame(probe.get(), ActivityUtils.getTopActivity());
        // finish alone does not run the lifecycle here; the controller then takes the probe to
        // destroy, where it must leave the stack and MainActivity becomes the top again.
        probe.get().finish();
        probe.pause().stop().destroy();
        assertFalse(ActivityStack.hasActivity(host.app, "ProbeActivity"));
        assertSame(main, ActivityUtils.getTopActivity());
    }
}
