package com.bridazo.driftracerfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
	GameHost host;

	@After
	public void stop() {
		if (host != null) {
			host.stop();
		}
	}

	private void answerResetGhost(int button) {
		host.tap(780, 30);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete ghost data?", shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The card's cup times; "reset ghost" asks, No keeps and Yes clears; a touch starts the countdown. */
	@Test
	public void preRaceCardResetsGhostAndCountsDown() {
		GameHost.settings().edit().putLong("duchBestCzas1", 4000).putInt("duchX1/1", 99).commit();
		host = GameHost.menu();
		host.preRace(1);
		assertEquals("1:21.00 1:24.00 1:28.00", host.panel.konwersjaCzasu(8100) + " "
				+ host.panel.konwersjaCzasu(8400) + " " + host.panel.konwersjaCzasu(8800));
		assertEquals(4000, host.panel.duchBestCzas[1]);
		answerResetGhost(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4000, GameHost.settings().getLong("duchBestCzas1", -1));
		answerResetGhost(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, GameHost.settings().getLong("duchBestCzas1", -1));
		assertEquals(0, GameHost.settings().getInt("duchX1/1", -1));
		host.until(() -> host.panel.zaladowane);
		assertEquals(0, host.panel.duchX[0][1]);
		assertEquals(1, Panel.stan);
		host.go();
		assertEquals(2, Panel.stan);
		assertEquals(1, host.panel.checkpointNR);
	}

	/** Checkpoints in order to the finish; the cup is saved and the best run submitted. */
	@Test
	public void raceToFinishSavesCupAndScore() {
		host = GameHost.menu();
		host.race(1);
		host.reach(2);
		host.reach(3);
		assertEquals(1, host.panel.checkpointNR); // out of order: not counted
		host.reach(1);
		host.hold(82500);
		host.reach(2, 7);
		assertEquals(4, Panel.stan);
		int result = (int) host.panel.result;
		assertTrue(result > 8100 && result < 8400);
		host.frame();
		assertEquals(host.panel.konwersjaCzasu(result), host.panel.wynikTekst);
		assertEquals(2, GameHost.settings().getInt("poziomOdbl1", 0)); // silver
		assertEquals(result, GameHost.settings().getLong("duchBestCzas1", 0));
		assertEquals(host.activity.getString(R.string.leaderboard_wrongway), Games.Leaderboards.lastLeaderboardId);
		assertEquals(result * 10L, Games.Leaderboards.lastScore);
		host.tap(80, 400); // BACK
		assertEquals(0, Panel.stan);
		assertTrue(host.panel.wyborPoziomu && !host.panel.wyborAuta);
	}

	/** The finish before all checkpoints is "Cheater!" and earns nothing. */
	@Test
	public void finishBeforeCheckpointsIsCheater() {
		host = GameHost.menu();
		host.race(1);
		host.reach(1, 3);
		host.reach(7);
		assertEquals(4, Panel.stan);
		assertEquals(0, host.panel.result, 0);
		host.frame();
		assertEquals("Cheater!", host.panel.wynikTekst);
		assertFalse(GameHost.settings().contains("poziomOdbl1"));
		assertFalse(GameHost.settings().contains("duchBestCzas1"));
	}

	/** Cups only rise, last across a new Start and unlock the next course. */
	@Test
	public void cupsOnlyRiseAndLast() {
		host = GameHost.menu();
		long[] holds = { 86000, 82500, 90000, 1000 };
		int[] cups = { 1, 2, 2, 3 };
		for (int run = 0; run < holds.length; run++) {
			if (run == 0) {
				host.race(1);
			} else {
				host.tap(720, 400); // REPEAT
				host.until(() -> host.panel.zaladowane);
				host.go();
			}
			host.reach(1);
			host.hold(holds[run]);
			host.reach(2, 7);
			host.frame();
			assertEquals(cups[run], GameHost.settings().getInt("poziomOdbl1", 0));
		}
		host.stop();
		host = GameHost.menu();
		host.courseSelect(2);
		host.tapCard();
		assertTrue(host.panel.wyborAuta);
	}

	/** The best run is the ghost of the next race, with its splits at every checkpoint. */
	@Test
	public void bestRunBecomesGhost() {
		GameHost.cups(1);
		host = GameHost.menu();
		host.race(2);
		long[][] splits = new long[3][];
		for (int run = 0; run < 3; run++) {
			host.reach(1);
			for (int k = 2; k <= 4; k++) {
				host.hold(run == 1 ? 3000 : 2000 - 500 * run);
				host.reach(k);
			}
			splits[run] = Arrays.copyOfRange(host.panel.checkpointCzas, 1, 6);
			short[] ghost = Arrays.copyOfRange(host.panel.duchX[2], 1, host.panel.duchLicznik + 1);
			host.tap(720, 400); // REPEAT
			host.until(() -> host.panel.zaladowane);
			long[] saved = Arrays.copyOfRange(host.panel.duchCheckpointCzas[0], 1, 6);
			assertArrayEquals(splits[run == 1 ? 0 : run], saved);
			if (run != 1) {
				assertArrayEquals(ghost, Arrays.copyOfRange(host.panel.duchX[0], 1, ghost.length + 1));
			}
			host.go();
		}
	}

	/** Touch halves and the D-pad turn the car, release stops the turn, black ground slows it. */
	@Test
	public void steeringAndGround() {
		host = GameHost.menu();
		host.race(1);
		host.frames(120);
		host.touch(MotionEvent.ACTION_DOWN, 600, 300);
		assertTrue(host.panel.skretP);
		host.frames(20);
		host.touch(MotionEvent.ACTION_UP, 600, 300);
		assertFalse(host.panel.skretP);
		host.frames(20);
		double y = host.panel.autoY;
		host.frame();
		assertTrue(host.panel.autoY > y); // turned right: heading down the screen
		host.panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(host.panel.skretL);
		host.frames(40);
		host.panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertFalse(host.panel.skretL);
		host.frames(20);
		y = host.panel.autoY;
		host.frame();
		assertTrue(host.panel.autoY < y); // turned left: heading up
		double fast = host.panel.predkosc;
		for (int i = 0; i < 60; i++) {
			host.panel.autoX = host.panel.autoY = 780; // the black square of the collision map
			host.frame();
		}
		assertEquals(0.08f, host.panel.predkosc, 1e-6);
		assertTrue(fast > 0.1);
	}

	/** The pause button, Back and the activity's pause stop the clock; a touch resumes. */
	@Test
	public void pauseStopsRaceClock() {
		host = GameHost.menu();
		host.race(1);
		host.frames(30);
		for (int way = 0; way < 3; way++) {
			double raced = Panel.mLastTime - Panel.czasStart;
			if (way == 0) {
				host.tap(30, 30);
			} else if (way == 1) {
				host.key(KeyEvent.KEYCODE_BACK);
			} else {
				host.controller.pause();
				assertFalse(Panel.mediaPlayer.isPlaying());
			}
			assertTrue(Panel.pauza);
			host.hold(5000);
			if (way == 2) {
				host.controller.resume();
				assertTrue(Panel.mediaPlayer.isPlaying());
			}
			host.tap(600, 300);
			assertFalse(Panel.pauza);
			host.frame();
			assertEquals(raced, Panel.mLastTime - Panel.czasStart, 100); // not the 5 s of the pause
		}
	}

	/**
	 * Focus starts and stops the music; a surface made again at once gets a new frame loop;
	 * destroy releases the player and clears the loading flags.
	 */
	@Test
	public void destroyLetsNewStartLoad() {
		host = GameHost.menu();
		host.controller.windowFocusChanged(false);
		assertFalse(Panel.mediaPlayer.isPlaying());
		host.controller.windowFocusChanged(true);
		assertTrue(Panel.mediaPlayer.isPlaying());
		// The old loop still waits for its canvas when the surface comes back.
		host.surfaceGone();
		host.surface();
		host.frames(2);
		host.stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(Panel.mediaPlayer).getState());
		assertFalse(Panel.loadingPokazany || Panel.pierwszyLoadingOK);
		host = GameHost.menu();
		assertTrue(Panel.pierwszyLoadingOK);
	}
}
