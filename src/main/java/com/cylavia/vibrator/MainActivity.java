/*
 * Runs a vibration screen. Each timed or pattern button cancels any running vibration, starts a
 * new one, sets the countdown in time and tcount, and restarts the chronometer. The chronometer's
 * per-second ticks count the session down and restore the idle UI when it ends. While locked, stop
 * must be pressed ten times before it acts. A battery broadcast receiver keeps a percentage label
 * current, pausing cancels vibration and the chronometer, and resuming returns every button to its
 * unlocked idle state.
 */
package com.cylavia.vibrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener,
		Chronometer.OnChronometerTickListener {
	Button min10, min20, min30, min60, togire1, togire2, stop, lock;
	TextView powertext, timetext;
	Vibrator vibrator; // 振动器
	BroadcastReceiver mReceiver = null;
	private int scale;
	private int level;
	boolean lockflag;// 锁定状态
	/**
	 * Counts stop presses while locked, and is reset to 0 on unlock, at countdown end and in
	 * onResume.
	 */
	int lockcount = 0; // 按键计数
	/**
	 * Whole minutes left after the current one. -2 marks an endless pattern mode, and -1 signals
	 * that the countdown has just finished.
	 */
	int time = 0;
	/**
	 * Seconds left in the current minute. It is decremented before display, so the first tick
	 * shows 59.
	 */
	int tcount = 60;
	Chronometer chronometer;

	/**
	 * Confirming finishes the activity, and cancelling only dismisses the dialog.
	 */
	private void openQuitDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("振动按摩器")
				.setMessage("您确定要退出应用吗?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击"确定"按钮之后的操作
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击"取消"按钮之后不会有任何操作
							}
						}).show();
	}

	// 恢复按钮初始状态
	private void setBlack() {
		// Clears the yellow highlight from all six mode buttons so only the newly chosen one is
		// marked. Stop and lock are left alone.
		min10.setTextColor(Color.BLACK);
		min20.setTextColor(Color.BLACK);
		min30.setTextColor(Color.BLACK);
		min60.setTextColor(Color.BLACK);
		togire1.setTextColor(Color.BLACK);
		togire2.setTextColor(Color.BLACK);
	}

	public void about(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("确定", new AboutOkListener());
		builder.setTitle("关于");
		builder.setMessage("应用介绍：\n一款振动按摩器，你可以根据需求来调节振动模式！\n\n温馨提示：\n慎用锁定模式，锁定后需连续点击十次才能解锁！\n\n应用作者：\nBY：EXAMPLEDEV\nQQ：10000000");
		builder.show();
	}

	/**
	 * Hands the URI to whichever app handles ACTION_VIEW.
	 */
	public void alipay(View view) {
		Uri uri = Uri
				.parse("http://www.coolapk.com/search?q=developer:EXAMPLEDEV");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Called about once a second after chronometer.start(). Example: min10 sets time 9 and tcount
	 * 60, so the first tick shows 9 min 59 sec, and after 60 ticks time becomes 8.
	 */
	public void onChronometerTick(Chronometer chronometer) {
		// Pattern modes never change time from -2, so their ticks only show the stop prompt.
		if (time == -2)
			timetext.setText(getString(R.string.plessstop));
		else {
			tcount--;
			timetext.setText(getString(R.string.remainingtime) + time
					+ getString(R.string.min) + tcount
					+ getString(R.string.sec));
			// The 0-second value is shown first and then rolled over to the next lower minute.
			if (tcount == 0) {
				time--;
				tcount = 60;
			}
			// For min10, the 600th tick finds time 0 and tcount 0, and drops time to -1 to end a
			// 10-minute session.
			if (time == -1) {
				if (vibrator != null)
					vibrator.cancel();
				min10.setEnabled(true);
				min20.setEnabled(true);
				min30.setEnabled(true);
				min60.setEnabled(true);
				togire1.setEnabled(true);
				togire2.setEnabled(true);
				lock.setEnabled(false);
				setBlack();
				lock.setTextColor(Color.BLACK);
				lock.setText(getString(R.string.lock));

				lockflag = false;
				lockcount = 0;
				stop.setTextSize(20);
				stop.setText(getString(R.string.stop));

				// Stopping the chronometer halts further ticks, so this reset runs once.
				this.chronometer.setBase(SystemClock.elapsedRealtime());
				this.chronometer.stop();
				tcount = 60;
				time = 0;
				timetext.setText("");
			}

		}

	}

	public void onClick(View v) {

		// All eight buttons share this listener and are told apart by view id.
		switch (v.getId()) {

		case R.id.min10:
			if (vibrator != null)
				vibrator.cancel();
			setBlack();
			min10.setTextColor(Color.YELLOW);
			// A 3600000 ms (60-minute) one-shot vibration outlasts the longest session, so the
			// chronometer countdown, not the vibration length, ends it.
			vibrator.vibrate(3600000);
			// Nine full minutes plus the current 60 seconds give 10 minutes.
			time = 9;
			tcount = 60;

			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			lock.setEnabled(true);

			break;

		case R.id.min20:
			if (vibrator != null)
				vibrator.cancel();
			setBlack();
			min20.setTextColor(Color.YELLOW);
			vibrator.vibrate(3600000);
			time = 19;
			tcount = 60;
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			lock.setEnabled(true);
			break;

		case R.id.min30:
			if (vibrator != null)
				vibrator.cancel();
			setBlack();
			min30.setTextColor(Color.YELLOW);
			vibrator.vibrate(3600000);
			time = 29;
			tcount = 60;
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			lock.setEnabled(true);
			break;

		case R.id.min60:
			if (vibrator != null)
				vibrator.cancel();
			setBlack();
			min60.setTextColor(Color.YELLOW);
			vibrator.vibrate(3600000);
			time = 59;
			tcount = 60;
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			lock.setEnabled(true);
			break;

		case R.id.togire1:
			if (vibrator != null)
				vibrator.cancel();
			setBlack();
			togire1.setTextColor(Color.YELLOW);
			// The pattern alternates a 500 ms pause with 500 ms of vibration. Repeat index 0 loops
			// from the start until cancel() is called.
			vibrator.vibrate(new long[] { 500, 500 }, 0);
			// -2 keeps onChronometerTick from counting down, so this mode runs until stopped.
			time = -2;
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			lock.setEnabled(true);
			break;

		case R.id.togire2:
			if (vibrator != null)
				vibrator.cancel();
			setBlack();
			togire2.setTextColor(Color.YELLOW);
			vibrator.vibrate(new long[] { 1000, 1000 }, 0);
			time = -2;
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			lock.setEnabled(true);
			break;

		case R.id.stop:
			if (vibrator != null) {
				// When unlocked, one press ends the session. The mode buttons stay enabled, and
				// lock is disabled until a new mode starts.
				if (!lockflag) {
					vibrator.cancel();
					tcount = 60;
					time = 0;
					setBlack();
					chronometer.setBase(SystemClock.elapsedRealtime());
					chronometer.stop();
					timetext.setText("");
					lock.setEnabled(false);
				} else {
					// Shows the remaining presses, so the third press reads 10 - 3 = 7.
					lockcount++;
					stop.setTextSize(16);
					stop.setText(getString(R.string.pless)
							+ (10 - lockcount) + getString(R.string.times));
					// The tenth press does the same full reset as countdown end, including the
					// lock button text and stop's size.
					if (lockcount >= 10) {
						vibrator.cancel();
						tcount = 60;
						time = 0;
						min10.setEnabled(true);
						min20.setEnabled(true);
						min30.setEnabled(true);
						min60.setEnabled(true);
						togire1.setEnabled(true);
						togire2.setEnabled(true);
						lock.setEnabled(true);
						setBlack();
						lock.setTextColor(Color.BLACK);
						lock.setText(getString(R.string.lock));
						lockflag = false;
						lockcount = 0;
						stop.setTextSize(20);
						stop.setText(getString(R.string.stop));

						chronometer.setBase(SystemClock.elapsedRealtime());
						chronometer.stop();
						timetext.setText("");
						lock.setEnabled(false);
					}
				}
			}

			break;
		// Disables every mode button and lock itself, leaving stop as the only active control.
		// Setting lockflag makes stop count presses instead of stopping.
		case R.id.lock:
			if (vibrator != null) {
				min10.setEnabled(false);
				min20.setEnabled(false);
				min30.setEnabled(false);
				min60.setEnabled(false);
				togire1.setEnabled(false);
				togire2.setEnabled(false);
				lock.setTextColor(Color.RED);
				lock.setText(getString(R.string.locked));
				lock.setEnabled(false);
				stop.setTextSize(16);
				stop.setText(getString(R.string.pless10));
				lockflag = true;
			}
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		setContentView(R.layout.main);
		min10 = (Button) findViewById(R.id.min10);
		min20 = (Button) findViewById(R.id.min20);
		min30 = (Button) findViewById(R.id.min30);
		min60 = (Button) findViewById(R.id.min60);
		togire1 = (Button) findViewById(R.id.togire1);
		togire2 = (Button) findViewById(R.id.togire2);
		stop = (Button) findViewById(R.id.stop);
		lock = (Button) findViewById(R.id.lock);
		powertext = (TextView) findViewById(R.id.powertext);
		timetext = (TextView) findViewById(R.id.timetext);
		chronometer = (Chronometer) findViewById(R.id.chronometer1);

		min10.setOnClickListener(this);
		min20.setOnClickListener(this);
		min30.setOnClickListener(this);
		min60.setOnClickListener(this);
		togire1.setOnClickListener(this);
		togire2.setOnClickListener(this);
		stop.setOnClickListener(this);
		lock.setOnClickListener(this);
		// Tick events are routed to onChronometerTick, which drives the countdown.
		chronometer.setOnChronometerTickListener(this);

		// Lock stays disabled until a mode button starts a session.
		lock.setEnabled(false);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);// 获取振动器

		// 注册 电池广播
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registration delivers the current level
		// at once and the label fills right away.
		mReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
					// If the extras are missing, scale defaults to 100 and level to 0, which shows
					// 0 and avoids dividing by zero. Integer division truncates, so level 1 of
					// scale 3 shows 33.
					scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
					level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				}
				// The level is shown as a percentage of the scale.
				powertext.setText(getString(R.string.battery) + level * 100 / scale + "％");
			}
		};
		registerReceiver(mReceiver, mIntentFilter);

	}

	@Override
	public void onDestroy() {
		if (vibrator != null)
			vibrator.cancel();
		tcount = 60;
		time = 0;
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.stop();
		// Pairs with the registration in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here, and the dialog decides whether to finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openQuitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onPause() {
		// Stops vibration and the countdown while the screen is hidden. time and tcount are left
		// as they are, and the next mode button sets them again.
		if (vibrator != null)
			vibrator.cancel();
		lockflag = false;
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Also runs right after onCreate, so the screen always returns in its idle, unlocked
		// state. Lock ends up disabled because of the last call below.
		min10.setEnabled(true);
		min20.setEnabled(true);
		min30.setEnabled(true);
		min60.setEnabled(true);
		togire1.setEnabled(true);
		togire2.setEnabled(true);
		lock.setEnabled(true);
		setBlack();
		lock.setTextColor(Color.BLACK);
		lock.setText(getString(R.string.lock));
		lockflag = false;
		lockcount = 0;
		stop.setTextSize(20);
		stop.setText(getString(R.string.stop));
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.stop();
		timetext.setText("");
		lock.setEnabled(false);
		super.onResume();
	}

	/**
	 * Its click does nothing, and the dialog closes itself on a positive-button press.
	 */
	class AboutOkListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {

		}
	}
}
