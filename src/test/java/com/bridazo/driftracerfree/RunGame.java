package com.bridazo.driftracerfree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the game in its host and writes the menu screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
public class RunGame {
	@Test
	public void run() throws Exception {
		GameHost host = GameHost.menu();
		host.save("target/screen.png");
		host.stop();
	}
}
