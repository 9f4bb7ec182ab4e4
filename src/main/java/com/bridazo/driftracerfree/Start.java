package com.bridazo.driftracerfree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

/**
 * Full-screen host for the game Panel with a banner overlaid. It keeps the Games client connected
 * between onStart and onStop.
 */
public class Start extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	static boolean resume;

	public static RelativeLayout.LayoutParams adsParams;

	public static RelativeLayout.LayoutParams gameParams;

	public RelativeLayout rl;

	private Panel mPanel;

	private Resources res;

	static GoogleApiClient mGoogleApiClient;

	// Request code used to invoke sign in user interactions.
	private static int RC_SIGN_IN = 9001;

	// Are we currently resolving a connection failure?
	private boolean mResolvingConnectionFailure = false;

	// Has the user clicked the sign-in button?
	static boolean mSignInClicked = false;

	// Set to true to automatically start the sign in flow when the Activity starts. Set to false to require the user to click the button in order to sign
	// in.
	private boolean mAutoStartSignInFlow = true;

	private boolean bezReklam;

	public static AdView adView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("load", "onCreate start");

		res = getResources();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// No ads when the paid version is installed
		if (isPackageExists("com.bridazo.driftracer"))
		{
			// Only skips loadAd below; the AdView is still created and added to the layout.
			bezReklam = true;
		}

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("1CF03300512EC4337634E74CAEF07C20").addTestDevice("AE9259FB0A05CCAC8B217B06B5ADA694").build();

		rl = new RelativeLayout(Start.this);

		gameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adsParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mPanel = new Panel(this);
		// The panel is added before the ad, so the banner is drawn over its bottom-right corner.
		rl.addView(mPanel, gameParams);
		rl.addView(adView, adsParams);

		setContentView(rl);

		if (!bezReklam)
		{
			adView.loadAd(adRequest);
		}

		Display display = getWindowManager().getDefaultDisplay();
		// The canvas size comes from the whole display, not from the laid-out panel.
		Panel.mCanvasHeight = display.getHeight();
		Panel.mCanvasWidth = display.getWidth();

		AppRater.app_launched(this);

		// Volume control with buttons will change music volume independent from system volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Built here so that onStart can connect it every time the activity becomes visible.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (mGoogleApiClient.isConnected())
		{
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Invoked when the Activity loses user focus. Pauses a running game and the music.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		Log.d("MY_LOG", "pauzuj");
		resume = false;
		// Pausing is only recorded in states 1 and 2. Each state stores its own remaining time,
		// e.g. a czasMalowania entry of 3 is stored as 3000.
		if (Panel.stan == 1 || Panel.stan == 2)
		{
			Panel.pauza = true;
		}
		if (Panel.stan == 2)
		{
			Panel.czasPauza = Panel.czasStart - Panel.mLastTime;
		}
		if (Panel.stan == 1)
		{
			Panel.czasPauza = Panel.czasMalowania[Panel.nrRys] * 1000;
		}
		if (Panel.mediaPlayer.isPlaying())
		{
			Panel.mediaPlayer.pause();
		}

		adView.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Music restarts here only if the window already has focus. Otherwise onWindowFocusChanged
		// starts it, so music stays stopped while something else holds focus.
		if (windowHaveFocus)
		{
			Start.resume = true;
			mPanel.zagrajMuzke(1);
		}
		adView.resume();
	}

	private boolean windowHaveFocus;

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (hasFocus)
		{
			windowHaveFocus = true;
			Start.resume = true;
			mPanel.zagrajMuzke(1);
		}
		else
		{
			windowHaveFocus = false;
			mPanel.zatrzymajMuzke(1);
		}
	}

	@Override
	public void onDestroy()
	{
		Log.d("load", "onDestroy start");
		if (Panel.mediaPlayer != null)
			Panel.mediaPlayer.release();
		adView.destroy();
		// These static flags outlive this instance, so they are cleared when it is destroyed.
		Panel.pierwszyLoadingOK = false;
		Panel.loadingPokazany = false;
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public boolean isPackageExists(String targetPackage)
	{
		PackageManager pm = getPackageManager();

		try
		{
			// A package that is not installed throws NameNotFoundException. That is the only path
			// that returns false.
			pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == RC_SIGN_IN)
		{
			// Both flags are cleared whatever the result, so a later failure can start resolution
			// again.
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK)
			{
				mGoogleApiClient.connect();
			}
			else
			{
				// Bring up an error dialog to alert the user that sign-in
				// failed.
				BaseGameUtils.showActivityResultError(this, resultCode, R.string.signin_failure, R.string.signin_other_error);
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		// Further failures are ignored while a resolution is in progress, so sign-in flows do not
		// stack.
		if (mResolvingConnectionFailure)
		{
			return;
		}
		// Start the sign-in flow if it was requested or should start automatically.
		if (mSignInClicked || mAutoStartSignInFlow)
		{
			// The automatic flow runs once per instance. After that, only mSignInClicked restarts
			// it.
			mAutoStartSignInFlow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;

			// Attempt to resolve the connection failure using BaseGameUtils.
			if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult, RC_SIGN_IN, res.getString(R.string.signin_other_error)))
			{
				// Resolution could not start, so the flag is cleared to let a later failure try
				// again.
				mResolvingConnectionFailure = false;
			}
		}
	}
}
