package com.bridazo.driftracerfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.Semaphore;

/**
 * The host's surface: a holder whose canvas draws on an 800x480 bitmap. Like a display, it hands
 * out one canvas per frame, when the host signals the next frame, and none once the surface is gone.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
	final GameHolder holder = new GameHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	static class GameHolder extends FakeSurfaceHolder {
		final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		final Semaphore nextFrame = new Semaphore(0);
		final Semaphore posted = new Semaphore(0);
		volatile boolean gone;

		@Override
		public Canvas lockCanvas() {
			try {
				nextFrame.acquire();
			} catch (InterruptedException e) {
				return null;
			}
			return gone ? null : new Canvas(screen);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted.release();
		}
	}
}
