/*
 * Drives the game's entry points under Robolectric: a boot broadcast, the ad banner built for an
 * activity, and the older Tutorial2D host run through GameHost. Each test reads static counters
 * and flags before acting and asserts on how they change.
 */
package com.bridazo.driftracerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.IQDbOOin.TZdkVncX90870.Airpush;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pad.android.xappad.AdController;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
	/** A boot broadcast reaches the receiver, which loads a notification ad. */
	@Test
	public void bootLoadsNotificationAd() {
		Context app = RuntimeEnvironment.getApplication();
		// The counter is static and may carry a value from an earlier run, so the assert compares
		// against this snapshot.
		int before = AdController.notifications;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the queued broadcast delivery on the main looper, so the receiver has run before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, AdController.notifications);
		assertEquals("YOUR_NOTIFICATION_SECTION_ID", AdController.lastSectionId);
	}

	/** The banner with its unit id and size, loaded with the test devices and extras. */
	@Test
	public void bannerIsBuiltAndLoaded() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		BanerReklamowy baner = new BanerReklamowy();
		// adView(activity) builds the view and wyswietl() then loads it; the request checked below
		// is the last one it recorded.
		AdView adView = baner.adView(activity);
		assertEquals("MY_AD_UNIT_ID", adView.getAdUnitId());
		assertSame(AdSize.BANNER, adView.getAdSize());
		baner.wyswietl();
		AdRequest request = adView.getLastRequest();
		assertEquals(Arrays.asList(AdRequest.DEVICE_ID_EMULATOR, "1CF03300512EC4337634E74CAEF07C20",
				"AE1AF1170D589D850352BF8B36DC430A"), request.getTestDevices());
		assertNotNull(request.getNetworkExtras());
	}

	/** The older host runs the game with its banner, the posted ad set-up and Scoreloop. */
	@Test
	public void olderHostRunsGame() {
		// These three counters are static too, so each is snapshotted and the asserts expect a
		// rise of exactly one.
		int lives = Panel.iloscZyc, pushes = Airpush.pushNotifications, icons = AdController.icons;
		// surface() reports creation and an 800x480 size, which starts the frame loop that
		// performs the first loading.
		GameHost host = new GameHost(Tutorial2D.class).surface();
		host.until(() -> Panel.pierwszyLoadingOK);
		host.frame();
		assertTrue(Tutorial2D.adView.isShown());
		assertEquals(lives + 1, Panel.iloscZyc); // the banner's NO_FILL reached the listener
		assertEquals(pushes + 1, Airpush.pushNotifications);
		assertEquals(icons + 1, AdController.icons);
		assertTrue(ScoreloopManagerSingleton.initialized);
		// The PLAY button, the same spot GameHost.courseSelect taps; the frame after it opens
		// course select.
		host.tap(600, 75);
		host.frame();
		assertTrue(host.panel.wyborPoziomu);
		// stop() removes the surface and then destroys the activity, which is what ends Scoreloop
		// and moves the music player to END.
		host.stop();
		assertTrue(ScoreloopManagerSingleton.destroyed);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(Panel.mediaPlayer).getState());
	}
}
