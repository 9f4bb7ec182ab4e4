/*
 * Checks the main menu and the course and car carousels by tapping the 800x480 surface at fixed
 * points and reading game flags, toasts and surface pixels. Every test builds a GameHost, normally
 * through GameHost.menu(), and the @After method stops it. Cups stored with GameHost.cups before
 * the menu is built decide which courses and cars are locked.
 */
package com.bridazo.driftracerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Colours of a lock icon and a gold cup, checked with GameHost.near, which allows a difference
	 * of up to 11 in each channel.
	 */
	static final int LOCK = Color.rgb(0x70, 0x70, 0x70), GOLD = Color.rgb(0xff, 0xd7, 0x00);
	GameHost host;

	/**
	 * Runs after every test, so each test must assign host before it can fail.
	 */
	@After
	public void stop() {
		host.stop();
	}

	/** All on, music off, all off, all on again, with the toast and the music. */
	@Test
	public void soundButtonCycles() {
		host = GameHost.menu();
		assertTrue(Panel.mediaPlayer.isPlaying());
		// The three states after 1, 2 and 3 taps of the sound button; the third tap restores the
		// starting state.
		String[] toasts = { "MUSIC: OFF\n SOUND: ON", "MUSIC: OFF\n SOUND: OFF", "MUSIC: ON\n SOUND: ON" };
		boolean[] playing = { false, false, true };
		for (int i = 0; i < 3; i++) {
			host.tap(600, 165);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(playing[i], Panel.mediaPlayer.isPlaying());
		}
		assertTrue(Panel.dzwiek && Panel.dzwiekS);
	}

	/** The instructions show; a tap returns, and so does Back. */
	@Test
	public void instructionsReturnOnTapAndBack() {
		host = GameHost.menu();
		// Pass 0 leaves the instructions with a touch, pass 1 with Back; both must give the menu's
		// background again.
		for (int way = 0; way < 2; way++) {
			host.tap(600, 255);
			host.frame();
			assertTrue(GameHost.near(host.pixel(400, 400), Color.rgb(0xf0, 0xf0, 0xf0)));
			if (way == 0) {
				host.touch(MotionEvent.ACTION_DOWN, 100, 100);
			} else {
				host.key(KeyEvent.KEYCODE_BACK);
			}
			host.frame();
			// Exact equality here, unlike the near() check above, so the menu's colour must match
			// exactly.
			assertEquals(Color.rgb(0x1b, 0x3a, 0x5c), host.pixel(400, 400));
		}
	}

	/** A chooser for ACTION_SEND with the recommendation strings. */
	@Test
	public void shareSendsRecommendation() {
		host = GameHost.menu();
		// The share button; the chooser is the next activity the shadow recorded.
		host.tap(150, 360);
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(host.activity.getString(R.string.recommendation_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(host.activity.getString(R.string.recommendation_body), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Course 1 leads to car select, car 2 to the pre-race card; Back steps out. */
	@Test
	public void courseAndCarSelectLeadToRace() {
		host = GameHost.menu();
		// courseSelect(1) calls next(0), so the carousel stays on the first card.
		host.courseSelect(1);
		host.tapCard();
		assertTrue(host.panel.wyborAuta);
		host.frames(12);
		// After 12 frames the car carousel has settled on car 2, whose speed bar is sampled here.
		assertTrue(GameHost.near(host.pixel(340, 248), Color.rgb(251, 226, 15))); // car 2's speed bar
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(host.panel.wyborAuta);
		assertTrue(host.panel.wyborPoziomu);
		host.frames(12);
		host.tapCard();
		host.frames(12);
		host.tapCard();
		// Stan 1 is the pre-race card while it loads; zaladowane turns true once loading ends.
		assertEquals(1, Panel.stan);
		host.until(() -> host.panel.zaladowane);
		host.frame();
		assertEquals(Color.rgb(0x2e, 0x5d, 0x34), host.pixel(50, 400)); // the card's background
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, Panel.stan);
		// From stan 0, two more Backs step out of the selection screens until course select is
		// closed.
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(host.panel.wyborPoziomu);
	}

	/** A drag moves the carousel and it snaps to the next card. */
	@Test
	public void dragMovesCarousel() {
		host = GameHost.menu();
		host.courseSelect(1);
		host.touch(MotionEvent.ACTION_DOWN, 600, 240);
		// A drag of 350 px to the left moves to card 2, which needs a bronze cup that isn't stored
		// here.
		host.touch(MotionEvent.ACTION_MOVE, 250, 240);
		host.touch(MotionEvent.ACTION_UP, 250, 240);
		host.frames(12);
		host.tapCard();
		assertEquals("GET 1 BRONZE CUP(S) MORE TO UNLOCK", ShadowToast.getTextOfLatestToast());
	}

	/** Each missing kind of cup locks a course; tiles show locks and cups by the same rule. */
	@Test
	public void unlockRulesWithoutCups() {
		host = GameHost.menu();
		host.courseSelect(1);
		String[] toasts = { "GET 1 BRONZE CUP(S) MORE TO UNLOCK", "GET 1 SILVER CUP(S) MORE TO UNLOCK",
				"GET 1 GOLD CUP(S) MORE TO UNLOCK" };
		// With no cups stored, courses 2, 3 and 4 each miss one kind of cup: bronze, silver and
		// gold in that order.
		for (int course = 2; course <= 4; course++) {
			host.next(1);
			// The centre of the settled card, where a locked course shows its lock.
			assertTrue(GameHost.near(host.pixel(421, 239), LOCK));
			host.tapCard();
			assertEquals(toasts[course - 2], ShadowToast.getTextOfLatestToast());
			assertFalse(host.panel.wyborAuta);
		}
	}

	@Test
	public void unlockRulesWithCups() {
		// Course 1 holds a gold cup, courses 2 and 3 a bronze one each.
		GameHost.cups(3, 1, 1);
		host = GameHost.menu();
		host.courseSelect(1);
		assertTrue(GameHost.near(host.pixel(421, 239), GOLD));
		// Four right arrows lead from card 1 to card 5, which is still missing a silver cup.
		host.next(4);
		host.tapCard();
		assertEquals("GET 1 SILVER CUP(S) MORE TO UNLOCK", ShadowToast.getTextOfLatestToast());
		// The left arrow goes back to card 4, whose gold cup is held, so it shows no lock and
		// opens car select.
		host.tap(20, 240);
		host.frames(12);
		assertFalse(GameHost.near(host.pixel(421, 239), LOCK));
		host.tapCard();
		assertTrue(host.panel.wyborAuta);
		host.frames(12); // car 2
		host.next(1);
		host.tapCard(); // car 3 needs 2 cups
		// Car 3 opens at once, so the pre-race card starts loading and stan is 1.
		assertEquals(1, Panel.stan);
	}

	@Test
	public void lockedCarsAnswerWithToast() {
		// The same cups as above; the cup counts the toasts name follow from them.
		GameHost.cups(3, 1, 1);
		host = GameHost.menu();
		host.courseSelect(1);
		host.tapCard();
		host.frames(12);
		String[] toasts = { "GET 1 CUP(S) MORE TO UNLOCK", "GET 3 CUP(S) MORE TO UNLOCK", "GET 4 CUP(S) MORE TO UNLOCK" };
		for (int car = 4; car <= 6; car++) {
			// Two right arrows from car 2 reach car 4, then one per car after it.
			host.next(car == 4 ? 2 : 1);
			host.tapCard();
			assertEquals(toasts[car - 4], ShadowToast.getTextOfLatestToast());
			// A locked car leaves stan at 0, so no pre-race card starts loading.
			assertEquals(0, Panel.stan);
		}
	}
}
