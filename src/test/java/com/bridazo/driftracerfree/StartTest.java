package com.bridazo.driftracerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** The panel with the banner over it, the LOADING screen, then the menu. */
	@Test
	public void launchShowsLoadingThenMenu() {
		GameHost host = GameHost.start();
		RelativeLayout rl = ((Start) host.activity).rl;
		assertSame(host.panel, rl.getChildAt(0));
		assertSame(Start.adView, rl.getChildAt(1));
		RelativeLayout.LayoutParams ads = (RelativeLayout.LayoutParams) Start.adView.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, ads.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
		assertEquals(RelativeLayout.TRUE, ads.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

		// The loader waits on the resources while the first frame is drawn.
		synchronized (host.activity.getAssets()) {
			host.surface().frame();
			assertFalse(Panel.pierwszyLoadingOK);
		}
		assertEquals(Color.RED, host.pixel(400, 270)); // the empty progress bar
		host.until(() -> Panel.pierwszyLoadingOK);
		host.frame();
		assertEquals(Color.rgb(0xf0, 0xc0, 0x20), host.pixel(500, 270)); // the HELP button
		assertTrue(Panel.loadingPokazany);
		assertEquals(View.INVISIBLE, Start.adView.getVisibility());
		host.stop();
	}
}
