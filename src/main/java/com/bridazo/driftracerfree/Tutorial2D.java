/*
 * Runs the game screen by building a full-screen layout with the game Panel beneath a banner ad
 * anchored bottom-right, then deferring the push, icon and notification ad setup and the
 * leaderboard init to a posted task. Lifecycle callbacks work through Panel's static fields.
 * Pausing records czasPauza and pauses the music, and regaining focus restarts the music.
 * Configuration changes and ad results refresh the canvas size from the display, and destroy
 * releases the ad view, the leaderboard and the media player.
 */
package com.bridazo.driftracerfree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.IQDbOOin.TZdkVncX90870.Airpush;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pad.android.xappad.AdController;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class Tutorial2D extends Activity implements AdListener {
    private Panel mPanel; //canvas - plansza, wszystko wewnatrz rysowane
    public  RelativeLayout rl; // wszystkie elementy interfejsu musza byc w jednym layoucie!
    /**
     * Static, so these layout and ad objects are shared by every instance and stay reachable after
     * the activity is gone; each onCreate overwrites them.
     */
    public static RelativeLayout.LayoutParams gameParams;
	public static RelativeLayout.LayoutParams adsParams;
	public static AdController myControllerN, myControllerI;
	public static Airpush airpush; 
    public static AdView adView;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("load", "onCreate start");
	    // Must come before setContentView, because window features cannot be requested once
	    // content has been added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        rl = new RelativeLayout(this);
        gameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        adsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Panel is added first, so the ad view added after it draws on top of it in the
        // bottom-right corner.
        rl.addView(new Panel(this), gameParams);
        rl.addView(adView, adsParams);
        setContentView(rl);
        adView.setAdListener(this);
        adView.loadAd(new AdRequest());
        
        //dotychczasowe wysolkosci rysowania
  		Display display = getWindowManager().getDefaultDisplay();
  	    Panel.mCanvasHeight = display.getHeight();
  	    Panel.mCanvasWidth = display.getWidth();
  	    
  	    // Posting defers the ad and leaderboard setup to the UI thread's queue, so onCreate
  	    // returns without waiting for it.
  	    rl.post(new Runnable() {
			@Override
			public void run() {
				airpush= new Airpush(getApplicationContext());
		        airpush.startPushNotification(false);  
		        airpush.startIconAd();
		        
				myControllerN = new AdController(getApplicationContext(),"YOUR_NOTIFICATION_SECTION_ID");
				myControllerN.loadNotification();			
				myControllerI = new AdController(getApplicationContext(),"YOUR_ICON_SECTION_ID"); //id ikony
				myControllerI.loadIcon();			
				
	            //inicjalizacja LEADERBOARD
	            ScoreloopManagerSingleton.init(getBaseContext(), "YOUR_SCORELOOP_GAME_SECRET");
			}
		});
	}
  	
    @Override
    public void onPause() {
    	super.onPause();
    	Log.d("MY_LOG", "pauzuj");
    	// Only stan 1 or 2 sets pauza, and any other state just pauses the music. For stan 1 with
    	// czasMalowania[nrRys] of 3, czasPauza becomes 3000.
    	if(Panel.stan==1 || Panel.stan==2){
    		Panel.pauza=true;
    	}
    	
    	if(Panel.stan==2){
    		Panel.czasPauza= Panel.czasStart - Panel.mLastTime;
    	}
    	
    	if(Panel.stan==1){
    		Panel.czasPauza= 1000*Panel.czasMalowania[Panel.nrRys];
    	}
    	Panel.mediaPlayer.pause();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
	} 
	
	@Override
	public void onDestroy() {
		Log.d("load", "onDestroy start");
		ScoreloopManagerSingleton.destroy();
		adView.destroy();
		// Released after the ad view and the leaderboard, and mediaPlayer cannot be started again
		// after release.
		Panel.mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		// Music restarts only on gaining focus with dzwiekM set, and the isPlaying check skips the
		// start call when it is already running.
		if(hasFocus==true && Panel.dzwiekM){
			if(!Panel.mediaPlayer.isPlaying()){
				Panel.mediaPlayer.start();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig){ 
		super.onConfigurationChanged(newConfig);
		Log.d("load", "onConfigChanged start");
		Panel.pierwszyLoadingOK = true; 
        adView.setVisibility(View.VISIBLE);
        // Reattaches the same layout and refreshes the canvas size so that Panel matches the
        // display after the change.
        setContentView(rl);
  	    Display display = getWindowManager().getDefaultDisplay(); 
  	    Panel.mCanvasHeight = display.getHeight();
  	    Panel.mCanvasWidth = display.getWidth();
	} 
	
    public void onDismissScreen(Ad arg0) {
        Log.d("MY_LOG", "onDismissScreen");
    }
    public void onLeaveApplication(Ad arg0) {
        Log.d("MY_LOG", "onLeaveApplication");
    }
    public void onPresentScreen(Ad arg0) {
        Log.d("MY_LOG", "onPresentScreen");
    }
    public void onReceiveAd(Ad ad) {
        Log.d("MY_LOG", "Did Receive Ad");
      Display display = getWindowManager().getDefaultDisplay();
      
      // Both ad outcomes, received or failed, add one to iloscZyc and reset mCanvasHeight to the
      // display height.
      Panel.iloscZyc ++;
      Panel.mCanvasHeight = display.getHeight();
    }
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
    	Display display = getWindowManager().getDefaultDisplay();
    	int height = display.getHeight();
        Log.d("MY_LOG", "failed to receive ad (" + arg1 + ")  "+height);
        
    	Panel.mCanvasHeight = height;
    	Panel.iloscZyc++;

    }
}
