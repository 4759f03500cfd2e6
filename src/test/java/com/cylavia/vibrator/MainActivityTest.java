/*
 * Robolectric tests that drive MainActivity the way a user would and check what it shows, how it
 * vibrates and how it cleans up. Every test calls start() first, which fills the shared controller
 * and activity fields. The main looper is paused, so clock-driven behaviour such as the
 * chronometer countdown and delivered broadcasts moves only when seconds() advances it. Assertions
 * read the activity's public views and fields directly, and read its vibrator through
 * Robolectric's shadow.
 */
package com.cylavia.vibrator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so tests can drive the lifecycle (pause, resume, destroy) after setup. Both fields stay
	 * null until start() runs.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	// Starts the app as the launcher does, and shows its window so that the chronometer ticks.
	private void start() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// Proves the manifest makes MainActivity the launcher entry. If no launcher activity
		// exists, launch is null and this line throws.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible in one call.
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
	}

	private void seconds(int n) {
		// Runs every task posted within the next n seconds of looper time. With n = 0 it only runs
		// tasks already due, which flushes broadcasts and dialog clicks.
		shadowOf(Looper.getMainLooper()).idleFor(n, TimeUnit.SECONDS);
	}

	private ShadowVibrator vibrator() {
		// Uses the activity's own vibrator field, so pattern, repeat and vibrating state are
		// whatever the activity requested.
		return shadowOf(activity.vibrator);
	}

	private String text(TextView view) {
		return view.getText().toString();
	}

	// The row of the onClick-bound about and more-apps buttons, last in the layout.
	private ViewGroup lastRow() {
		// Depends on layout order: the table is the parent of tableRow0, and its last child holds
		// about at index 0 and more apps at index 1.
		ViewGroup table = (ViewGroup) activity.findViewById(R.id.tableRow0).getParent();
		return (ViewGroup) table.getChildAt(table.getChildCount() - 1);
	}

	@Test
	public void startShowsMainScreen() {
		start();
		Button[] buttons = { activity.min10, activity.min20, activity.min30, activity.min60,
				activity.togire1, activity.togire2, activity.stop, activity.lock };
		int[] labels = { R.string.min10, R.string.min20, R.string.min30, R.string.min60,
				R.string.sec1, R.string.sec2, R.string.stop, R.string.lock };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(activity.getString(labels[i]), text(buttons[i]));
			assertTrue(buttons[i].isShown());
		}
		assertTrue(activity.powertext.isShown());
		assertTrue(activity.chronometer.isShown());
		assertEquals("", text(activity.timetext));
		// Lock stays disabled until a mode starts; stopEndsModeAndIsHarmlessWhenIdle shows it
		// becoming enabled.
		assertFalse(activity.lock.isEnabled());
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void batteryShowsLevel() {
		Context context = RuntimeEnvironment.getApplication();
		// Sent as sticky before start() so the activity's receiver gets the level as soon as it
		// registers. The later plain broadcast needs seconds(0) to be delivered.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		start();
		assertEquals("电量：57％", text(activity.powertext));
		context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		seconds(0);
		assertEquals("电量：42％", text(activity.powertext));
	}

	@Test
	public void timedModesCountDownTheirMinutes() {
		start();
		Button[] buttons = { activity.min10, activity.min20, activity.min30, activity.min60 };
		int[] minutes = { 10, 20, 30, 60 };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].performClick();
			// A running mode's button turns yellow. Pressing stop at the end of each pass resets
			// it before the next mode.
			assertEquals(Color.YELLOW, buttons[i].getCurrentTextColor());
			assertTrue(vibrator().isVibrating());
			// setBase and start tick once each: the press shows two seconds gone.
			assertEquals("剩余时间：" + (minutes[i] - 1) + "分58秒",
					text(activity.timetext));
			// For min10, 600 s minus 2 shows 9分58秒. After 59 more seconds 61 are gone and 539
			// remain, which shows as 8分59秒.
			seconds(59);
			assertEquals("剩余时间：" + (minutes[i] - 2) + "分59秒",
					text(activity.timetext));
			activity.stop.performClick();
		}
	}

	@Test
	public void countdownRollsMinutesAndEnds() {
		start();
		activity.min10.performClick();
		seconds(58);
		// 2 + 58 = 60 seconds gone leaves 540, shown as 9分0秒. One more second gives 8分59秒, and 538
		// more reach 599 gone with one second shown. The next second hits zero, which stops
		// vibration, clears the text and turns the button black again. The final minute checks
		// that nothing restarts.
		assertEquals("剩余时间：9分0秒", text(activity.timetext));
		seconds(1);
		assertEquals("剩余时间：8分59秒", text(activity.timetext));
		seconds(538);
		assertEquals("剩余时间：0分1秒", text(activity.timetext));
		assertTrue(vibrator().isVibrating());
		seconds(1);
		assertFalse(vibrator().isVibrating());
		assertEquals("", text(activity.timetext));
		assertEquals(Color.BLACK, activity.min10.getCurrentTextColor());
		seconds(60);
		assertEquals("", text(activity.timetext));
	}

	@Test
	public void patternModesRepeatUntilStopped() {
		start();
		activity.togire1.performClick();
		// Under Android's pattern semantics, repeat index 0 loops the whole wait/vibrate pair.
		// Clicking togire2 while togire1 runs switches straight to the longer pattern.
		assertArrayEquals(new long[] { 500, 500 }, vibrator().getPattern());
		assertEquals(0, vibrator().getRepeat());
		activity.togire2.performClick();
		assertEquals(Color.YELLOW, activity.togire2.getCurrentTextColor());
		assertArrayEquals(new long[] { 1000, 1000 }, vibrator().getPattern());
		// Pattern modes have no countdown, so even an hour later the vibration continues and the
		// text keeps showing the plessstop prompt.
		seconds(3600);
		assertTrue(vibrator().isVibrating());
		assertEquals(activity.getString(R.string.plessstop), text(activity.timetext));
	}

	@Test
	public void stopEndsModeAndIsHarmlessWhenIdle() {
		start();
		// Stop with no mode running must not throw and leaves lock disabled.
		activity.stop.performClick();
		assertFalse(activity.lock.isEnabled());
		activity.min30.performClick();
		assertTrue(activity.lock.isEnabled());
		activity.stop.performClick();
		assertFalse(vibrator().isVibrating());
		assertEquals("", text(activity.timetext));
		assertFalse(activity.lock.isEnabled());
		assertEquals(Color.BLACK, activity.min30.getCurrentTextColor());
		seconds(5);
		assertEquals("", text(activity.timetext));
	}

	@Test
	public void lockNeedsTenStopPresses() {
		start();
		activity.togire1.performClick();
		// Locking disables every mode button and lock itself, and turns stop into a press counter.
		// After 3 presses the label shows 10 − 3 = 7 left, and only the tenth press stops
		// vibration and unlocks.
		activity.lock.performClick();
		assertFalse(activity.min10.isEnabled());
		assertFalse(activity.togire2.isEnabled());
		assertFalse(activity.lock.isEnabled());
		assertEquals(Color.RED, activity.lock.getCurrentTextColor());
		assertEquals(activity.getString(R.string.locked), text(activity.lock));
		for (int i = 0; i < 3; i++)
			activity.stop.performClick();
		assertEquals("再按7次解锁", text(activity.stop));
		assertTrue(vibrator().isVibrating());
		for (int i = 0; i < 7; i++)
			activity.stop.performClick();
		assertFalse(vibrator().isVibrating());
		assertTrue(activity.min10.isEnabled());
		assertEquals(activity.getString(R.string.lock), text(activity.lock));
		assertEquals(activity.getString(R.string.stop), text(activity.stop));
		assertEquals("", text(activity.timetext));
	}

	@Test
	public void aboutOpensAndCloses() {
		start();
		lastRow().getChildAt(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("关于", shadowOf(dialog).getTitle().toString());
		// seconds(0) lets the queued dismiss run before the check.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		seconds(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void moreAppsOpensDeveloperPage() {
		start();
		lastRow().getChildAt(1).performClick();
		// Returns the intent the click started, which is a view intent for the developer search
		// page.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.coolapk.com/search?q=developer:EXAMPLEDEV",
				intent.getDataString());
	}

	@Test
	public void backAsksBeforeQuitting() {
		start();
		// A bare back key-down opens a confirm dialog. The negative button keeps the activity, and
		// the positive button finishes it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		seconds(0);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		seconds(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingStopsAndComingBackResets() {
		start();
		activity.min60.performClick();
		activity.lock.performClick();
		// Pausing stops vibration even while locked. Resuming restores the launch state: no mode,
		// unlocked, normal labels.
		controller.pause();
		assertFalse(vibrator().isVibrating());
		controller.resume();
		assertTrue(activity.min10.isEnabled());
		assertFalse(activity.lock.isEnabled());
		assertEquals(Color.BLACK, activity.min60.getCurrentTextColor());
		assertEquals(activity.getString(R.string.stop), text(activity.stop));
		assertEquals("", text(activity.timetext));
		controller.pause().stop().destroy();
		// Once the activity is destroyed, no receivers remain registered, so the battery receiver
		// is released by the lifecycle.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}
}
