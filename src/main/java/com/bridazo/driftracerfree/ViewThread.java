package com.bridazo.driftracerfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Frame loop of the Panel. It starts the first loading once, then, while running, updates and
 * draws a frame on each canvas the surface gives.
 */
public class ViewThread extends Thread {
	private Panel mPanel;
	private SurfaceHolder mHolder;
	private volatile boolean mRun = false;
	Bitmap mBackgroundImage;

	public ViewThread(Panel panel) {
		mPanel = panel;
		mHolder = panel.getHolder();
	}

	public void setRunning(boolean run) {
		mRun = run;
	}

	@Override
	public void run() {
		if (!Panel.loadingPokazany) {
			mPanel.pierwszyLoading();
		}
		while (mRun) {
			Canvas canvas = null;
			try {
				canvas = mHolder.lockCanvas();
				if (canvas != null) {
					synchronized (mHolder) {
						mPanel.updatePhysics();
						mPanel.doDraw(canvas);
					}
				}
			} finally {
				if (canvas != null) {
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
