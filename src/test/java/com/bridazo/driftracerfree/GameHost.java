package com.bridazo.driftracerfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run: media known to Robolectric, the activity built on an 800x480
 * landscape display, and the surface callbacks that Android would call, with frames paced
 * against Robolectric's clock.
 */
class GameHost {
	final ActivityController<? extends Activity> controller;
	final Activity activity;
	final Panel panel;
	final ShadowGameSurface.GameHolder holder;
	long frameMillis = 16;

	GameHost(Class<? extends Activity> type) {
		// A new process: the game's static state starts from its initial values.
		Panel.stan = 0;
		Panel.pauza = false;
		Panel.mLastTime = 0;
		Panel.czasStart = 0;
		Panel.czasPauza = 0;
		Panel.nrRys = 0;
		Panel.dzwiek = Panel.dzwiekM = Panel.dzwiekS = true;
		Panel.loadingPokazany = Panel.pierwszyLoadingOK = false;
		Start.resume = Start.mSignInClicked = false;
		Start.adView = null;
		// An hour of music: no run reaches the end of the looping track, where the shadow player spins.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(type).setup();
		controller.windowFocusChanged(true);
		activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		panel = (Panel) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		holder = ((ShadowGameSurface) Shadow.extract(panel)).holder;
		idle(0);
	}

	static GameHost start() {
		return new GameHost(Start.class);
	}

	/** The surface appears, as Android reports it once the window is shown. */
	GameHost surface() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 800, 480);
		}
		return this;
	}

	/** Starts the game and runs frames until the main menu is loaded. */
	static GameHost menu() {
		GameHost host = start().surface();
		host.until(() -> Panel.pierwszyLoadingOK);
		host.frame();
		return host;
	}

	/** Stores cups as the game saves them, before the Panel reads them: 1 bronze, 2 silver, 3 gold. */
	static void cups(int... cupPerCourse) {
		SharedPreferences.Editor edit = settings().edit();
		for (int i = 0; i < cupPerCourse.length; i++) {
			edit.putInt("poziomOdbl" + (i + 1), cupPerCourse[i]);
		}
		edit.commit();
	}

	/** Opens course select with PLAY and moves its carousel to card i with the right arrow. */
	void courseSelect(int card) {
		tap(600, 75);
		frames(12);
		next(card - 1);
	}

	/** Moves the carousel by the given number of cards with the right arrow, and lets it snap. */
	void next(int cards) {
		for (int i = 0; i < cards; i++) {
			tap(780, 240);
			frames(12);
		}
	}

	/** Taps the centred card of course or car select. */
	void tapCard() {
		tap(420, 240);
		frame();
	}

	/** From the menu through course select and car select (car 2) to the loaded pre-race card. */
	void preRace(int course) {
		courseSelect(course);
		tapCard();
		frames(12);
		tapCard();
		until(() -> panel.zaladowane);
	}

	/** From the menu to a started race on the course. */
	void race(int course) {
		preRace(course);
		go();
	}

	/** A touch on the loaded pre-race card, then the countdown until the race runs. */
	void go() {
		frame();
		tap(400, 300);
		frameMillis = 100;
		until(() -> Panel.stan == 2);
		frameMillis = 16;
		frame();
	}

	/** Puts the car on checkpoint k, where the next frame finds it. */
	void reach(int k) {
		panel.autoX = panel.checkpointX[k];
		panel.autoY = panel.checkpointY[k];
		frame();
	}

	/** Passes the checkpoints from..to in order; the last one of a course is its finish. */
	void reach(int from, int to) {
		for (int k = from; k <= to; k++) {
			reach(k);
		}
	}

	/** Keeps the car where it is while the race clock runs on. */
	void hold(long millis) {
		double x = panel.autoX, y = panel.autoY;
		frameMillis = 400;
		for (long t = 0; t < millis; t += frameMillis) {
			panel.autoX = x;
			panel.autoY = y;
			frame();
		}
		frameMillis = 16;
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyGamePreferences", Context.MODE_PRIVATE);
	}

	static boolean near(int color, int expected) {
		return Math.abs(Color.red(color) - Color.red(expected)) < 12
				&& Math.abs(Color.green(color) - Color.green(expected)) < 12
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 12;
	}

	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the clock move on by one frame, and the frame loop draw it. */
	void frame() {
		idle(frameMillis);
		holder.nextFrame.release();
		try {
			assertTrue("frame drawn", holder.posted.tryAcquire(20, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	void until(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			frame();
		}
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle(0);
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void key(int keyCode) {
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(0);
	}

	int pixel(int x, int y) {
		return holder.screen.getPixel(x, y);
	}

	void save(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			holder.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The surface goes, as Android reports it when the window is hidden. */
	void surfaceGone() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	/** The surface goes, then the activity. */
	void stop() {
		surfaceGone();
		holder.gone = true;
		// One for the frame loop, and one for an older loop of a surface made again.
		holder.nextFrame.release(2);
		controller.pause().stop().destroy();
	}
}
