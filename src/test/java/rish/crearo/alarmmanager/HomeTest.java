/*
 * Drives the launched Home screen under Robolectric and checks what it shows and sends. Each test
 * starts it with Launch.start, acts through taps, time-picker choices, drags and spinner
 * selections, then reads view texts, the snackbar on top of the content view, and the intents the
 * shadow activity records. The main looper is paused, so each helper that acts then advances its
 * clock with idle; otherwise delayed work such as snackbar changes would not have run before the
 * asserts.
 */
package rish.crearo.alarmmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.support.design.widget.Snackbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each thing the screen does, started as the README starts the app, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The first and third tutorial texts; they are also checked outside the tutorial test, after a
     * menu replay and after picking the last alarm.
     */
    private static final String STEP_1 = "Select when the first alarm buzzes";
    private static final String STEP_3 = "Select the last alarm (defaults to 1 hour +1 the first alarm)";

    /**
     * Moves the paused main looper's clock forward by millis and runs every task due in that span,
     * so delays in the screen pass without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Throws ClassCastException if id is not a TextView.
     */
    private static String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static List<String> labels(Home home) {
        LinearLayout slider = (LinearLayout) home.findViewById(R.id.home_ll_slider);
        List<String> labels = new ArrayList<String>();
        // Children are read in child order, which the asserts treat as alarm order.
        for (int i = 0; i < slider.getChildCount(); i++) {
            labels.add(((TextView) slider.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** The snackbar on top of the screen, or null. */
    private static View snackbar(Home home) {
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        // A shown snackbar is the last child of the content view, so only that child is checked;
        // this returns null when none is shown, and snackbarText then throws NullPointerException.
        View top = content.getChildAt(content.getChildCount() - 1);
        return top instanceof Snackbar.SnackbarLayout ? top : null;
    }

    private static String snackbarText(Home home) {
        return ((TextView) snackbar(home).findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** Taps the time view, sets the picker to hour:min and presses its OK button. */
    private static void pick(Home home, int timeView, int hour, int min) {
        home.findViewById(timeView).performClick();
        // The dialog opened by the click just before is the latest one.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, min);
        // Pressing OK is what fires the picker's time-set listener; updateTime alone reports
        // nothing.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
    }

    /** Drags vertically on the slider's parent at x: over the labels at the left, beside them further right. */
    private static void drag(Home home, float x, float fromY, float toY) {
        View parent = home.findViewById(R.id.home_ll_slider_parent);
        // All three events share one x, so the whole gesture lands in one column; event time and
        // meta state are 0.
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, fromY, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, toY, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, toY, 0));
        idle(100);
    }

    /** Adds the alarms sent since the last call to alarms, in order, as "h:m", with " skip" where the clock's UI is skipped. */
    private static void sent(Home home, List<String> alarms) {
        List<String> batch = new ArrayList<String>();
        Intent alarm;
        // The shadow's queue hands back the most recent start first, so inserting each at index 0
        // turns the batch back into send order before it is appended after earlier batches.
        while ((alarm = shadowOf(home).getNextStartedActivity()) != null) {
            assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
            // Hours and minutes are not padded, so 7:00 reads "7:0", and a missing extra shows as
            // -1.
            batch.add(0, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1) + ":" + alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1)
                    + (alarm.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false) ? " skip" : ""));
        }
        alarms.addAll(batch);
    }

    /**
     * Turns the switch, checks that the screen is free again while the alarms go out a second apart, then waits for
     * count alarms and returns them.
     */
    private static List<String> switchAlarms(Home home, int count) throws InterruptedException {
        home.findViewById(R.id.home_switch).performClick();
        // 300 ms is shorter than the one-second spacing between alarms, so at most the first can
        // have gone out; the assert fails if all count arrived during idle. With count 0 or 1 it
        // always holds.
        idle(300);
        List<String> alarms = new ArrayList<String>();
        sent(home, alarms);
        assertTrue("the main thread sent all the alarms", count < 2 || alarms.size() < count);
        // Real sleeps, because the later alarms arrive off the main looper. The wait gives up
        // after 200 × 100 ms = 20 s and returns what arrived, so a short list fails the caller's
        // compare.
        for (int wait = 0; alarms.size() < count && wait < 200; wait++) {
            Thread.sleep(100);
            sent(home, alarms);
        }
        return alarms;
    }

    @Test
    public void launchShowsTheDefaultAlarms() throws Exception {
        Home home = (Home) Launch.start();
        assertEquals("06 : 30", text(home, R.id.home_starttime));
        assertEquals("07 : 30", text(home, R.id.home_endtime));
        assertEquals("am", text(home, R.id.home_startampm));
        assertEquals("am", text(home, R.id.home_endampm));
        // 06:30 to 07:30 at a 15-minute step gives 60 / 15 + 1 = 5 labels, both ends included.
        assertEquals(Arrays.asList("06 : 30", "06 : 45", "07 : 00", "07 : 15", "07 : 30"), labels(home));
        assertEquals("Set 5 alarms from 06 : 30 to 07 : 30", text(home, R.id.home_setmsg));
    }

    @Test
    public void tutorialRunsOnceOnTheFirstStart() throws Exception {
        Home home = (Home) Launch.start();
        String[] steps = {STEP_1, "Swipe Up or Down to change alarm interval", STEP_3, "Slide to turn on, and sleep peacefully!"};
        int[] hints = {R.id.help_1, R.id.help_2, R.id.help_3, R.id.help_4};
        // Steps 0 to 2 show "Next" and step 3 "Got it!"; each tap hides that step's hint.
        for (int step = 0; step < 4; step++) {
            assertEquals(steps[step], snackbarText(home));
            assertEquals(View.VISIBLE, home.findViewById(hints[step]).getVisibility());
            TextView action = (TextView) snackbar(home).findViewById(android.support.design.R.id.snackbar_action);
            assertEquals(step < 3 ? "Next" : "Got it!", action.getText().toString());
            action.performClick();
            idle(1000);
            assertEquals(View.GONE, home.findViewById(hints[step]).getVisibility());
        }
        assertNull(snackbar(home));
        // A second launch shows no snackbar, so the finished tutorial outlives the first activity.
        assertNull(snackbar((Home) Launch.start()));
    }

    @Test
    public void pickingTheFirstAlarmMovesTheLastOneHourLater() throws Exception {
        Home home = (Home) Launch.start();
        pick(home, R.id.home_starttime, 23, 10);
        assertEquals("23 : 10", text(home, R.id.home_starttime));
        // The last alarm is one hour after the first, so 23:10 wraps to 00:10 am while the date
        // still reads Today.
        assertEquals("00 : 10", text(home, R.id.home_endtime));
        assertEquals("pm", text(home, R.id.home_startampm));
        assertEquals("am", text(home, R.id.home_endampm));
        assertEquals("Today", text(home, R.id.home_alarmdate));
        assertEquals(Arrays.asList("23 : 10", "23 : 25", "23 : 40", "23 : 55", "00 : 10"), labels(home));
        assertEquals("Set 5 alarms from 23 : 10 to 00 : 10", text(home, R.id.home_setmsg));
    }

    @Test
    public void pickingTheLastAlarmMovesTheTutorialOn() throws Exception {
        Home home = (Home) Launch.start();
        pick(home, R.id.home_endtime, 8, 0);
        assertEquals("08 : 00", text(home, R.id.home_endtime));
        // 06:30 to 08:00 is 90 minutes at 15 a step: 90 / 15 + 1 = 7.
        assertEquals(Arrays.asList("06 : 30", "06 : 45", "07 : 00", "07 : 15", "07 : 30", "07 : 45", "08 : 00"), labels(home));
        assertEquals("Set 7 alarms from 06 : 30 to 08 : 00", text(home, R.id.home_setmsg));
        assertEquals(STEP_3, snackbarText(home));
    }

    @Test
    public void swipingStepsTheInterval() throws Exception {
        Home home = (Home) Launch.start();
        // A 150-pixel drag downward over the labels raises the interval from 15 to 30 minutes: 60
        // / 30 + 1 = 3 labels.
        drag(home, 20, 0, 150);
        assertEquals(Arrays.asList("06 : 30", "07 : 00", "07 : 30"), labels(home));
        assertEquals("Set 3 alarms from 06 : 30 to 07 : 30", text(home, R.id.home_setmsg));
        // An upward drag beside the labels lowers the interval again, back to 15 and 5 labels.
        drag(home, 250, 300, 150);
        assertEquals(5, labels(home).size());
    }

    @Test
    public void switchSetsOneAlarmPerTimeEachTimeItTurnsOn() throws Exception {
        Home home = (Home) Launch.start();
        List<String> alarms = Arrays.asList("6:30 skip", "6:45 skip", "7:0 skip", "7:15 skip", "7:30");
        assertEquals(alarms, switchAlarms(home, 5));
        assertEquals("Setting alarms. Happy Sleeping!", snackbarText(home));
        // The second tap turns the switch off, and nothing is sent.
        assertEquals(Arrays.asList(), switchAlarms(home, 0));
        assertEquals(alarms, switchAlarms(home, 5));
    }

    @Test
    public void floatingButtonOpensTheClock() throws Exception {
        Home home = (Home) Launch.start();
        home.findViewById(R.id.home_fab_openclock).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void menuReplaysTheTutorialAndOpensAbout() throws Exception {
        Home home = (Home) Launch.start();
        Spinner menu = (Spinner) home.findViewById(R.id.home_menu);
        // The tutorial is dismissed first, so step 1 showing afterwards comes from the menu.
        snackbar(home).findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle(1000);
        menu.setSelection(1);
        idle(1000);
        assertEquals(STEP_1, snackbarText(home));
        // The spinner goes back to item 0 after acting, so the same item can be chosen again.
        assertEquals(0, menu.getSelectedItemPosition());

        menu.setSelection(2);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, menu.getSelectedItemPosition());
        about.findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        // The about dialog's positive button opens a Gmail compose screen and closes the dialog.
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertEquals("Alarm For Lazy People", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(about.isShowing());

        menu.setSelection(2);
        about = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and starts nothing.
        about.findViewById(me.drakeet.materialdialog.R.id.btn_n).performClick();
        assertFalse(about.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void intervalStaysBetweenFiveAndThirtyMinutes() throws Exception {
        Home home = (Home) Launch.start();
        drag(home, 20, 0, 150);
        drag(home, 20, 0, 150);
        assertEquals(3, labels(home).size());
        for (int i = 0; i < 4; i++) {
            drag(home, 20, 300, 150);
        }
        assertEquals(13, labels(home).size());
        assertEquals("06 : 35", labels(home).get(1));
    }

    @Test
    public void lastAlarmIsTakenUpToSixHoursAfterTheFirstPastMidnightToo() throws Exception {
        Home home = (Home) Launch.start();
        // 20:00 is 13 h 30 min after the 06:30 first alarm, beyond the six-hour limit, so it is
        // refused and the end stays 07:30.
        pick(home, R.id.home_endtime, 20, 0);
        assertEquals("Set last alarm upto 6 hours from first.", snackbarText(home));
        assertEquals("07 : 30", text(home, R.id.home_endtime));
        assertEquals("Set 5 alarms from 06 : 30 to 07 : 30", text(home, R.id.home_setmsg));
        // After a refusal the latest dialog is a picker preset to the current last alarm, 07:30.
        ShadowTimePickerDialog reopened = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(7, reopened.getHourOfDay());
        assertEquals(30, reopened.getMinute());
        // 06:10 is before 06:30, so it counts as the next day, 23 h 40 min later, and is refused
        // as well.
        pick(home, R.id.home_endtime, 6, 10);
        assertEquals("Set 5 alarms from 06 : 30 to 07 : 30", text(home, R.id.home_setmsg));

        pick(home, R.id.home_starttime, 22, 0);
        pick(home, R.id.home_endtime, 2, 0);
        // 22:00 to 02:00 crosses midnight: 240 / 15 + 1 = 17 alarms.
        assertEquals("Set 17 alarms from 22 : 00 to 02 : 00", text(home, R.id.home_setmsg));
        pick(home, R.id.home_starttime, 23, 10);
        pick(home, R.id.home_endtime, 10, 0);
        // 10:00 is 10 h 50 min after 23:10 and is refused; the reopened picker shows the last
        // alarm, 00:10, so its hour is 0.
        assertEquals(0, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());
    }

    @Test
    public void alarmHoursWrapPastMidnight() throws Exception {
        Home home = (Home) Launch.start();
        pick(home, R.id.home_starttime, 23, 10);
        // The midnight alarm is sent with hour 0, not 24.
        assertEquals(Arrays.asList("23:10 skip", "23:25 skip", "23:40 skip", "23:55 skip", "0:10"), switchAlarms(home, 5));
    }
}
