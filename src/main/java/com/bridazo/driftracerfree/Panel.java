/*
 * Runs a top-down drift racing game on one SurfaceView. doDraw paints whichever screen the phase
 * in stan and the menu flags select. updatePhysics advances timers, car motion, checkpoints, smoke
 * and ghost recording from SystemClock uptime, and onTouchEvent and onKeyDown turn input into
 * phase changes. surfaceCreated starts a ViewThread with this panel, while pierwszyLoading,
 * doStart and liczMalowanie each load on a fresh background thread; they report progress through
 * ProcentLadowanie and completion through pierwszyLoadingOK or zaladowane, which drawing and input
 * poll. Race times, splits and cup limits are in hundredths of a second, and world positions are
 * collision-map cells times skalaTrasy pixels. Cups per course, the best run's ghost path and
 * splits, and the unlock count are kept in the MyGamePreferences SharedPreferences, and the cup
 * totals read from them decide which courses and cars can be picked.
 */
package com.bridazo.driftracerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

import java.util.HashMap;

/**
 * Fields here are read and written by the UI thread (touch, keys, dialog buttons), by the thread
 * started in surfaceCreated and by the loader threads; the only lock taken in this class is the
 * holder lock in doStart. The static fields are shared by every Panel instance.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * czasStart changes meaning with the phase: the countdown's end time in stan 1 and the race's
	 * start time in stan 2, both in uptime milliseconds, with 0 meaning not yet set. czasPauza is
	 * czasStart minus mLastTime taken at pause, that is the negated race time, so setting
	 * czasStart = mLastTime + czasPauza keeps the shown time frozen.
	 */
	public static double czasPoziom, czasStart, czasPauza;
	public static int iloscZyc;
	public static boolean loadingPokazany;
	public static MediaPlayer mediaPlayer;
	public static int nrRys;
	public static boolean pauza;
	/**
	 * The canvas size defaults to 800x480 until surfaceChanged stores the real surface size; field
	 * initializers such as szerPrzycisku read these defaults.
	 */
	public static int mCanvasHeight = 480;
	public static int mCanvasWidth = 800;
	private static Handler mHandler = new Handler();
	private static Bitmap[] rysunek = new Bitmap[20];
	/**
	 * Seconds per drawing index nrRys; doDraw compares it with czasStart to decide how long GO! is
	 * shown during a race.
	 */
	public static int[] czasMalowania = new int[20];
	/**
	 * Uptime in ms of the latest updatePhysics call, 0 before the first one; doDraw uses it as the
	 * current time for countdowns, smoke ages, ghost interpolation and splits.
	 */
	public static long mLastTime = 0;
	/**
	 * Game phase: 0 for the menus (main, course select, car select, instructions), 1 for loading
	 * and countdown, 2 for racing and 4 for the result screen. 3 saves the unlock count and starts
	 * liczMalowanie, which ends in 4, and 5 shows a drawing with its percentage.
	 */
	public static int stan = 0;
	/**
	 * dzwiek gates sound effects and dzwiekM the music; the menu's sound button steps them through
	 * all on, music off, and all off.
	 */
	public static boolean dzwiek = true, dzwiekM = true, dzwiekS = true;
	/**
	 * Distance in px a carousel drag may move before it stops counting as a tap; it is recomputed
	 * from the width on each move.
	 */
	private static float TOUCH_TOLERANCE = 10;
	public static int gruboscPedzla = 0;
	/**
	 * Screen height divided by 500, set in surfaceChanged; sizes, text and the car's pixel speed
	 * all scale by it.
	 */
	public static float ratio = 1.0f;
	public static boolean pierwszyLoadingOK = false;
	/**
	 * When true, courses above 5 and cars above 4 show the full-version badge and open an upgrade
	 * prompt instead of starting.
	 */
	static boolean wersjaLite = false;

	private Drawable menu;
	private Drawable krzyzyk;
	private Drawable score;
	private Paint K1Paint;
	Paint K2Paint;
	Paint K1PaintBad;
	private float zoom;
	protected double przyspieszenie;
	/**
	 * Screen pixels per collision-map cell, (int)(skala * ratio); positions, checkpoints and smoke
	 * sizes are in these pixels and are divided by it to index trasaBool.
	 */
	protected int skalaTrasy;
	protected double dx;
	protected double dy;
	protected double dxDrift;
	protected double dyDrift;
	/**
	 * Speed in pixels per ms before the ratio factor. It accelerates toward predkoscMax on white
	 * cells, brakes toward 0.08 on black ones, and loses extra speed while the heading and drift
	 * directions differ.
	 */
	protected double predkosc;
	protected double predkoscMax;
	protected double predkoscStart;
	protected double skretMax;
	/**
	 * Car centre in world pixels, kept between 0 and (map size - 1) * skalaTrasy so the collision
	 * lookup stays inside the map.
	 */
	protected double autoX;
	protected double autoY;
	private RectF mScratchRect;
	private ViewThread mThread;
	private Bitmap trasa;
	private Bitmap mapaKol;
	private Bitmap scaled;
	private Bitmap scaled2;
	/**
	 * autoObrot is the way the car points and autoObrotDrift the way it actually moves, both in
	 * degrees wrapped to 0..360; the drift angle trails the heading at a rate set by poslizg.
	 */
	private double autoObrot;
	private double autoObrotDrift;
	float dxDotyk, dyDotyk, oldX, oldY;
	float xDotyk, yDotyk;
	float ProcentLadowanie;
	private RectF calyEkranRect = new RectF(0, 0, 0, 0);
	private Resources res;
	int checkpointNR;
	/**
	 * Per-course value divided by the car's grip in doStart; a larger value makes the drift
	 * direction follow the heading more slowly.
	 */
	private int poslizg;
	protected double skretStart;
	private String timeDisplayString;
	private Drawable tlo;
	private Drawable linia;
	Paint mPaint;
	TextPaint tp;
	AlertDialog.Builder builder;
	SharedPreferences settings;
	SharedPreferences.Editor edit;
	/**
	 * Car drawables by car number 1..iloscAut, filled by pierwszyLoading. Slot 0 stays null, which
	 * doStart uses to fall back to the player's car for a ghost with no saved car.
	 */
	private BitmapDrawable autoM[] = new BitmapDrawable[13];
	protected Bitmap autoo[] = new Bitmap[10];
	private Bitmap[] miniatura = new Bitmap[8];
	private BitmapDrawable auto;
	private BitmapDrawable autoDuch;
	private Bitmap dirtsmoke;
	/**
	 * Badge bitmaps indexed by cup state: 0 lock, 1 bronze, 2 silver, 3 gold and 4 the
	 * full-version badge, matching the values kept in poziomOdbl.
	 */
	private Bitmap stanTrasy[] = new Bitmap[5];
	private Drawable back;
	private Drawable repeat;
	private String tekstCzas;
	int dotykRysowany, przyciskX, przyciskY;
	private StaticLayout sl, sl2;
	private Drawable kierunek;
	private Drawable kierunek2;
	RectF rrr = new RectF(0, 0, 0, 0);
	private boolean wyborPoziomuKorekcja, wyborPoziomuRuch;
	/**
	 * Last carousel offsets of the course and car screens. Each is stored while its screen is
	 * drawn and restored when Back or the result buttons return to that screen.
	 */
	private int wyborPoziomuPoyzcja, wyborAutaPoyzcja, STARYwyborPoziomuX;
	private short wyborPoziomuRuchKierunek;
	private int wyborPoziomuX;
	private float wyborDotykX;
	private boolean wyborDozwolony, instrukcja;
	double result;
	double odleglosc;
	float odlegloscDotyk;
	/**
	 * Badge drawn on the current course card; 10 means an open course without a cup, so nothing is
	 * drawn.
	 */
	private byte stanT;
	int ramka;
	int nrRzedu;
	StringBuilder KCczas = new StringBuilder();
	StringBuilder KCsek = new StringBuilder();
	StringBuilder KCmsek = new StringBuilder();
	String wynikTekst;
	/**
	 * Cups won across all courses, counted from poziomOdbl; course and car locks compare against
	 * these totals.
	 */
	private byte ileZlotych, ileSrebrnych, ileBrazowych;
	private int wybraneAuto;
	private boolean dotykStrzalka;
	private float zwolnienieTrawy;
	/**
	 * moznaGrac becomes true when the player touches the loaded pre-race screen, and it lets
	 * updatePhysics start the countdown. odpalanieGra makes the engine-start sample play once per
	 * load, and wrzawaGra makes the applause play once per result.
	 */
	private boolean moznaGrac, odpalanieGra;
	private boolean wrzawaGra;
	boolean moznaRysowac;
	boolean dotykLupa;
	float dotykLupaX, dotykLupaY;
	private Start tutek;
	String DUPA;

	/**
	 * Index of each course's last checkpoint, which is also the finish; doStart's coordinate lists
	 * have one more entry, with index 0 being the start. Indexed by course number, so slot 0 is a
	 * placeholder.
	 */
	int[] ileCheckpointow = { 0, 7, 4, 7, 5, 7, 7, 4 };
	String[] nazwaPoziomu = { "", "Wrongway", "Snow Time",
			"Graveland", "Speed 15", "Sandy", "Coup de Artenso", "Broduey" };
	/**
	 * Car tables indexed by car number 1..6, with slot 0 unused. They hold top speed in pixels per
	 * ms, acceleration per ms, maximum steering rate in degrees per ms, and grip, which divides
	 * the course's poslizg.
	 */
	float[] predkoscMaxA = { 0f, 0.165f, 0.16f, 0.17f, 0.17f, 0.18f, 0.16f };
	float[] przyspieszenieA = { 0f, 0.00009f, 0.00009f, 0.00012f, 0.00014f, 0.00006f, 0.00009f };
	float[] skretMaxA = { 0f, 0.19f, 0.17f, 0.15f, 0.15f, 0.17f, 0.15f };
	float[] przyczepnoscA = { 0f, 0.8f, 1.0f, 1.0f, 0.8f, 1.0f, 1.4f };
	private double przyczepnosc;
	double pik = 0, koloAlpha = 0;
	int poziom = 1;
	boolean wyborPoziomu = false, wyborAuta;
	boolean survivalMode = false;
	boolean freeKickMode = false;
	boolean normalMode = false;
	/**
	 * Cup limits per course in hundredths of a second, ordered gold, silver, bronze; a result must
	 * be strictly below a limit. For course 1, 8300 is under 8400 but not under 8100, so it earns
	 * silver.
	 */
	long[][] czasPuchar = { { 1, 1, 1 }, { 8100, 8400, 8800 },
			{ 5400, 5800, 6300 }, { 6600, 7100, 7600 }, { 3800, 4000, 4300 },
			{ 7250, 7500, 7850 }, { 8300, 8500, 8800 }, { 2900, 3050, 3300 } };
	/**
	 * Best cup per course number: 0 none, 1 bronze, 2 silver, 3 gold, loaded from the
	 * poziomOdbl<n> preference keys.
	 */
	byte[] poziomOdbl = new byte[10];

	/**
	 * Field initializers run before the constructor body.
	 */
	AudioManager mgr = (AudioManager) getContext()
			.getSystemService(Context.AUDIO_SERVICE);
	float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	float volume = streamVolumeCurrent / streamVolumeMax;
	SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	private int silnikStream;
	double licznikCzasu = 0, elapsed;
	int licznikFPS, FPS;

	/**
	 * Grid values computed from the static canvas width at construction time: with the default
	 * 800, szerPrzycisku = (800 - 10 * 6) / 5 = 148.
	 */
	int ileWrzedzie = 5;
	int przerwa = 10;
	byte iloscTras = 7;
	byte iloscAut = 6;
	int iloscOdblokowanychPoziomow = 1;
	int szerPrzycisku = (mCanvasWidth - przerwa * (ileWrzedzie + 1)) / ileWrzedzie;
	boolean gra = false;
	boolean toczenieGra = false;
	boolean zaladowane = false;
	int toczenie;
	int punkty = 0, punktyWidoczne = 0;
	int dotykX[] = new int[10000];
	int dotykY[] = new int[10000];
	short wybranyPedzel = 1;

	/**
	 * Drawings recoloured by liczMalowanie, indexed by nrRys, at one third of the screen size;
	 * malunekKolor holds the colour each one is painted with.
	 */
	private Bitmap[] malunek = new Bitmap[20];
	private int[] malunekKolor = new int[20];
	int i, j;

	/**
	 * Checkpoint centres in world pixels for the current course, filled by doStart from cell
	 * coordinates times skalaTrasy.
	 */
	int[] checkpointX = new int[20];
	int[] checkpointY = new int[20];
	double czasGol, koloAlphaPrzyrost;
	boolean gol, TRYBTWORZENIA = false;

	int kolor1 = Color.rgb(255, 0, 0);
	int kolor2 = Color.rgb(251, 226, 15);
	int kolor3 = Color.rgb(0, 0, 0);
	int kolor4 = Color.rgb(0, 0, 0);

	RectF[] przyciskPoziomu = new RectF[11];
	Rect[] przyciskMenu = new Rect[11];

	/**
	 * Pixels per collision cell at ratio 1; skalaTrasy scales it to the screen.
	 */
	protected int skala = 4;
	/**
	 * One flag per collision-map cell, true where the map pixel is black. doStart builds it, and
	 * each race frame reads it instead of calling getPixel. At 600 by 600 it limits collision maps
	 * to that size, and it holds one course at a time, tracked by wczytany.
	 */
	protected boolean[][] trasaBool = new boolean[600][600];
	private double skretPrzyrost;
	/**
	 * Smoke puffs kept in a ring of slots 1..dymBufor: position, spawn time and density (an alpha
	 * cap, 0 for an empty slot). Only the dymIlosc + 1 slots from dymLicznik onward are drawn.
	 */
	int[] dymX = new int[100];
	int[] dymY = new int[100];
	double[] dymCzas = new double[100];
	int[] dymGestosc = new int[100];
	/**
	 * Smoke density per course number for puffs on white cells (dymDroga) and on black cells
	 * (dymTrawa), set by doStart; 0 means no smoke on that surface.
	 */
	int dymDroga[] = new int[20];
	int dymTrawa[] = new int[20];
	int dymIlosc = 10;
	int dymBufor = 90;
	int dymLicznik = 1;
	private long dymLastCzas;

	private double skretMoc;
	/**
	 * The ghost is sampled every duchInterval ms. duchLicznik stops at duchKrokiMax, so after
	 * about 290 s of racing each new sample overwrites the last slot.
	 */
	private long duchLastCzas, duchInterval = 1000, duchKrokiMax = 290;
	long[] duchBestCzas = new long[10];
	short duchAuto[] = new short[10];
	/**
	 * Split times in hundredths by checkpoint number: duchCheckpointCzas[0] holds the loaded best
	 * run's splits, and checkpointCzas holds the current run's.
	 */
	long[][] duchCheckpointCzas = new long[10][15];
	long[] checkpointCzas = new long[15];
	/**
	 * Ghost paths stored as shorts: row 0 is the stored best run being replayed, and row poziom is
	 * the run being recorded. Each sample holds world x, world y and heading in degrees.
	 */
	short[][] duchX = new short[11][300];
	short[][] duchY = new short[11][300];
	short[][] duchKat = new short[11][300];
	short duchLicznik;
	/**
	 * Marks the course whose cells trasaBool currently holds, so doStart can skip rescanning that
	 * course.
	 */
	boolean[] wczytany = new boolean[11];

	/**
	 * Decode options shared by the loader threads, which change inSampleSize and inPurgeable
	 * between decodes.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	int rankCountry, rankGlobal;

	RectF rectPodkl = new RectF(0, 0, 0, 0), rectcheck = new RectF(0, 0, 0, 0),
			rectcheckMeta = new RectF(0, 0, 0, 0);

	double tempDX, tempDY, testDX, testDY, temp;
	boolean skretL, skretP, testMode = false;

	double stareDX, stareDY;
	int soundID, sprezyna;
	private boolean musicZaladowano;
	private int ileMuzykiZaladowano;

	/**
	 * Sets up paints, sounds and saved progress; bitmaps are left to pierwszyLoading and the
	 * layout that depends on the surface to surfaceChanged.
	 */
	public Panel(Context context) {
		super(context);

		// If getPackageInfo succeeds, the full package is installed, and the lite limits are
		// turned off.
		if (isPackageExists("com.bridazo.driftracer")) {
			wersjaLite = false;
			Log.d("MY_LOG", "full version available");
		}

		Log.i("Debug.getNativeHeapSize()",
				(Debug.getNativeHeapSize() / 1024) / 1024 + " MB");
		Log.i("Runtime.getRuntime().maxMemory()",
				(Runtime.getRuntime().maxMemory() / 1024) / 1024 + " MB");

		// Registers for the surface callbacks; the thread created next starts only once
		// surfaceCreated runs.
		getHolder().addCallback(this);

		mThread = new ViewThread(this);

		res = context.getResources();

		menu = res.getDrawable(R.drawable.menu);
		krzyzyk = res.getDrawable(R.drawable.krzyzyk);

		// Rects for the carousel cards 1..iloscTras; the car screen reuses them, which requires
		// iloscAut to be no larger than iloscTras.
		for (int il = 1; il <= iloscTras; il++) {
			przyciskPoziomu[il] = new RectF(0, 0, 0, 0);
		}

		// Starts the ad SDK with the activity and asks it to show an interstitial, so the context
		// must be an Activity.
		HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", (Activity) getContext());
		InterstitialAd.display((Activity) getContext());

		Typeface font2 = Typeface.createFromAsset(getContext()
				.getAssets(), "fonts/abduction2002.ttf");
		Typeface font = Typeface.createFromAsset(getContext()
				.getAssets(), "fonts/abduction2002.ttf");

		Log.i("load", "bitmpay i czcionka zaladowana");

		// K1Paint draws translucent blurred panels behind text, K2Paint draws translucent black
		// shadows and bars, and K1PaintBad draws the yellow text; their text sizes are set again
		// before most draws.
		K1Paint = new Paint();
		K2Paint = new Paint();
		K1Paint.setAntiAlias(true);
		K2Paint.setAntiAlias(true);
		K1Paint.setColor(kolor4);
		K1Paint.setTextSize(26 * ratio);
		K1Paint.setTypeface(font2);
		K1Paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));

		K1PaintBad = new Paint();
		K1PaintBad.setAntiAlias(true);
		K1PaintBad.setTextSize(26 * ratio);
		K1PaintBad.setTypeface(font);
		K1PaintBad.setColor(kolor2);

		K2Paint.setColor(kolor3);
		K2Paint.setAlpha(100);
		K1Paint.setAlpha(100);

		mScratchRect = new RectF(0, 0, 0, 0);

		// mPaint fills the loading bars in red.
		mPaint = new Paint();

		mPaint.setAntiAlias(false);
		mPaint.setDither(false);
		mPaint.setColor(kolor1);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(40 * ratio);

		mPaint.setTypeface(font);

		// The TextPaint copies K1PaintBad as it stands now, so the instruction layouts built in
		// surfaceChanged keep this size and colour.
		tp = new TextPaint(K1PaintBad);

		builder = new AlertDialog.Builder(getContext());

		Log.i("load", "ustawiono parametry rysowania");

		inicjalizujDzwiek();

		Log.i("load", "dzwiek zaladowany");

		setFocusableInTouchMode(true);
		setFocusable(true);

		// Private preferences file holding unlocks, cups and ghost data; edit is reused by later
		// writes.
		settings = context.getSharedPreferences("MyGamePreferences",
				Context.MODE_PRIVATE);
		edit = settings.edit();
		iloscOdblokowanychPoziomow = settings.getInt(
				"iloscOdblokowanychPoziomow", 1);

		// A stored count below 1 is lifted to 1, so the first course is always counted as open.
		if (iloscOdblokowanychPoziomow < 1) {
			iloscOdblokowanychPoziomow = 1;
		}
		// Counts cups from the stored poziomOdbl values: if course 1 holds 3, course 2 holds 1 and
		// the rest hold 0, the totals are one gold, no silver and one bronze.
		for (int i = 1; i <= iloscTras; i++) {
			poziomOdbl[i] = 0;
			poziomOdbl[i] = (byte) settings.getInt("poziomOdbl" + i,
					poziomOdbl[i]);

			if (poziomOdbl[i] == 1) {
				ileBrazowych++;
			}
			if (poziomOdbl[i] == 2) {
				ileSrebrnych++;
			}
			if (poziomOdbl[i] == 3) {
				ileZlotych++;
			}
		}

		Log.i("load", "koniec inicializacji");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves one level up through the screens and is always consumed; other keys set
		// steering and then go to the superclass.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the selection screens, Back from the car list returns to the course list at its
			// saved offset, and Back from the course list closes it and hides the banner.
			if (stan == 0 && wyborPoziomu) {
				if (!wyborAuta) {
					wyborPoziomu = false;
					wyswietlanieReklamy(View.INVISIBLE);
				}
				if (wyborAuta) {
					wyborAuta = false;
					wyborPoziomuX = wyborPoziomuPoyzcja;
				}
			} else if (stan == 0 && instrukcja) {
				instrukcja = false;
			} else if (stan != 0 && zaladowane) {
				// During a race, Back pauses: czasPauza keeps the negated race time so
				// updatePhysics can freeze the clock.
				if (stan == 2) {
					czasPauza = czasStart - mLastTime;
					pauza = true;
					wyswietlanieReklamy(View.INVISIBLE);
				}
				// From loading, countdown or results, Back returns to stan 0 and leaves
				// wyborPoziomu and wyborAuta as they were, so after a race started from the car
				// list, that list reappears at its saved offset.
				if (stan == 1 || stan == 4) {
					stan = 0;
					czasStart = 0;
					nrRys = 1;
					pauza = false;
					zaladowane = false;
					wyborPoziomuX = wyborAutaPoyzcja;
				}
				// The drawing screen ignores Back during its first 3 s.
				if (stan == 5 && czasStart + 3000 < mLastTime) {
					stan = 0;
					czasStart = 0;
					nrRys = 1;
				}
			} else if (stan == 0 && !wyborPoziomu) {
				// Back on the main menu ends the whole process.
				System.exit(0);
			}

			// When stan is 3, Back ends the process, whatever the branches above did.
			if (stan == 3) {
				System.exit(0);
			}
		} else {
			// D-pad left and right steer the same way touches do; onKeyUp clears both flags.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				skretL = true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				skretP = true;
			}
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing any key clears both turn flags, so releasing an unrelated key also stops
		// steering.
		skretP = false;
		skretL = false;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mCanvasWidth = width;
		mCanvasHeight = height;

		// All scaling derives from the height: a 480 px tall surface gives ratio 0.96 and
		// skalaTrasy (int)(4 * 0.96) = 3, and a 1080 px surface gives 2.16 and 8.
		ratio = (float) mCanvasHeight / 500;

		// Main menu hot spots, given as fractions of the screen to match the menu image. On
		// 800x480, button 1 covers x 470..800 and y 30..120; buttons 1 to 4 sit on the right, and
		// 5 and 6 on the left.
		przyciskMenu[1] = new Rect((int) (0.5875f * mCanvasWidth),
				(int) (0.0625f * mCanvasHeight), (int) (1f * mCanvasWidth),
				(int) (0.2500f * mCanvasHeight));
		przyciskMenu[2] = new Rect((int) (0.5875f * mCanvasWidth),
				(int) (0.2500f * mCanvasHeight), (int) (1f * mCanvasWidth),
				(int) (0.4375f * mCanvasHeight));
		przyciskMenu[3] = new Rect((int) (0.5875f * mCanvasWidth),
				(int) (0.4375f * mCanvasHeight), (int) (1f * mCanvasWidth),
				(int) (0.6354167f * mCanvasHeight));
		przyciskMenu[4] = new Rect((int) (0.5875f * mCanvasWidth),
				(int) (0.6354167f * mCanvasHeight), (int) (1f * mCanvasWidth),
				(int) (0.8541667f * mCanvasHeight));
		przyciskMenu[5] = new Rect(0, (int) (0.6666667f * mCanvasHeight),
				(int) (0.375f * mCanvasWidth), (int) (0.8333333f * mCanvasHeight));
		przyciskMenu[6] = new Rect(0, (int) (0.8333333f * mCanvasHeight),
				(int) (0.375f * mCanvasWidth), (int) (1f * mCanvasHeight));

		calyEkranRect = new RectF(0, 0, mCanvasWidth, mCanvasHeight);

		Log.i("ratio", ratio + " screen " + mCanvasWidth + "x" + mCanvasHeight);

		// skalaTrasy is recomputed here and again in doStart, so a resize between races rescales
		// the next course.
		skalaTrasy = (int) (skala * ratio);

		// The instruction texts are laid out once per surface size, 50 * ratio narrower than the
		// screen.
		sl2 = new StaticLayout("touch\nto\nturn\nleft", tp,
				(int) (mCanvasWidth - (50 * ratio)),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

		sl = new StaticLayout("touch\nto\nturn\nright", tp,
				(int) (mCanvasWidth - (50 * ratio)),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

		wyswietlanieReklamy(View.INVISIBLE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("load", "surfaceCreated start");

		// Resumes the engine loop that surfaceDestroyed paused.
		soundPool.resume(silnikStream);

		// a thread starts only once, so one past NEW, even one still ending, is replaced by a new one
		if (mThread != null && mThread.getState() == Thread.State.NEW) {
			mThread.setRunning(true);
			mThread.start();
		} else {
			mThread = new ViewThread(this);
			mThread.setRunning(true);
			mThread.start();
		}

		// The volume is read again, since the device volume may have changed while the surface was
		// gone.
		AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = streamVolumeCurrent / streamVolumeMax;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		soundPool.pause(silnikStream);

		// Only clears the run flag and returns without waiting for the thread to end.
		if (mThread.isAlive()) {
			mThread.setRunning(false);
			Log.i("load", "surfaceDestroyed start");
		}
	}

	/**
	 * Draws one frame from the shared state. The branches are tested in order and more than one
	 * can paint the same frame, so the pre-race overlay at the end covers the race view drawn
	 * before it.
	 */
	public void doDraw(Canvas canvas) {
		// Main menu: the menu image fills the screen, and a loading overlay covers it until
		// pierwszyLoadingOK is set.
		if (stan == 0 && !wyborPoziomu) {
			canvas.drawColor(Color.BLACK);

			menu.setBounds(0, 0, mCanvasWidth, mCanvasHeight);
			menu.draw(canvas);

			// krzyzyk is drawn over the sound button area while dzwiek is true.
			if (dzwiek) {
				float krzyzykX = 0.92f * mCanvasWidth;
				float krzyzykY = 0.28333333f * mCanvasHeight;
				float krzyzykX2 = 0.96625f * mCanvasWidth;
				float krzyzykY2 = 0.39583334f * mCanvasHeight;

				krzyzyk.setBounds((int) krzyzykX, (int) krzyzykY,
						(int) krzyzykX2, (int) krzyzykY2);
				krzyzyk.draw(canvas);
			}

			if (!pierwszyLoadingOK) {

				K1PaintBad.setTextSize(40 * ratio);
				K1PaintBad.setTextAlign(Paint.Align.CENTER);

				K2Paint.setAlpha(180);
				canvas.drawRect(0, 0, mCanvasWidth, mCanvasHeight, K2Paint);
				K2Paint.setAlpha(100);

				String timeDisplayString = "LOADING...";
				canvas.drawText(timeDisplayString, mCanvasWidth / 2f,
						mCanvasHeight / 2f, K1PaintBad);

				// The bar spans 2 * roz, and the fill reaches ProcentLadowanie * 2 / 100 of roz:
				// at 50 % it ends at x1 + roz, the middle.
				int roz = (int) (120 * ratio);
				int x1 = (int) (mCanvasWidth / 2f - roz);
				int x2 = (int) (mCanvasWidth / 2f + roz);
				int y1 = (int) (mCanvasHeight / 2f + 20 * ratio);
				int y2 = (int) (mCanvasHeight / 2f + 40 * ratio);

				canvas.drawRect(x1, y1, x2, y2, mPaint);
				canvas.drawRect(x1, y1, x1 + ((ProcentLadowanie * 2) / 100)
						* roz, y2, K1PaintBad);
			}
		}
		
		// The course and car carousels share one offset, wyborPoziomuX, and one set of card rects.
		if (stan == 0 && pierwszyLoadingOK ) {
			if (wyborPoziomu) {

				canvas.drawColor(kolor3);
				K1Paint.setAlpha(100);

				if(tlo != null)
				{
					tlo.setBounds(0, 0, mCanvasWidth, mCanvasHeight);
				}
				
				if(tlo != null)
				{
					tlo.draw(canvas);
					
				}
				
				K1PaintBad.setTextSize(24 * ratio);
				K1PaintBad.setTextAlign(Paint.Align.CENTER);

				// Each card is half the screen wide (wys), so the card centred on screen leaves
				// about half a card visible on each side.
				int belka = (int) (38 * ratio);
				int przerwa = 15;
				int wys = mCanvasWidth / 2;
				int ilosc;

				if (wyborAuta == true) {
					ilosc = iloscAut;
				} else {
					ilosc = iloscTras;
				}

				// Clamps the offset between the first card's rest position and the last card's: on
				// an 800 px screen with 7 courses, that range runs from 215 down to (1.5 - 7) *
				// 400 - 15 = -2215.
				if (wyborPoziomuX > (0.5 * wys + przerwa)) {
					wyborPoziomuX = (int) (0.5 * wys + przerwa);
				}
				if (wyborPoziomuX < (1.5 - ilosc) * wys - przerwa) {
					wyborPoziomuX = (int) ((1.5 - ilosc) * wys - przerwa);
				}

				// After a release or an arrow tap, each frame moves the offset halfway toward the
				// resting offset of the card lying within half a card. It also shows the left
				// arrow except at card 1, and the right arrow except at the last course or, in car
				// select, the last car.
				if (wyborPoziomuKorekcja == true) {
					for (int i = 1; i <= iloscTras; i++) {
						if (Math.abs(wyborPoziomuX - (1.5 - i) * wys - przerwa) <= 0.5 * wys) {
							wyborPoziomuX = (int) (wyborPoziomuX - (wyborPoziomuX
									- (1.5 - i) * wys - przerwa) * 0.5);

							if (i == 1) {
								kierunek.setVisible(false, true);
							} else {
								kierunek.setVisible(true, true);
							}
							if (i == iloscTras) {
								kierunek2.setVisible(false, true);
							} else {
								kierunek2.setVisible(true, true);
							}
							
							if (wyborAuta == true) {
								if (i == iloscAut) {
									kierunek2.setVisible(false, true);
								} else {
									kierunek2.setVisible(true, true);
								}
							}

							if (Math.abs(wyborPoziomuX - (1.5 - i) * wys
									- przerwa) == (0.5 * wys)) {
								wyborPoziomuKorekcja = false;
								Log.i("wyborPoziomuKorekcja", "wyb"
										+ wyborPoziomuKorekcja + "as" + i);
							}
						}
					}
				}

				// An arrow tap jumps the offset by 0.7 of a card toward the chosen side, and the
				// snapping above then finishes the move.
				if (wyborPoziomuRuch == true) {
					wyborPoziomuX = (int) (wyborPoziomuX + wyborPoziomuRuchKierunek
							* 0.7 * wys);
					wyborPoziomuRuch = false;
					wyborPoziomuRuchKierunek = 0;
					wyborPoziomuKorekcja = true;
				}

				// Card rects are laid out for every course, even in car select; the checks that
				// follow decide which cards are drawn.
				int wyborPoziomuXY = wyborPoziomuX;

				for (int i = 1; i <= iloscTras; i++) {
					przyciskPoziomu[i]
							.set((i - 1) * wys + przerwa + wyborPoziomuXY,
									belka + 0, i * wys + wyborPoziomuXY,
									(int) (mCanvasHeight - 40 * ratio));

					if (wyborAuta == false) {
						wyborPoziomuPoyzcja = wyborPoziomuX;

						// Only cards that overlap the screen are drawn.
						if (RectF.intersects(przyciskPoziomu[i], calyEkranRect)) {
							mScratchRect.set(przyciskPoziomu[i]);
							canvas.drawRoundRect(mScratchRect, 15 * ratio,
									15 * ratio, K1Paint);

							timeDisplayString = nazwaPoziomu[i];
							canvas.drawText(timeDisplayString,
									przyciskPoziomu[i].centerX(), mCanvasHeight
											- 55 * ratio, K1PaintBad);

							mScratchRect
									.set((i - 1) * wys + przerwa
											+ wyborPoziomuXY, belka + 0, i
											* wys + wyborPoziomuXY,
											mCanvasHeight - 80 * ratio);

							if (miniatura[i] != null) {
								canvas.drawBitmap(miniatura[i], null,
										mScratchRect, K1PaintBad);
							}

							// Badge choice: an unwon course shows the lock while it fails any cup
							// requirement, and a won course shows its cup. In the lite build,
							// courses above 5 show the full badge instead.
							stanT = 10;

							if (poziomOdbl[i] == 0) {
								// Course i needs i - 1 cups, Math.round((i - 1) / 2 - 0.5f) silver
								// or gold cups, and Math.round((i - 1) / 3 - 0.5f) gold cups, with
								// integer division inside. So course 4 needs 3 cups, 1 silver or
								// gold and 1 gold, and course 1 needs none.
								if (ileBrazowych + ileZlotych + ileSrebrnych < i - 1) {
									stanT = 0;
								}
								if (ileZlotych + ileSrebrnych < Math
										.round(((i - 1) / 2) - 0.5f)) {
									stanT = 0;
								}
								if (ileZlotych < Math
										.round(((i - 1) / 3) - 0.5f)) {
									stanT = 0;
								}
							}
							if (poziomOdbl[i] == 1) {
								stanT = 1;
							}
							if (poziomOdbl[i] == 2) {
								stanT = 2;
							}
							if (poziomOdbl[i] == 3) {
								stanT = 3;
							}
							if (i > 5 && wersjaLite == true) {
								stanT = 4;
							}

							rrr.set(przyciskPoziomu[i]);
							rrr.inset((int) (wys / 4f), (int) (wys / 4f));

							if (stanT != 10 && stanTrasy[stanT] != null) {
								canvas.drawBitmap(stanTrasy[stanT], null, rrr,
										null);
							}
							
							
						}
					}

					// Car cards use the same rects; wyborAutaPoyzcja records the offset for
					// returning to this screen.
					if (wyborAuta && i <= iloscAut) {
						wyborAutaPoyzcja = wyborPoziomuX;

						// Car locks: in the lite build, cars above 4 get the full badge. Car 6
						// needs 7 cups in total, and any other car i needs (i - 2) * 2, so cars 1
						// and 2 start open, car 3 needs 2 and car 5 needs 6.
						if (i > 4 && wersjaLite == true) {
							rrr.set(przyciskPoziomu[i]);
							rrr.inset((int) (wys / 4f), (int) (wys / 4f));
							canvas.drawBitmap(stanTrasy[4], null, rrr, null);

						} else if (i == 6
								&& ((ileBrazowych + ileZlotych + ileSrebrnych) < 7) ||

								(i != 6
										&& (ileBrazowych + ileZlotych + ileSrebrnych) < ((i - 2) * 2))) {
							rrr.set(przyciskPoziomu[i]);
							rrr.inset((int) (wys / 4f), (int) (wys / 4f));
							canvas.drawBitmap(stanTrasy[0], null, rrr, null);

						} else {
							// An unlocked car is drawn around the card centre, raised by 50 *
							// ratio, with half-extents of 0.3 * ratio times its intrinsic size,
							// over a shadow panel shifted 10 * ratio down and right.
							float skalaa = 0.3f * ratio;
							int aYfC = (int) (50 * ratio);

							rrr.set(przyciskPoziomu[i].centerX()
									- (int) (autoM[i].getIntrinsicWidth() * skalaa),
									przyciskPoziomu[i].centerY()
											- (int) (autoM[i].getIntrinsicHeight() * skalaa)
											- aYfC,
									przyciskPoziomu[i].centerX()
											+ (int) (autoM[i].getIntrinsicWidth() * skalaa),
									przyciskPoziomu[i].centerY()
											+ (int) (autoM[i].getIntrinsicHeight() * skalaa)
											- aYfC);

							autoM[i].setBounds((int) (przyciskPoziomu[i]
									.centerX() - (int) (autoM[i]
									.getIntrinsicWidth() * skalaa)),
									(int) (przyciskPoziomu[i].centerY() - (int) (autoM[i]
											.getIntrinsicHeight() * skalaa)
											- aYfC),
									(int) (przyciskPoziomu[i].centerX() + (int) (autoM[i]
											.getIntrinsicWidth() * skalaa)),
									(int) (przyciskPoziomu[i].centerY() + (int) (autoM[i]
											.getIntrinsicHeight() * skalaa)
											- aYfC));

							autoM[i].setAlpha(255);

							canvas.save();

							canvas.translate(10 * ratio, 10 * ratio);
							mScratchRect.set(rrr);
							canvas.drawRoundRect(mScratchRect, 30 * ratio,
									30 * ratio, K2Paint);
							canvas.restore();

							autoM[i].draw(canvas);
							
							// Stat bars appear only for the card that contains the screen centre.
							if (przyciskPoziomu[i].contains(
									(int) (mCanvasWidth / 2f),
									(int) (mCanvasHeight / 2f))) {

								canvas.drawText("SPEED", przyciskPoziomu[i].left,
										przyciskPoziomu[i].centerY()
												+ 1 * K1PaintBad.getTextSize(),
										K1PaintBad);

								canvas.drawText("TURN", przyciskPoziomu[i].left,
										przyciskPoziomu[i].centerY()
												+ 2 * K1PaintBad.getTextSize(),
										K1PaintBad);

								canvas.drawText("GRIP", przyciskPoziomu[i].left,
										przyciskPoziomu[i].centerY()
												+ 3 * K1PaintBad.getTextSize(),
										K1PaintBad);

								canvas.drawText("ACCEL", przyciskPoziomu[i].left,
										przyciskPoziomu[i].centerY()
												+ 4 * K1PaintBad.getTextSize(),
										K1PaintBad);

								int roz = (int) (10 * ratio);
								int x1, x2, y1, y2;

								for (int j = 1; j <= 4; j++) {
									x1 = (int) (przyciskPoziomu[i].left + 40 * ratio);
									x2 = (int) (x1 + 150 * ratio);
									y1 = (int) (przyciskPoziomu[i].centerY() + j
											* K1PaintBad.getTextSize())
											- roz * 2;
									y2 = (int) (przyciskPoziomu[i].centerY() + j
											* K1PaintBad.getTextSize()
											- roz);
									canvas.drawRect(x1, y1, x2, y2, K1Paint);

									x2 = (int) (x1 + 100 * ratio);

									// stat bars scaled between the weakest and the strongest car
									if (j == 1) {
										// Speed example: car 1's 0.165 gives (0.005 / 0.02) * 50 =
										// 12.5, so its bar is 112.5 * ratio long against a 150 *
										// ratio background. A value below the lower bound, such as
										// car 5's acceleration, shortens the bar below 100 *
										// ratio.
										x2 = (int) (x2 + (-0.16 + predkoscMaxA[i]) / (0.18f - 0.16f) * 50 * ratio);
									}
									if (j == 2) {
										x2 = (int) (x2 + (-0.15 + skretMaxA[i]) / (0.19f - 0.15f) * 50 * ratio);
									}
									if (j == 3) {
										x2 = (int) (x2 + (-0.6f + przyczepnoscA[i]) / (1.4f - 0.6f) * 50 * ratio);
									}
									if (j == 4) {
										x2 = (int) (x2 + (-0.00008f + przyspieszenieA[i]) / (0.00014f - 0.00008f) * 50 * ratio);
									}

									canvas.drawRect(x1, y1, x2, y2, K1PaintBad);
								}
							}
						}
					}
				}

				// Header strip with the screen title over a translucent bar.
				int x1 = 0;
				int x2 = mCanvasWidth;
				int y1 = 0;
				int y2 = belka + 0;

				canvas.drawRect(x1, y1, x2, y2, K2Paint);
				String timeDisplayString = "COURSE SELECT";
				if (wyborAuta == true) {
					timeDisplayString = "CAR SELECT";
				}
				K1PaintBad.setTextSize(34 * ratio);
				canvas.drawText(timeDisplayString, mCanvasWidth / 2f,
						35 * ratio, K1PaintBad);

				// The arrows sit at the left and right edges, centred vertically; the right one
				// reuses the same image, rotated 180 degrees about its own centre.
				int rozX = (int) (30 * ratio);
				int rozY = (int) (60 * ratio);
				x1 = (int) (rozX * 0.2);
				x2 = (int) (rozX * 1.2);
				y1 = (mCanvasHeight / 2) - rozY;
				y2 = (mCanvasHeight / 2) + rozY;

				kierunek.setAlpha(100);
				kierunek.setBounds(x1, y1, x2, y2);
				if (kierunek.isVisible()) {
					kierunek.draw(canvas);
				}

				canvas.save();

				kierunek2.setAlpha(100);
				x1 = (int) (mCanvasWidth - rozX * 1.2);
				x2 = (int) (mCanvasWidth - rozX * 0.2);

				canvas.rotate(180.0f, (rozX) / 2 + x1, y1 + (rozY));
				kierunek2.setBounds(x1, y1, x2, y2);
				if (kierunek2.isVisible()) {
					kierunek2.draw(canvas);
				}

				canvas.restore();
			}

			// Instruction screen: a divider down the middle, with the two turning texts placed 120
			// * ratio to either side of it.
			if (instrukcja) {
				if(tlo != null ){
				tlo.setBounds(0, 0, mCanvasWidth, mCanvasHeight);

				tlo.draw(canvas);
				}

				linia.setBounds((int) (mCanvasWidth / 2 - 10 * ratio), 0,
						(int) (mCanvasWidth / 2 + 10 * ratio), mCanvasHeight);
				linia.draw(canvas);

				// K1Paint is switched to red for the title and back to kolor4 afterwards, because
				// the race view uses it for its panels.
				K1Paint.setColor(kolor1);
				K1Paint.setTextSize(36 * ratio);
				K1Paint.setTextAlign(Paint.Align.CENTER);

				String timeDisplayString = "Instruction";
				canvas.drawRoundRect(
						podkladka(mCanvasWidth / 2f, 35 * ratio,
								timeDisplayString, K1Paint), 15 * ratio,
						15 * ratio, K2Paint);
				canvas.drawText(timeDisplayString, mCanvasWidth / 2f,
						35 * ratio, K1Paint);

				K1Paint.setColor(kolor4);
				K1PaintBad.setTextSize(55f * mCanvasHeight / 480f);
				K1PaintBad.setTextAlign(Paint.Align.CENTER);

				canvas.save();
				canvas.translate(mCanvasWidth / 2f - 120 * ratio, 100 * ratio);
				sl.draw(canvas);
				canvas.restore();

				canvas.save();
				canvas.translate(mCanvasWidth / 2f + 120 * ratio, 100 * ratio);
				sl2.draw(canvas);
				canvas.restore();
			}
		}

		// Race view, drawn once doStart has finished loading; the camera transform applies until
		// the matching restore after the car is drawn.
		if (stan != 0 && zaladowane) {

			canvas.drawColor(kolor4);
			canvas.save();

			// The camera centres the car but stops at the map's edges. Near the left or top edge
			// the offset becomes 0 and the zoom pivots on the corner; at the far edges the map's
			// last pixels line up with the screen's. For autoX 100 on an 800 px screen at zoom 2,
			// -100 + 400 / 2 = 100 > 0, so kameraX is 0.
			int kameraX = (int) -autoX + (mCanvasWidth / 2);
			int kameraY = (int) -autoY + (mCanvasHeight / 2);

			if (-autoX + ((mCanvasWidth / 2) / zoom) > 0) {
				kameraX = 0;
			}

			if (-autoY + ((mCanvasHeight / 2) / zoom) > 0) {
				kameraY = 0;
			}

			if (kameraX < -(mapaKol.getWidth() * skalaTrasy) + mCanvasWidth) {
				kameraX = -(mapaKol.getWidth() * skalaTrasy) + mCanvasWidth;
			}

			if (kameraY < -(mapaKol.getHeight() * skalaTrasy) + mCanvasHeight) {
				kameraY = -(mapaKol.getHeight() * skalaTrasy) + mCanvasHeight;
			}

			float pivX = (float) autoX;
			float pivY = (float) autoY;

			// With the camera pinned to an edge, scaling about the origin keeps that edge on
			// screen.
			if (kameraX == 0) {
				pivX = 0;
			}
			if (kameraY == 0) {
				pivY = 0;
			}

			canvas.translate(kameraX, kameraY);
			canvas.scale(zoom, zoom, pivX, pivY);

			mScratchRect.set(0, 0, mapaKol.getWidth() * skalaTrasy,
					mapaKol.getWidth() * skalaTrasy);

			if (trasa != null) {
				canvas.drawBitmap(trasa, null, mScratchRect, null);
			}

			int TdymLP;
			// Draws the dymIlosc + 1 newest smoke slots, wrapping indices above dymBufor back to
			// the start; slots with zero position or zero density are skipped.
			for (TdymLP = dymLicznik; TdymLP <= dymLicznik + dymIlosc; TdymLP++) {
				int dymLP = TdymLP;

				if (TdymLP > dymBufor) {
					dymLP = TdymLP - dymBufor;
				}

				if (dymX[dymLP] != 0 && dymGestosc[dymLP] != 0) {
					double czasDym = (mLastTime - dymCzas[dymLP]);
					// A puff grows with age and is capped at 30 cells: with skalaTrasy 4, a 500 ms
					// old puff has radius 20 * 2 = 40 px, and the cap is 120 px.
					int dymPromien = (int) ((skalaTrasy * 5) * (1 + (czasDym / 500)));
					if (dymPromien > skalaTrasy * 30) {
						dymPromien = skalaTrasy * 30;
					}

					// Visibility falls by 1 every 7 ms and reaches 0 after about 1.8 s. At that
					// point the slot's density is cleared and it is no longer drawn; the puff
					// bitmap is drawn while the value is nonzero.
					int dymWidocznosc = 255 - (int) (((float) czasDym) / 7);
					if (dymWidocznosc < 0) {
						dymWidocznosc = 0;
						dymGestosc[dymLP] = 0;
					}
					if (dymWidocznosc > dymGestosc[dymLP]) {
						dymWidocznosc = dymGestosc[dymLP];
					}

					int x1 = dymX[dymLP] - dymPromien;
					int x2 = dymX[dymLP] + dymPromien;
					int y1 = dymY[dymLP] - dymPromien;
					int y2 = dymY[dymLP] + dymPromien;

					canvas.save();
					canvas.rotate(((float) czasDym) / 70, dymX[dymLP],
							dymY[dymLP]);
					mScratchRect.set(x1, y1, x2, y2);
					if (dymWidocznosc != 0) {
						canvas.drawBitmap(dirtsmoke, null, mScratchRect, null);
					}
					canvas.restore();
				}
			}

			canvas.save();

			// Car sprites are drawn at 1/25 of their intrinsic size per pixel of skalaTrasy: a 100
			// px wide image with skalaTrasy 4 is 16 px wide before zoom.
			int autoWys = (int) (((float) autoDuch.getIntrinsicHeight() / 25)
					* skalaTrasy);
			int autoSzer = (int) (((float) autoDuch.getIntrinsicWidth() / 25)
					* skalaTrasy);

			int x1, x2, y1, y2;

			// Ghost replay shares duchLicznik and duchLastCzas with recording. Tczas is the time
			// since the current one-second sample began, and it is used to interpolate from sample
			// duchLicznik to the next one.
			long Tczas = mLastTime - duchLastCzas;

			// A next sample with y 0 is given the current y, so a path that ends mid-second does
			// not slide toward the top edge.
			if (duchY[0][duchLicznik + 1] == 0) {
				duchY[0][duchLicznik + 1] = duchY[0][duchLicznik];
			}

			// DUCH X
			int TduchX = duchX[0][duchLicznik]
					+ (int) (((float) (duchX[0][duchLicznik + 1] - duchX[0][duchLicznik])
							* Tczas) / duchInterval);

			// DUCH Y
			int TduchY = duchY[0][duchLicznik]
					+ (int) (((float) (duchY[0][duchLicznik + 1] - duchY[0][duchLicznik])
							* Tczas) / duchInterval);

			// The angle step is wrapped to -180..180 so the ghost turns the short way: from 350 to
			// 10, the raw step -340 becomes 20, and halfway through the ghost is drawn at 360.
			short roznicaObrot = (short) (duchKat[0][duchLicznik + 1] - duchKat[0][duchLicznik]);

			if (roznicaObrot < -180) {
				roznicaObrot = (short) (roznicaObrot + 360);
			}
			if (roznicaObrot > 180) {
				roznicaObrot = (short) (roznicaObrot - 360);
			}

			// DUCH KAT
			int TduchKat = duchKat[0][duchLicznik]
					+ (int) ((roznicaObrot * (float) Tczas) / duchInterval);

			if (roznicaObrot < -180) {
				roznicaObrot = (short) (roznicaObrot + 360);
			}
			if (roznicaObrot > 180) {
				roznicaObrot = (short) (roznicaObrot - 360);
			}

			canvas.rotate(TduchKat, TduchX, TduchY);

			x1 = TduchX - autoSzer / 2;
			x2 = TduchX + autoSzer / 2;
			y1 = TduchY - autoWys / 2;
			y2 = TduchY + autoWys / 2;

			autoDuch.setBounds(x1, y1, x2, y2);
			autoDuch.setAlpha(100);
			// The ghost is shown only while a next sample with nonzero x exists, so it is hidden
			// when there is no stored run or when the stored path has ended.
			if (duchX[0][duchLicznik + 1] != 0) {
				autoDuch.draw(canvas);
			}
			
			canvas.restore();
			canvas.save();

			autoWys = (int) (((float) auto.getIntrinsicHeight() / 25) * skalaTrasy);
			autoSzer = (int) (((float) auto.getIntrinsicWidth() / 25) * skalaTrasy);

			x1 = (int) (autoX - autoSzer / 2);
			x2 = (int) (autoX + autoSzer / 2);
			y1 = (int) (autoY - autoWys / 2);
			y2 = (int) (autoY + autoWys / 2);

			// A rounded shadow is drawn first, offset by 5 * ratio and rotated about the offset
			// centre; the car is then drawn over it, rotated about its own centre.
			int cienPrzes = (int) (5 * ratio);

			canvas.rotate((float) autoObrot, ((float) autoX) + cienPrzes,
					((float) autoY) + cienPrzes);

			mScratchRect.set(x1 + cienPrzes, y1 + cienPrzes, x2 + cienPrzes, y2
					+ cienPrzes);
			canvas.drawRoundRect(mScratchRect, 5 * ratio, 5 * ratio, K2Paint);

			canvas.restore();
			canvas.save();

			canvas.rotate((float) autoObrot, ((float) autoX), ((float) autoY));

			auto.setBounds(x1, y1, x2, y2);
			auto.setAlpha(255);
			auto.draw(canvas);

			canvas.restore();
			canvas.restore();

			// Countdown text: the digit is the whole seconds left plus 1, and its size grows
			// through each second up to 200 * ratio. With 2500 ms left, the digit is 3 and the
			// size is (1000 - 500) / 5 = 100.
			if (stan == 1) {
				double rozmiarTekstu = ((1000 - (czasStart - mLastTime) % 1000) / 5);

				K1PaintBad.setTextSize(((float) rozmiarTekstu) * ratio);

				int czas = (int) (czasStart - mLastTime) / 1000 + 1;

				String timeDisplayString = "";
				if (czas > 0)
					timeDisplayString = czas + "";
				if (czas == 0)
					timeDisplayString = "GO!";

				K1PaintBad.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(timeDisplayString, mCanvasWidth / 2f,
						mCanvasHeight / 2f + K1PaintBad.getTextSize() / 2,
						K1PaintBad);
			}

			if (stan == 2) {
				// Race clock in hundredths of a second, shown through konwersjaCzasu in a
				// left-aligned panel from podkladka.
				int czas = (int) (mLastTime - czasStart) / 10;
				K1PaintBad.setTextSize(20 * ratio);
				tekstCzas = ("Time: " + konwersjaCzasu(czas));

				K1PaintBad.setTextAlign(Paint.Align.LEFT);
				canvas.drawRoundRect(
						podkladka(mCanvasWidth - 200 * ratio, 30 * ratio,
								tekstCzas, K1PaintBad), 15 * ratio,
						15 * ratio, K1Paint);
				canvas.drawText(tekstCzas, mCanvasWidth - 200 * ratio,
						30 * ratio, K1PaintBad);

				// GO! shows while czasStart is above mLastTime + czasMalowania[nrRys] * 1000 -
				// 1000; with a zero entry, that is the race's first second.
				if (czasStart > mLastTime + czasMalowania[nrRys] * 1000 - 1000) {
					K1PaintBad.setTextSize(60 * ratio);
					timeDisplayString = "GO!";
					K1PaintBad.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(timeDisplayString, mCanvasWidth / 2f,
							mCanvasHeight / 2f, K1PaintBad);
				}
			}

			if (stan == 4) {

				// A result of 0, as set for a run that entered the finish box early, shows
				// Cheater! and skips the cup. Any other result gets a cup index from czasPuchar,
				// computed the same way as in updatePhysics.
				if (result != 0) {
					int i = 0;
					if (result < czasPuchar[poziom][2]) {
						i = 1;
					}
					if (result < czasPuchar[poziom][1]) {
						i = 2;
					}
					if (result < czasPuchar[poziom][0]) {
						i = 3;
					}
					// The stored cup is only raised here. It is then read back so that poziomOdbl
					// and the cup totals include this run before the carousels use them.
					edit = settings.edit();

					if (poziomOdbl[poziom] < i) {
						edit.putInt("poziomOdbl" + poziom, i);
					}
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
						edit.commit();	
					}else{
						edit.apply();
					}

					poziomOdbl[poziom] = (byte) settings.getInt("poziomOdbl"
							+ poziom, 0);

					ileBrazowych = 0;
					ileSrebrnych = 0;
					ileZlotych = 0;

					for (int io = 1; io <= iloscTras; io++) {

						if (poziomOdbl[io] == 1) {
							ileBrazowych++;
						}
						if (poziomOdbl[io] == 2) {
							ileSrebrnych++;
						}
						if (poziomOdbl[io] == 3) {
							ileZlotych++;
						}
					}

					int wys = (int) (200 * ratio);
					rrr.set(mCanvasWidth / 2 - wys,
							(int) (mCanvasHeight / 2 - wys + 50 * ratio),
							mCanvasWidth / 2 + wys,
							(int) (mCanvasHeight / 2 + wys + 50 * ratio));
					// wrzawaGra, cleared when the countdown starts, limits the applause to once
					// per result.
					if (i != 0) {
						if (dzwiek) {
							if (!wrzawaGra) {
								soundPool.play(4, volume - 0.0f, volume - 0.0f,
										1, 0, 1.0f);
								wrzawaGra = true;
							}
						}
						canvas.drawBitmap(stanTrasy[i], null, rrr, null);
					}
				}

				K1PaintBad.setTextSize(40);
				K1PaintBad.setTextAlign(Paint.Align.CENTER);

				int granica = 50;

				if (granica > 70) {
					granica = 70;
				}

				// The result panel grows with the time since czasStart up to granica, and the
				// panel's alpha follows the same fraction: at half of granica it is 105.
				double rozmiarTekstu = (mLastTime - czasStart) / 15;
				if (result == 0) {
					timeDisplayString = "Cheater!";
				} else {
					timeDisplayString = "" + konwersjaCzasu(result);
				}
				wynikTekst = timeDisplayString;

				if (rozmiarTekstu > granica) {
					rozmiarTekstu = granica;
				} else {
					Log.i("granica", "" + granica + " rozTXT" + rozmiarTekstu);
				}

				K1Paint.setAlpha((int) (210 * rozmiarTekstu / granica));
				K1PaintBad.setTextSize(((float) rozmiarTekstu) * ratio);

				x1 = (int) (mCanvasWidth / 2f - K1PaintBad.measureText(wynikTekst) * 0.6);
				x2 = (int) (mCanvasWidth / 2f + K1PaintBad.measureText(wynikTekst) * 0.6);

				y1 = (int) (mCanvasHeight / 2f - (K1PaintBad.getTextSize() * 1.0)
						* ratio);
				y2 = (int) (mCanvasHeight / 2f + (K1PaintBad.getTextSize() * 0.5)
						* ratio);

				mScratchRect.set(x1, y1, x2, y2);
				canvas.drawRoundRect(mScratchRect, 15 * ratio, 15 * ratio,
						K1Paint);

				K1Paint.setAlpha(255);

				K1PaintBad.measureText(timeDisplayString);

				canvas.drawText(timeDisplayString, mCanvasWidth / 2f,
						mCanvasHeight / 2f, K1PaintBad);

			}

			// Drawing screen: shows result as a whole percentage, draws rysunek[0] over the full
			// screen, and stores the current cup state for the course.
			if (stan == 5) {

				
				timeDisplayString = "KURWA:): " + (int) result + " %";
				K1Paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(timeDisplayString, mCanvasWidth / 2f,
						mCanvasHeight / 2f, K1PaintBad);

				mScratchRect.set(0, 0, mCanvasWidth, mCanvasHeight);
				if (rysunek[0] != null) {
					canvas.drawBitmap(rysunek[0], null, mScratchRect, null);
				}

				edit = settings.edit();
				edit.putInt("poziomOdbl" + poziom, poziomOdbl[poziom]);
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
					edit.commit();	
				}else{
					edit.apply();
				}

			}

			K1PaintBad.setTextSize(20 * ratio);
			K1Paint.setTextAlign(Paint.Align.LEFT);
			// Split display: czasPokaz is the ms since the latest checkpoint. For the first second
			// after each checkpoint past the first, the gap to the ghost's split at that
			// checkpoint is shown, rising from mid screen by czasPokaz / 50 * ratio.
			long czasPokaz = (long) ((mLastTime - czasStart) - checkpointCzas[checkpointNR] * 10);

			if (czasPokaz < 1000 && checkpointNR > 1) {
				long roznCzasu = duchCheckpointCzas[0][checkpointNR]
						- checkpointCzas[checkpointNR];

				// A ghost split smaller than the player's means the player is behind, so the gap
				// gets a plus sign: ghost 1200 against player 1250 shows +0:00.50.
				if (roznCzasu < 0) {
					timeDisplayString = "+" + konwersjaCzasu(Math.abs(roznCzasu));
				} else {
					timeDisplayString = "-" + konwersjaCzasu(Math.abs(roznCzasu));

				}
				K1PaintBad.setTextAlign(Paint.Align.CENTER);
				canvas.drawRoundRect(
						podkladka(mCanvasWidth / 2f + 150 * ratio,
								mCanvasHeight / 2f - (czasPokaz / 50f) * ratio,
								timeDisplayString, K1PaintBad), 15 * ratio,
						15 * ratio, K1Paint);
				canvas.drawText(timeDisplayString, mCanvasWidth / 2f
						+ 150 * ratio, mCanvasHeight / 2f - (czasPokaz / 50f)
						* ratio, K1PaintBad);
				
			}

			// Pause button label in the top-left corner, where a touch under 100 * ratio on both
			// axes pauses the race.
			K1PaintBad.setTextAlign(Paint.Align.CENTER);
			timeDisplayString = " II ";
			canvas.drawRoundRect(
					podkladka(30 * ratio, 30 * ratio, timeDisplayString,
							K1PaintBad), 15 * ratio, 15 * ratio, K1Paint);
			canvas.drawText(timeDisplayString, 30 * ratio, 30 * ratio,
					K1PaintBad);

			if (pauza) {
				K1PaintBad.setTextSize(60 * ratio);
				canvas.drawColor(Color.argb(150, 0, 0, 0));
				timeDisplayString = "Pause";
				K1PaintBad.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(timeDisplayString, mCanvasWidth / 2f,
						mCanvasHeight / 2f, K1PaintBad);
			}

			// Result and pause buttons along the bottom: back to the menu on the left, race again
			// on the right and the leaderboard in the middle. onTouchEvent hit-tests the bounds
			// set here, so a touch can only match them after they have been drawn.
			if (stan == 4 || pauza) {

				int rozX = (int) (120 * ratio);
				int rozY = (int) (90 * ratio);
				x1 = (int) (rozX * 0.2);
				x2 = (int) (rozX * 1.2);
				y1 = (int) (mCanvasHeight - (rozY) * 1.5);
				y2 = (int) (mCanvasHeight - (rozY) * 0.5);

				back.setAlpha(210);
				back.setBounds(x1, y1, x2, y2);
				back.draw(canvas);
				
				repeat.setVisible(true, true);

				x1 = (int) (mCanvasWidth - rozX * 1.2);
				x2 = (int) (mCanvasWidth - rozX * 0.2);
				y1 = (int) (mCanvasHeight - (rozY) * 1.5);
				y2 = (int) (mCanvasHeight - (rozY) * 0.5);

				repeat.setAlpha(210);
				repeat.setBounds(x1, y1, x2, y2);
				repeat.draw(canvas);

				x1 = (int) (mCanvasWidth / 2 - rozX / 2f);
				x2 = (int) (mCanvasWidth / 2 + rozX / 2f);
				y1 = (int) (mCanvasHeight - (rozY) * 1.5);
				y2 = (int) (mCanvasHeight - (rozY) * 0.5);

				score.setAlpha(210);
				score.setBounds(x1, y1, x2, y2);
				score.draw(canvas);

			}
			
		}

		// Pre-race screen, drawn whenever moznaGrac is false: cup times, the ghost reset label,
		// and either a loading bar or the prompt to touch.
		if (stan != 0 && moznaGrac == false && pierwszyLoadingOK ) {
			if (tlo != null) {
				tlo.draw(canvas);
			}

			float wys = 60 * ratio;
			float przerwa = 10 * ratio;

			for (int i = 1; i <= 3; i++) {
				rrr.set((int) (150 * ratio),
						(int) ((i * przerwa) + ((i - 1) * wys)),
						(int) (150 * ratio + wys),
						(int) (i * przerwa + i * wys));

				// Rows 1 to 3 pair the gold, silver and bronze badges (stanTrasy 3, 2, 1) with
				// czasPuchar columns 0, 1 and 2.
				if (stanTrasy[Math.abs(i - 4)] != null) {
					canvas.drawBitmap(stanTrasy[Math.abs(i - 4)], null, rrr,
							null);
				}
				canvas.drawRoundRect(rrr, 5 * ratio, 5 * ratio, K2Paint);

				K1PaintBad.setTextSize(30 * ratio);
				K1PaintBad.setTextAlign(Paint.Align.LEFT);
				timeDisplayString = "" + konwersjaCzasu(czasPuchar[poziom][(i - 1)]);
				canvas.drawText(timeDisplayString, rrr.centerX() + wys,
						rrr.centerY(), K1PaintBad);
			}

			K1PaintBad.setTextAlign(Paint.Align.CENTER);
			K1PaintBad.setTextSize(20 * ratio);
			// The reset/ghost label marks the top-right 100 * ratio corner that opens the
			// delete-ghost dialog.
			timeDisplayString = "reset";
			canvas.drawText(timeDisplayString, mCanvasWidth - 50 * ratio,
					50 * ratio, K1PaintBad);
			timeDisplayString = "ghost";
			canvas.drawText(timeDisplayString, mCanvasWidth - 50 * ratio,
					70 * ratio, K1PaintBad);

			K1PaintBad.setTextSize(36 * ratio);

			if (zaladowane == false) {

				if (dzwiek) {

					// odpalanieGra plays the engine-start sample once per load and is cleared once
					// loading finishes.
					if (!odpalanieGra) {
						soundPool.play(5, volume - 0.0f, volume - 0.0f, 1, 0,
								1.0f);
						odpalanieGra = true;
					}
				}

				timeDisplayString = "LOADING...";
				canvas.drawText(timeDisplayString, mCanvasWidth / 2f,
						mCanvasHeight / 2f + 90 * ratio, K1PaintBad);

				int roz = (int) (100 * ratio);
				int x1 = (int) (mCanvasWidth / 2f - roz);
				int x2 = (int) (mCanvasWidth / 2f + roz);
				int y1 = (int) (mCanvasHeight / 2f + 100 * ratio);
				int y2 = (int) (mCanvasHeight / 2f + 110 * ratio);

				// The bar is shown only while the collision map is being scanned.
				if (wczytany[poziom] == false) {
					canvas.drawRect(x1, y1, x2, y2, K1PaintBad);
					canvas.drawRect(x1, y1, x1 + (ProcentLadowanie / 80) * roz,
							y2, mPaint);
				}
			} else if (zaladowane == true) {
				timeDisplayString = "Touch to continue";
				canvas.drawText(timeDisplayString, mCanvasWidth / 2f,
						mCanvasHeight / 2f + 90 * ratio, K1PaintBad);
				odpalanieGra = false;
			}
		}
	}

	/**
	 * Loads the chosen course poziom and car wybraneAuto on a new thread. It resets race state,
	 * decodes the track and collision bitmaps, restores the saved ghost, builds trasaBool if
	 * needed, sets course-specific checkpoints and handling, and then sets zaladowane. Callers in
	 * this class set stan to 1 first.
	 */
	public void doStart() {
		Thread dostart = new Thread() {
			public void run() {

				zaladowane = false;
				Panel.pauza = false;
				ProcentLadowanie = 0;
				Panel.czasStart = 0;
				// Zoom starts at 2.5 and is replaced on the first race frame by the speed-based
				// value.
				zoom = 2.5f;
				skalaTrasy = (int) (skala * ratio);

				// Handling comes from the per-car tables; steering restarts from skretStart and
				// ramps by skretPrzyrost per ms.
				predkoscMax = predkoscMaxA[wybraneAuto];
				predkosc = 0.0001f;
				przyspieszenie = przyspieszenieA[wybraneAuto];
				skretStart = 0.02;
				skretMax = skretMaxA[wybraneAuto];
				skretMoc = skretStart;
				skretPrzyrost = 0.0005;
				przyczepnosc = przyczepnoscA[wybraneAuto];

				autoObrot = 0;
				autoObrotDrift = 0;
				dxDrift = 1;
				dyDrift = 0;
				checkpointNR = 0;
				
				Panel.czasStart = 0;
				duchLicznik = 0;
				duchLastCzas = 0;

				options.inSampleSize = 1;
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				// under the frame loop's lock, so no frame is drawing the course while it is recycled
				synchronized (getHolder()) {
					if (trasa != null) {
						trasa.recycle();
					}
				}

				trasa = null;
				// track images and collision maps are consecutive drawable ids
				trasa = BitmapFactory.decodeResource(getResources(),
						R.drawable.trasa1 + poziom - 1, options);

				// The collision bitmap is decoded with inPurgeable off, so its pixel memory is not
				// reclaimable; getPixel reads it in the scan below and during testMode races.
				// Later decodes go back to purgeable.
				options.inPurgeable = false;
				mapaKol = BitmapFactory.decodeResource(getResources(),
						R.drawable.mapa1 + poziom - 1, options);
				options.inPurgeable = true;

				auto = autoM[wybraneAuto];

				zwolnienieTrawy = 1;

				edit = settings.edit();

				// Ghost samples load into row 0 from keys such as duchX<course>/<index>; missing
				// keys read as 0, which replay treats as no data. Index 0 is never saved and is
				// replaced by the start position below.
				for (int i = 0; i < duchKrokiMax; i++) {
					duchX[0][i] = 0;
					duchY[0][i] = 0;
					duchKat[0][i] = 0;

					duchX[0][i] = (short) settings.getInt("duchX" + poziom
							+ "/" + i, 0);
					duchY[0][i] = (short) settings.getInt("duchY" + poziom
							+ "/" + i, 0);
					duchKat[0][i] = (short) settings.getInt("duchKat" + poziom
							+ "/" + i, 0);

				}
				// Splits 1..ileCheckpointow + 1 load into duchCheckpointCzas[0]; when there is no
				// stored run, they stay 0.
				for (int i = 1; i <= ileCheckpointow[poziom] + 1; i++) {
					duchCheckpointCzas[0][i] = settings.getLong(
							"duchCheckpointCzas" + poziom + "/" + i, 0);
				}

				duchBestCzas[poziom] = settings.getLong("duchBestCzas" + poziom,
						0);
				duchAuto[poziom] = (short) settings.getInt("duchAuto" + poziom,
						0);
				
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
					edit.commit();	
				}else{
					edit.apply();
				}

				// A saved car number of 0, meaning no stored run, has a null drawable and falls
				// back to the player's car.
				autoDuch = autoM[duchAuto[poziom]];
				if (autoDuch == null) {
					autoDuch = auto;
				}

				// trasaBool can hold only one course, so every other course is marked as not
				// loaded.
				for (int i = 1; i <= iloscTras; i++) {
					Log.i("wczpoziom", " " + wczytany[poziom] + "  " + i + "  " + poziom);

					if (i != poziom) {
						wczytany[i] = false;
					}
					Log.i("wczpoziom2", " " + wczytany[poziom] + "  " + i + "  " + poziom);
				}

				Log.i("load", "wczytanyDUCH" + duchBestCzas[poziom] + "  "
						+ duchAuto[poziom] + "  " + duchCheckpointCzas[0][1]);

				// Scans the collision map column by column into trasaBool, reporting progress as
				// the fraction of columns done. The scan is skipped when this course is already in
				// the grid, and in testMode, which reads the bitmap directly.
				if (testMode == false && wczytany[poziom] == false) {
					for (int x = 0; x <= mapaKol.getWidth() - 1; x++) {
						for (int y = 0; y <= mapaKol.getHeight() - 1; y++) {
							if (mapaKol.getPixel(x, y) == Color.BLACK) {
								trasaBool[x][y] = true;
							} else {
								trasaBool[x][y] = false;
							}
						}
						ProcentLadowanie = (float) x
								/ (float) mapaKol.getWidth() * 100;
					}
					wczytany[poziom] = true;
				}
				int[] TcheckpointX;
				int[] TcheckpointY;

				// Per course: checkpoint cells (index 0 is the start and the last is the finish),
				// poslizg, smoke densities for each surface and the smoke bitmap; some courses
				// also set a starting heading or tougher handling.
				if (poziom == 1) {
					TcheckpointX = new int[] { 25, 430, 410, 360, 30, 400, 90, 512 };
					TcheckpointY = new int[] { 50, 45, 260, 125, 190, 320, 300, 465 };

					// Cells become world pixels: course 1's start at (25, 50) with skalaTrasy 4
					// becomes (100, 200).
					for (int i = 0; i <= ileCheckpointow[poziom]; i++) {
						checkpointX[i] = TcheckpointX[i] * skalaTrasy;
						checkpointY[i] = TcheckpointY[i] * skalaTrasy;
					}

					poslizg = 1000;
					dymDroga[poziom] = 255;
					dymTrawa[poziom] = 0;
					dirtsmoke = BitmapFactory.decodeResource(getResources(),
							R.drawable.dirtsmoke, options);
				}

				if (poziom == 2) {
					TcheckpointX = new int[] { 16, 466, 48, 442, -5 };
					TcheckpointY = new int[] { 485, 366, 165, 115, 26 };

					for (int i = 0; i <= ileCheckpointow[poziom]; i++) {
						checkpointX[i] = TcheckpointX[i] * skalaTrasy;
						checkpointY[i] = TcheckpointY[i] * skalaTrasy;
					}

					poslizg = 1500;
					dymDroga[poziom] = 0;
					dymTrawa[poziom] = 255;
					dirtsmoke = BitmapFactory.decodeResource(getResources(),
							R.drawable.dirtsmoke2, options);
				}

				if (poziom == 3) {
					TcheckpointX = new int[] { 437, 220, 270, 100, 450, 380,
							290, 5 };
					TcheckpointY = new int[] { 497, 320, 470, 205, 65, 140, 75,
							37 };

					for (int i = 0; i <= ileCheckpointow[poziom]; i++) {
						checkpointX[i] = TcheckpointX[i] * skalaTrasy;
						checkpointY[i] = TcheckpointY[i] * skalaTrasy;
					}

					poslizg = 600;
					dymDroga[poziom] = 50;
					dymTrawa[poziom] = 150;
					dirtsmoke = BitmapFactory.decodeResource(getResources(),
							R.drawable.dirtsmoke, options);
					// 270 degrees points up the screen, since y grows downward and sin 270 is -1;
					// the drift direction is set to match, or the car would slide at the start.
					autoObrot = 270;
					autoObrotDrift = 270;
					dxDrift = 0;
					dyDrift = 1;
				}

				if (poziom == 4) {
					TcheckpointX = new int[] { 435, 85, 465, 320, 105, 35 };
					TcheckpointY = new int[] { 492, 255, 120, 170, 175, 7 };

					for (int i = 0; i <= ileCheckpointow[poziom]; i++) {
						checkpointX[i] = TcheckpointX[i] * skalaTrasy;
						checkpointY[i] = TcheckpointY[i] * skalaTrasy;
					}

					poslizg = 200;
					dymDroga[poziom] = 20;
					dymTrawa[poziom] = 30;
					dirtsmoke = BitmapFactory.decodeResource(getResources(),
							R.drawable.dirtsmoke2, options);
					autoObrot = 270;
					autoObrotDrift = 270;
					dxDrift = 0;
					dyDrift = 1;
					// Courses 4 and 7 brake 1.5 times harder on black cells and raise the top
					// speed by half.
					zwolnienieTrawy = 1.5f;
					predkoscMax = predkoscMax * 1.5;
				}
				if (poziom == 5) {
					TcheckpointX = new int[] { 10, 470, 65, 100, 185, 340, 190,
							440 };
					TcheckpointY = new int[] { 483, 400, 435, 40, 185, 140, 280,
							-3 };

					for (int i = 0; i <= ileCheckpointow[poziom]; i++) {
						checkpointX[i] = TcheckpointX[i] * skalaTrasy;
						checkpointY[i] = TcheckpointY[i] * skalaTrasy;
					}
					poslizg = 800;
					dymDroga[poziom] = 255;
					dymTrawa[poziom] = 255;
					dirtsmoke = BitmapFactory.decodeResource(getResources(),
							R.drawable.dirtsmoke, options);
				}
				if (poziom == 6) {
					TcheckpointX = new int[] { 30, 450, 340, 45, 310, 135, 350,
							190 };
					TcheckpointY = new int[] { 30, 120, 485, 430, 145, 390,
							310, 268 };

					for (int i = 0; i <= ileCheckpointow[poziom]; i++) {
						checkpointX[i] = TcheckpointX[i] * skalaTrasy;
						checkpointY[i] = TcheckpointY[i] * skalaTrasy;
					}
					poslizg = 1000;
					dymDroga[poziom] = 255;
					dymTrawa[poziom] = 0;
					dirtsmoke = BitmapFactory.decodeResource(getResources(),
							R.drawable.dirtsmoke, options);
				}
				if (poziom == 7) {
					TcheckpointX = new int[] { 20, 432, 51, 356, 400 };
					TcheckpointY = new int[] { 38, 150, 365, 308, 480 };

					for (int i = 0; i <= ileCheckpointow[poziom]; i++) {
						checkpointX[i] = TcheckpointX[i] * skalaTrasy;
						checkpointY[i] = TcheckpointY[i] * skalaTrasy;
					}
					poslizg = 200;
					dymDroga[poziom] = 20;
					dymTrawa[poziom] = 30;
					dirtsmoke = BitmapFactory.decodeResource(getResources(),
							R.drawable.dirtsmoke2, options);
					zwolnienieTrawy = 1.5f;
					predkoscMax = predkoscMax * 1.5;
				}

				// The car starts on checkpoint 0, so the first race frame passes checkpoint 0 at
				// once and splits start at checkpoint 1. Both ghost rows start here too.
				autoX = checkpointX[0];
				autoY = checkpointY[0];
				duchX[poziom][0] = (short) checkpointX[0];
				duchY[poziom][0] = (short) checkpointY[0];

				duchX[0][0] = (short) checkpointX[0];
				duchY[0][0] = (short) checkpointY[0];

				duchKat[poziom][0] = 0;
				duchKat[0][0] = (short) autoObrot;

				// Higher grip means less slide: course 1's 1000 with car 1's grip of 0.8 gives
				// 1250, and with car 6's 1.4 it gives 714.
				poslizg = (int) (poslizg / przyczepnosc);

				// The finish box is the last checkpoint's box, 20 cells in each direction;
				// updatePhysics uses it to catch a car that enters the finish before passing every
				// checkpoint.
				int tolerancjaChckpt = 20 * skalaTrasy;
				int x1 = checkpointX[ileCheckpointow[poziom]]
						- tolerancjaChckpt;
				int x2 = checkpointX[ileCheckpointow[poziom]]
						+ tolerancjaChckpt;
				int y1 = checkpointY[ileCheckpointow[poziom]]
						- tolerancjaChckpt;
				int y2 = checkpointY[ileCheckpointow[poziom]]
						+ tolerancjaChckpt;

				rectcheckMeta.set(x1, y1, x2, y2);


				Log.i("Debug.getNativeHeapSize()",
						(Debug.getNativeHeapSize() / 1024) / 1024 + " MB");
				Log.i("Runtime.getRuntime().maxMemory()",
						(Runtime.getRuntime().maxMemory() / 1024) / 1024
								+ " MB");

				wyswietlanieReklamy(View.VISIBLE);
				
				// Set last, because drawing and input treat zaladowane as meaning every field
				// above is ready.
				zaladowane = true;
			}
		};

		// Cleared before the thread starts, so that no frame begins the countdown of the last race.
		moznaGrac = false;
		dostart.start();
	}

	/**
	 * Scores a drawing against the track on a new thread. It compares the scaled track bitmap with
	 * the ViewThread's background image, turns the coverage into a result from 0 to 100 with a
	 * rating text, recolours the drawing into malunek[nrRys], and then switches to the result
	 * phase.
	 */
	public void liczMalowanie() {
		Thread liczmalowanie = new Thread() {
			int iloscZgadzajacych = 0, iloscNieZgadzajacych = 0,
					ileCzarnych = 0;
			int gorszaJakosc = 8;

			public void run() {
				ProcentLadowanie = 0;
				zaladowane = false;

				// Both images are reduced to an eighth of the screen size so the per-pixel loop
				// stays small.
				scaled = Bitmap.createScaledBitmap(trasa, mCanvasWidth
						/ gorszaJakosc, mCanvasHeight / gorszaJakosc, true);
				scaled2 = Bitmap.createScaledBitmap(mThread.mBackgroundImage,
						mCanvasWidth / gorszaJakosc, mCanvasHeight
								/ gorszaJakosc, true);

				int ilePiks = (int) (((float) mCanvasWidth / gorszaJakosc)
						* (((float) mCanvasHeight / gorszaJakosc) - 1));

				for (i = 0; i < mCanvasWidth / gorszaJakosc; i++) {
					for (j = 0; j < mCanvasHeight / gorszaJakosc - 1; j++) {
						// A white track pixel covered by any non-transparent drawn pixel counts as
						// a miss; a black one counts toward the black total and, if covered, also
						// as a hit.
						if (scaled.getPixel(i, j) == Color.WHITE
								&& Color.alpha(scaled2.getPixel(i, j)) != 0) {
							iloscNieZgadzajacych++;
						}

						if (scaled.getPixel(i, j) == Color.BLACK) {
							if (Color.alpha(scaled2.getPixel(i, j)) != 0) {
								iloscZgadzajacych++;
							}

							ileCzarnych++;
						}
					}
					ProcentLadowanie = 0
							+ ((float) (i * j) / ilePiks) * 30;
				}

				// Score = hits / black - misses / ((pixels - black) / (hits / black * 2 + 2)),
				// with the inner terms in integer arithmetic. With 5900 pixels, 1000 black, 800
				// hits and 490 misses: 0.8 - 490 / (4900 / 2) = 0.6, which gives 60 and the rating
				// Could be better.
				result = (float) iloscZgadzajacych / ileCzarnych
						- (float) iloscNieZgadzajacych
								/ ((ilePiks - ileCzarnych) / (iloscZgadzajacych
										/ ileCzarnych * 2 + 2));

				result = result * 100;

				wynikTekst = "Wake up";

				// Results are clamped to 0..100 and rated by strict thresholds, so exactly 80
				// rates Great!, and 0 keeps Wake up.
				if (result < 0) {
					result = 0;
				}
				if (result > 100) {
					wynikTekst = "Perfect!!!";
					result = 100;
				} else if (result > 80) {
					wynikTekst = "Brilliant!!";
				} else if (result > 70) {
					wynikTekst = "Great!";
				} else if (result > 60) {
					wynikTekst = "Good";
				} else if (result > 40) {
					wynikTekst = "Could be better.";
				} else if (result > 0) {
					wynikTekst = "Very bad...";
				}

				gorszaJakosc = 3;

				Log.i("result", " " + result + "  "
						+ iloscZgadzajacych + "  " + ileCzarnych + "  "
						+ ilePiks + "  "
						+ (float) iloscNieZgadzajacych
						/ ((ilePiks - ileCzarnych) / (iloscZgadzajacych
								/ ileCzarnych * 2 + 2)));

				// The drawing is recoloured at a third of the screen size: every non-transparent
				// pixel is set to malunekKolor[nrRys].
				malunek[nrRys] = Bitmap.createBitmap(mThread.mBackgroundImage);
				malunek[nrRys] = Bitmap.createScaledBitmap(malunek[nrRys],
						mCanvasWidth / gorszaJakosc, mCanvasHeight
								/ gorszaJakosc, true);

				ilePiks = (int) (((float) mCanvasWidth / gorszaJakosc)
						* (((float) mCanvasHeight / gorszaJakosc) - 1));

				for (i = 0; i < mCanvasWidth / gorszaJakosc - 1; i++) {
					for (j = 0; j < mCanvasHeight / gorszaJakosc - 1; j++) {
						if (malunek[nrRys].getPixel(i, j) != Color.TRANSPARENT) {
							malunek[nrRys].setPixel(i, j, malunekKolor[nrRys]);
						}
					}
					ProcentLadowanie = 30
							+ ((float) (i * j) / ilePiks) * 70;
				}
				// The counters are reset for the next run, and the phase moves to the result
				// screen with the clock cleared.
				zaladowane = true;
				iloscZgadzajacych = 0;
				iloscNieZgadzajacych = 0;
				ileCzarnych = 0;
				stan = 4;
				czasStart = 0;
				pauza = false;
			}
		};

		liczmalowanie.start();
	}

	/**
	 * Advances one frame using the real time since the previous call. It holds the clock while
	 * paused, skips simulation after a long stall and runs the countdown. During a race it updates
	 * steering, drift, speed, position, checkpoints, smoke, ghost samples, engine pitch and zoom.
	 */
	public void updatePhysics() {
		long now = SystemClock.uptimeMillis();

		// While paused, czasStart is pinned so that now - czasStart stays at the time of pausing,
		// and duchLastCzas moves by the same amount so the ghost stays in step.
		if(pauza){
			
			duchLastCzas = duchLastCzas + (long)((mLastTime+czasPauza) - czasStart);
			czasStart = ((mLastTime+czasPauza));
			
			soundPool.pause(silnikStream);
		}
		
		// The first call has no previous time, so it counts as a zero-length frame.
		if (mLastTime == 0) {
			mLastTime = now;
		}

		elapsed = now - mLastTime;
		mLastTime = now;
		
		// A gap of more than 500 ms during a race is not simulated: the clock and the smoke ages
		// shift forward by the gap, so race time and puffs are unchanged.
		if (elapsed > 500 && (stan == 2)) {
			
			for (int TdymLP = dymLicznik; TdymLP <= dymLicznik + dymIlosc; TdymLP++) {
				int dymLP = TdymLP;

				if (TdymLP > dymBufor) {
					dymLP = TdymLP - dymBufor;
				}
				
				dymCzas[dymLP] = dymCzas[dymLP] + elapsed;

			}
			czasStart = czasStart + elapsed;
			mLastTime = now;
			
			
		} else {
			// Counts frames: FPS holds the number of frames in the last whole second.
			licznikCzasu += elapsed;
			licznikFPS++;

			if (licznikCzasu >= 1000) {
				FPS = licznikFPS;
				licznikFPS = 0;
				licznikCzasu -= 1000;
			}

			// On the menus, the game modes are cleared and the engine loop is stopped every frame.
			if (stan == 0) {
				survivalMode = false;
				freeKickMode = false;
				
				soundPool.stop(silnikStream);
			}
			// The countdown starts on the first frame after the player touches: czasStart is set
			// 2990 ms ahead and the countdown sample plays. When that time passes, the race
			// begins, czasStart is cleared for the race branch to set, and the engine loops at
			// half volume.
			if (stan == 1 && moznaGrac) {

				if (czasStart == 0) {
					czasStart = 2990 + now;

					if (dzwiek) {
						soundPool.play(2, volume, volume, 1, 0, 1.0f);
					}
					moznaRysowac = false;
					wrzawaGra = false;
				}

				if (czasStart < now) {
					czasStart = 0;
					stan = 2;
					oldX = 0;
					if (dzwiek) {
						silnikStream = soundPool.play(1, volume / 2,
								volume / 2, 1, -1, 0.7f);
					}
				}
			}

			if (stan == 2 && !pauza) {
				
				// The first race frame stamps the start time and the smoke and ghost clocks.
				if (czasStart == 0) {
					czasStart = now;
				}
				if (dymLastCzas == 0) {
					dymLastCzas = now;
				}
				if (duchLastCzas == 0) {
					duchLastCzas = now;
				}
				// Steering scales with the speed fraction: at top speed with skretMoc 0.19, a 16
				// ms frame turns 3 degrees, and at a tenth of top speed it turns a tenth as much.
				if (skretP) {
					autoObrot = autoObrot + (skretMoc * (predkosc / predkoscMax))
							* elapsed;
				}

				if (skretL) {
					autoObrot = autoObrot - (skretMoc * (predkosc / predkoscMax))
							* elapsed;
				}

				// skretMoc ramps from 0.02 by 0.0005 per ms while a turn is held, so it reaches
				// car 1's 0.19 after 340 ms; releasing or switching sides resets it.
				if (skretP || skretL) {
					skretMoc = skretMoc + skretPrzyrost * elapsed;
					if (skretMoc > skretMax) {
						skretMoc = skretMax;
					}
				}

				// A single wrap step is enough, because within the 500 ms frame limit the car
				// turns at most 95 degrees.
				if (autoObrot < 0) {
					autoObrot = autoObrot + 360;
				}

				if (autoObrot > 360) {
					autoObrot = autoObrot - 360;
				}
	
				float tdx = 1;
				float tdy = 0;
				// Unit vector of the heading; tdy is 0, so dx is the cosine and dy the sine of
				// autoObrot.
				dx = (float) (tdx * Math.cos(Math.PI * autoObrot / 180) - tdy
						* Math.sin(Math.PI * autoObrot / 180));
				dy = (float) (tdx * Math.sin(Math.PI * autoObrot / 180) - tdy
						* Math.cos(Math.PI * autoObrot / 180));

				// The heading-drift difference is wrapped to -180..180 and divided by poslizg to
				// give a drift turn rate in degrees per ms, which also costs speed. With a 30
				// degree gap and poslizg 1250, the drift turns 0.024 degrees per ms and speed
				// drops by 0.024 / 1050 per ms.
				double roznicaObrot = autoObrot - autoObrotDrift;

				if (roznicaObrot < -180) {
					roznicaObrot = roznicaObrot + 360;
				}
				if (roznicaObrot > 180) {
					roznicaObrot = roznicaObrot - 360;
				}

				roznicaObrot = roznicaObrot/poslizg;
				
				predkosc = predkosc - (Math.abs(roznicaObrot)/(2300 -poslizg)) * elapsed;

				autoObrotDrift = autoObrotDrift + (elapsed * roznicaObrot);

				if (autoObrotDrift < 0) {
					autoObrotDrift = autoObrotDrift + 360;
				}

				if (autoObrotDrift > 360) {
					autoObrotDrift = autoObrotDrift - 360;
				}

				dxDrift = (float) (tdx * Math.cos(Math.PI * autoObrotDrift / 180) - tdy
						* Math.sin(Math.PI * autoObrotDrift / 180));
				dyDrift = (float) (tdx * Math.sin(Math.PI * autoObrotDrift / 180) - tdy
						* Math.cos(Math.PI * autoObrotDrift / 180));

				// The car moves along the drift direction, not along the heading, and this is what
				// makes it slide.
				autoY = autoY + dyDrift * predkosc * elapsed * ratio;
				autoX = autoX + dxDrift * predkosc * elapsed * ratio;

				// Clamping to the last cell keeps (int)(autoX / skalaTrasy) a valid trasaBool
				// index.
				if (autoX < 0) {
					autoX = 0;
				}
				if (autoY < 0) {
					autoY = 0;
				}
				if (autoX > (mapaKol.getWidth() - 1) * skalaTrasy) {
					autoX = (mapaKol.getWidth() - 1) * skalaTrasy;
				}
				if (autoY > (mapaKol.getHeight() - 1) * skalaTrasy) {
					autoY = (mapaKol.getHeight() - 1) * skalaTrasy;
				}

				// Black collision cells brake the car by 0.00014 * zwolnienieTrawy per ms down to
				// 0.08, and a slower car is raised to 0.08. Other cells accelerate it by the car's
				// rate up to predkoscMax. testMode reads the bitmap pixel instead of trasaBool.
				boolean trawa = false;
				if (testMode == false) {
					if (trasaBool[(int) (autoX / skalaTrasy)][(int) (autoY / skalaTrasy)]) {
						predkosc = predkosc - (0.00014f * zwolnienieTrawy)
								* elapsed;

						if (predkosc < 0.08f) {
							predkosc = 0.08f;
						}

						trawa = true;
					} else {
						predkosc = predkosc + (przyspieszenie) * elapsed;
						if (predkosc > predkoscMax) {
							predkosc = predkoscMax;
						}
					}
				} else {
					if (mapaKol.getPixel((int) (autoX / skalaTrasy),
							(int) (autoY / skalaTrasy)) == Color.BLACK) {
						predkosc = predkosc - (0.00014f * zwolnienieTrawy)
								* elapsed;

						if (predkosc < 0.08f) {
							predkosc = 0.08f;
						}
						trawa = true;
					} else {
						predkosc = predkosc + (przyspieszenie) * elapsed;
						if (predkosc > predkoscMax) {
							predkosc = predkoscMax;
						}
					}
				}

				
				// The car hits checkpoint checkpointNR when its centre is within 20 cells on both
				// axes; only the next checkpoint is tested, so checkpoints must be passed in
				// order.
				int tolerancjaChckpt = 20 * skalaTrasy;
				int x1 = checkpointX[checkpointNR] - tolerancjaChckpt;
				int x2 = checkpointX[checkpointNR] + tolerancjaChckpt;
				int y1 = checkpointY[checkpointNR] - tolerancjaChckpt;
				int y2 = checkpointY[checkpointNR] + tolerancjaChckpt;

				rectcheck.set(x1, y1, x2, y2);

				if (rectcheck.contains((int) autoX, (int) autoY)) {
					if (dzwiek) {
						soundPool.play(3, volume - 0.0f, volume - 0.0f, 1, 0,
								1.0f);
					}
					checkpointNR = checkpointNR + 1;
					Log.i("czd", "czd" + checkpointNR + "  "
							+ ileCheckpointow[poziom] + "  "+ poziom);
					
					// Split in hundredths since the race start, stored under the new checkpoint
					// number.
					checkpointCzas[checkpointNR] = (long) ((now - czasStart) / 10);

					// Passing the checkpoint numbered ileCheckpointow, the finish, ends the race.
					// Because this test runs before the finish-box test, a proper finish is not
					// mistaken for a shortcut.
					if (checkpointNR > ileCheckpointow[poziom]) {
						result = (int) (now - czasStart)/ 10;
						
						// One last ghost sample is taken at the finish position, so the replay
						// ends where the run ended.
						duchLicznik = (short) (duchLicznik + 1);
						if (duchLicznik > duchKrokiMax) {
							duchLicznik = (short) duchKrokiMax;
						}
						duchX[poziom][duchLicznik] = (short) autoX;
						duchY[poziom][duchLicznik] = (short) autoY;
						duchKat[poziom][duchLicznik] = (short) autoObrot;

						stan = 4;
						wyswietlanieReklamy(View.INVISIBLE);
						Log.i("czd", "czd" + result + "   " + duchBestCzas[poziom]);

						// A faster run, or the first run on a course with no best time (0),
						// becomes the new ghost. Samples after duchLicznik are zeroed before
						// saving so the stored path ends here, and the splits, best time and car
						// are saved with it.
						if (result < duchBestCzas[poziom] || duchBestCzas[poziom] == 0) {
							
							duchBestCzas[poziom] = (long) result;
							Log.i("czd", "czd" + result + "   " + duchBestCzas[poziom]);
							edit = settings.edit();

							for (int i = 1; i < duchKrokiMax; i++) {
								if (duchLicznik < i) {
									duchX[poziom][i] = 0;
									duchY[poziom][i] = 0;
									duchKat[poziom][i] = 0;
								}
								
								edit.putInt("duchX" + poziom + "/" + i,
										duchX[poziom][i]);
								edit.putInt("duchY" + poziom + "/" + i,
										duchY[poziom][i]);
								edit.putInt("duchKat" + poziom + "/" + i,
										duchKat[poziom][i]);
							}
							// Splits are shown up to index ileCheckpointow+1, the finish.
							for (int i = 1; i <= ileCheckpointow[poziom] + 1; i++) {
								
								edit.putLong("duchCheckpointCzas" + poziom
										+ "/" + i, checkpointCzas[i]);
							}

							edit.putLong("duchBestCzas" + poziom,
									duchBestCzas[poziom]);
							edit.putInt("duchAuto" + poziom, wybraneAuto);
							
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
								edit.commit();	
							}else{
								edit.apply();
							}

						
							// The best time goes to the course's Play Games leaderboard in
							// milliseconds (hundredths times 10), but only when the client is
							// connected.
							String leaderID = "";
							switch (poziom) {
							case 1:
								leaderID = res.getString(R.string.leaderboard_wrongway);
								break;
							case 2:
								leaderID = res.getString(R.string.leaderboard_snow_time);
								break;
							case 3:
								leaderID = res.getString(R.string.leaderboard_graveland);
								break;
							case 4:
								leaderID = res.getString(R.string.leaderboard_speed_15);
								break;
							case 5:
								leaderID = res.getString(R.string.leaderboard_sandy);
								break;
							case 6:
								leaderID = res.getString(R.string.leaderboard_coup_de_artenso);
								break;
							case 7:
								leaderID = res.getString(R.string.leaderboard_broduey);
							break;
							}

							if (Start.mGoogleApiClient != null && Start.mGoogleApiClient.isConnected()) {
								Games.Leaderboards.submitScore(Start.mGoogleApiClient,
										leaderID, (long) result * 10);
							}

						}

						// If this run earns a better cup than the stored one, an interstitial is
						// shown.
						int i = 0;
						if (result < czasPuchar[poziom][2]) {
							i = 1;
						}
						if (result < czasPuchar[poziom][1]) {
							i = 2;
						}
						if (result < czasPuchar[poziom][0]) {
							i = 3;
						}
						
						if(i != 0)
						{
							if(poziomOdbl[poziom] < i)
							{
								InterstitialAd.display((Activity) getContext());
							}
						}
					}	
				}

				// Entering the finish box before reaching the last checkpoint ends the race with
				// result 0, which the result screen reports as a cheat.
				if (rectcheckMeta.contains((int) autoX, (int) autoY)) {
					if (checkpointNR < ileCheckpointow[poziom]) {
						stan = 4;
						wyswietlanieReklamy(View.INVISIBLE);
						result = 0;
					}
				}

				
				// The drift rate is scaled by 1000 and kept at a magnitude of at least 20, so
				// smoke spawns every 2000 / |rate| ms: at most every 100 ms, and more often in
				// harder drifts (a rate of 24 gives 83 ms). A rate of exactly 0 gives an infinite
				// interval and no smoke.
				roznicaObrot = roznicaObrot * 1000;

				int limit = 20;
				if (roznicaObrot < limit && roznicaObrot > 0) {
					roznicaObrot = limit;
				}
				if (roznicaObrot > -limit && roznicaObrot < 0) {
					roznicaObrot = -limit;
				}

				// CZARNE SLISKI NA NAWIERZCHNI
				if ((now - dymLastCzas) > 2000 / Math.abs(roznicaObrot)) {

					dymLicznik = dymLicznik + 1;

					if (dymLicznik > dymBufor) {
						dymLicznik = 1;
					}

					// The new puff goes into slot dymLicznik + dymIlosc, wrapped into 1..dymBufor,
					// which is the newest end of the drawn window: dymLicznik 85 writes slot 5,
					// and the window is 85..90 and 1..5.
					int TdymLicznik = dymLicznik;
					if (dymLicznik + dymIlosc > dymBufor) {
						TdymLicznik = dymLicznik - dymBufor;
					}

					dymX[dymIlosc + TdymLicznik] = (int) autoX;
					dymY[dymIlosc + TdymLicznik] = (int) autoY;
					dymCzas[dymIlosc + TdymLicznik] = (int) now;

					dymLastCzas = now;

					// The timestamp is shifted back by the scaled drift rate, so a puff made at a
					// rate of 50 starts as if it were 50 ms old, slightly larger and fainter; a
					// negative rate shifts it forward.
					dymCzas[dymIlosc + TdymLicznik] = dymCzas[dymIlosc
							+ TdymLicznik]
							- roznicaObrot;

					// The density comes from the course's value for the surface under the car.
					if (trawa) {
						dymGestosc[dymIlosc + TdymLicznik] = dymTrawa[poziom];
					} else {
						dymGestosc[dymIlosc + TdymLicznik] = dymDroga[poziom];
					}
				}

				// One ghost sample is taken per duchInterval. duchLastCzas advances by exactly one
				// interval, so samples stay on a fixed one-second grid and replay interpolation
				// stays within one interval.
				if ((now - duchLastCzas) > duchInterval) {

					duchLicznik = (short) (duchLicznik + 1);
					if (duchLicznik > duchKrokiMax) {
						duchLicznik = (short) duchKrokiMax;
					}
					duchX[poziom][duchLicznik] = (short) autoX;
					duchY[poziom][duchLicznik] = (short) autoY;
					duchKat[poziom][duchLicznik] = (short) autoObrot;

					duchLastCzas = duchLastCzas + duchInterval;
				}

				if (dzwiek) {
					// Engine pitch rises with speed and falls while drifting, with a floor of 0.7:
					// at top speed with a drift rate of 24 it is 0.7 + 0.6 - 0.048 = 1.252.
					float wysokoscSilnika = (float) (0.7f + (predkosc / predkoscMax) * 0.6f - Math
							.abs(roznicaObrot / 500));
					if (wysokoscSilnika < 0.7f) {
						wysokoscSilnika = 0.7f;
					}
					soundPool.setRate(silnikStream, wysokoscSilnika);
				}
				float zoomMin = 0.8f;
				float zoomMax = 2f;
				// The view widens with speed: at 0.165 px/ms the zoom is 2 - 1.155 = 0.845, and it
				// never goes below 0.8.
				zoom = (float) (zoomMax - predkosc * 7);
				if (zoom < zoomMin) {
					zoom = zoomMin;
				}
			}

			// stan 3 saves the unlock count and hands off to liczMalowanie once; clearing
			// zaladowane first stops the next frame from starting it again.
			if (stan == 3) {
				czasStart = 0;

				if (iloscOdblokowanychPoziomow < poziom) {
					iloscOdblokowanychPoziomow = poziom;
				}

				edit = settings.edit();
				edit.putInt("iloscOdblokowanychPoziomow",
						iloscOdblokowanychPoziomow);
				
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
					edit.commit();	
				}else{
					edit.apply();
				}

				if (zaladowane) {
					zaladowane = false;
					liczMalowanie();
				}
			}
			// The result screen keeps the engine loop stopped.
			if (stan == 4) {
				soundPool.stop(silnikStream);
			}
		}
	}

	
	/**
	 * The ad view is changed through the static mHandler rather than on the caller's thread.
	 * Callers pass View.VISIBLE or View.INVISIBLE.
	 */
	private void wyswietlanieReklamy(final int widocznosc){
		mHandler.post(new Runnable() {
			public void run() {
				// Start's banner; under Tutorial2D there is none.
				if (Start.adView != null) {
					Start.adView.setVisibility(widocznosc);
				}
			}
		});
	}
	
	public void dzwiek() {

	}

	/**
	 * Puts the car back into a race at a fixed spot, with fixed speed and steering values, without
	 * loading a course.
	 */
	public void restart() {

		stan = 2;

		soundPool.stop(2);

		autoX = 0;
		autoY = 300;

		predkosc = 0.001f;
		predkosc = 0.15f;

		autoObrot = 0;
		autoObrotDrift = 0;

		skalaTrasy = (int) (7f * ratio);

		skretStart = 0.02;
		skretMax = 0.15;
		skretMoc = skretStart;
		skretPrzyrost = 0.0005;

		dxDrift = 1;
		dyDrift = 0;
	}

	/**
	 * Formats hundredths of a second as m:ss.hh, padding seconds and hundredths to two digits:
	 * 8100 gives 81 s, shown as 1:21.00, and 5400 gives 0:54.00.
	 */
	public String konwersjaCzasu(double result) {

		KCczas.setLength(0);
		KCsek.setLength(0);
		KCmsek.setLength(0);

		if ((int) ((result / 100) % 60) < 10) {
			KCsek.append("0").append((int) ((result / 100) % 60));

		} else {
			KCsek.append((int) ((result / 100) % 60));
		}
		if ((int) (result % 100) < 10) {
			KCmsek.append("0").append((int) (result % 100));
		} else {
			KCmsek.append((int) (result % 100));
		}

		KCczas.append((int) ((result / 100) / 60)).append(":")
				.append(KCsek).append(".").append(KCmsek);

		return KCczas.toString();
	}

	/**
	 * Returns a backing panel for text at (x, y). For left-aligned paint it is a fixed 170 * ratio
	 * wide box starting 10 * ratio left of x; otherwise it is 1.2 times the text width, centred on
	 * x. Vertically it runs from 1.2 text heights above the baseline to half a height below. The
	 * same RectF is returned on every call, so each result must be drawn before the next call.
	 */
	public RectF podkladka(float x, float y, String text, Paint paint) {
		float x1, x2, y1, y2;

		if (paint.getTextAlign() == Paint.Align.LEFT) {
			x1 = (int) ((x - (10 * ratio)));
			x2 = (int) ((160 * ratio + x));
			y1 = (int) ((y - paint.getTextSize() * 1.2) * 1);
			y2 = (int) ((y + paint.getTextSize() * 0.5) * 1);

		} else {
			x1 = (int) (x - paint.measureText(text) * 0.6);
			x2 = (int) (x + paint.measureText(text) * 0.6);
			y1 = (int) ((y - paint.getTextSize() * 1.2) * 1);
			y2 = (int) ((y + paint.getTextSize() * 0.5) * 1);
		}
		rectPodkl.set(x1, y1, x2, y2);

		return rectPodkl;
	}

	/**
	 * Handles all touch input according to the current phase. Moves steer the car and drag the
	 * carousels; downs press menu and result buttons, pause and resume, and start the countdown;
	 * ups release steering and pick cards.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dxDotyk = event.getX() - xDotyk;
		dyDotyk = event.getY() - yDotyk;
		xDotyk = event.getX();
		yDotyk = event.getY();

		if (stan == 0) {
			survivalMode = false;
			freeKickMode = false;
			normalMode = false;
		}

		int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE) {

			// On a move, the half of the screen under the finger sets the turn direction, and
			// switching halves restarts the steering ramp.
			if (xDotyk < mCanvasWidth / 2) {
				if (skretP) {
					skretMoc = skretStart;
				}
				skretP = false;
				skretL = true;
			}
			if (xDotyk > mCanvasWidth / 2) {
				if (skretL) {
					skretMoc = skretStart;
				}
				skretL = false;
				skretP = true;
			}

			// Dragging a carousel moves it by the finger's travel since touch-down; a move of
			// TOUCH_TOLERANCE or more on either axis turns the gesture from a tap into a drag.
			if (stan == 0 && wyborPoziomu) {
				if (!dotykStrzalka) {
					float dx = Math.abs(xDotyk - oldX);
					float dy = Math.abs(yDotyk - oldY);

					// Integer division by the width: 800 px gives 20, and 1280 px gives 12.
					TOUCH_TOLERANCE = 16000/mCanvasWidth;
					
					if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
						wyborDozwolony = false;
					}
					wyborPoziomuKorekcja = false;

					wyborPoziomuX = STARYwyborPoziomuX
							+ (int) (xDotyk - wyborDotykX);

					int wys = mCanvasWidth / 2;

					// This clamp uses the field przerwa (10), while doDraw clamps with its own
					// local value of 15, so doDraw's bounds apply on the next frame.
					if (wyborPoziomuX > (0.5 * wys + przerwa)) {
						wyborPoziomuX = (int) (0.5 * wys + przerwa);
					}
					if (wyborPoziomuX < (1.5 - iloscTras) * wys - przerwa) {
						wyborPoziomuX = (int) ((1.5 - iloscTras) * wys - przerwa);
					}
				}
			}
		}

		else if (action == MotionEvent.ACTION_DOWN) {
			if (stan == 0 && pierwszyLoadingOK ) {
				
				if (!wyborPoziomu && !instrukcja) {
					
					
					// Button 1 opens course select at its first card and shows the banner;
					// wyborDozwolony stays false, so this gesture cannot pick a card.
					if (przyciskMenu[1].contains((int) xDotyk, (int) yDotyk)) {
						int przerwa = 15;
						int wys = mCanvasWidth / 2;
						wyborPoziomuX = (int) (0.5 * wys - przerwa);
						wyborPoziomu = true;
						wyborAuta = false;
						wyborDozwolony = false;
						
						wyswietlanieReklamy(View.VISIBLE);
						
						
					}
					if (przyciskMenu[2].contains((int) xDotyk, (int) yDotyk)) {
						// The sound button steps through all on, music off, all off, and then on
						// again; it shows the new state and starts or pauses the music to match.
						if (dzwiek == false) {
							dzwiek = true;
							dzwiekM = true;
							dzwiekS = true;
						} else if (dzwiek && dzwiekM == true) {
							dzwiekM = false;
							zatrzymajMuzke(1);
							Log.i("dzwiek", "wylaczona muza(gora)");

						} else if (dzwiek && dzwiekM == false) {
							dzwiekS = false;
							dzwiek = false;
						}

						String dm = "OFF";
						String ds = "OFF";

						if (dzwiekM == true) {
							dm = "ON";
						}
						if (dzwiekS == true) {
							ds = "ON";
						}

						Toast toast = Toast.makeText(getContext(),
								"MUSIC: " + dm + "\n" + " SOUND: " + ds, 500);
						toast.show();

						if (dzwiekM == true) {
							zagrajMuzke(1);
						}
						if (dzwiekM == false) {
							zatrzymajMuzke(1);
						}
					}

					if (przyciskMenu[3].contains((int) xDotyk, (int) yDotyk)) {
						instrukcja = true;
					}

					if (przyciskMenu[4].contains((int) xDotyk, (int) yDotyk)) {
						System.exit(0);
					}
					// Button 5 opens a share chooser with the recommendation subject and text from
					// the resources.
					if (przyciskMenu[5].contains((int) xDotyk, (int) yDotyk)) {

						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.recommendation_subject));
						emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.recommendation_body));
						getContext().startActivity(Intent.createChooser(emailIntent, "Share via"));
					}
					// Button 6 opens all leaderboards when the client is connected, and otherwise
					// asks it to connect.
					if (przyciskMenu[6].contains((int) xDotyk, (int) yDotyk)) {

						if (Start.mGoogleApiClient != null && Start.mGoogleApiClient.isConnected()) {

							((Activity) getContext()).startActivityForResult(
									Games.Leaderboards.getAllLeaderboardsIntent(Start.mGoogleApiClient), 0);
						} else {
							Start.mSignInClicked = true;
							Start.mGoogleApiClient.connect();
						}
					}

				} else if (wyborPoziomu) {
					// A touch left of the left arrow's right edge, or right of the right arrow's
					// left edge, moves by one card when that arrow is shown; a touch anywhere else
					// starts a possible tap or drag from the current offset.
					Rect rect = kierunek.getBounds();
					Rect rect2 = kierunek2.getBounds();

					if (xDotyk < rect.right && kierunek.isVisible()) {
						wyborPoziomuRuch = true;
						wyborPoziomuRuchKierunek = 1;
						wyborDozwolony = false;
						dotykStrzalka = true;
					} else if (xDotyk > rect2.left && kierunek2.isVisible()) {
						wyborPoziomuRuch = true;
						wyborPoziomuRuchKierunek = -1;
						wyborDozwolony = false;
						dotykStrzalka = true;
					} else {
						// The tap stays valid only if the later move events stay within
						// TOUCH_TOLERANCE of this touch-down.
						wyborDozwolony = true;
						wyborDotykX = xDotyk;
						STARYwyborPoziomuX = wyborPoziomuX;
					}
				} else if (instrukcja) {
					instrukcja = false;
				}
			}

			// Result and pause buttons are hit-tested against the bounds doDraw gave them; Back
			// leads to the course list at its saved offset.
			if (stan == 4 || pauza) {

				Rect rect = back.getBounds();
				if (rect.contains((int) xDotyk, (int) yDotyk)) {
					stan = 0;
					wyborAuta = false;
					wyborDozwolony = false;
					pauza = false;
					wyborPoziomuX = wyborPoziomuPoyzcja;
				}
				rect = repeat.getBounds();
				if (rect.contains((int) xDotyk, (int) yDotyk)) {
					if (repeat.isVisible()) {
						// Race again reloads the same course and car through doStart.
						stan = 1;
						zaladowane = false;
						czasStart = 0;
						pauza = false;
						doStart();
					}
				}
				rect = score.getBounds();
				if (rect.contains((int) xDotyk, (int) yDotyk)) {
					if (score.isVisible()) {
						
						String leaderID = "";
						switch (poziom) {
						case 1:
							leaderID = res.getString(R.string.leaderboard_wrongway);
							break;
						case 2:
							leaderID = res.getString(R.string.leaderboard_snow_time);
							break;
						case 3:
							leaderID = res.getString(R.string.leaderboard_graveland);
							break;
						case 4:
							leaderID = res.getString(R.string.leaderboard_speed_15);
							break;
						case 5:
							leaderID = res.getString(R.string.leaderboard_sandy);
							break;
						case 6:
							leaderID = res.getString(R.string.leaderboard_coup_de_artenso);
							break;
						case 7:
							leaderID = res.getString(R.string.leaderboard_broduey);
							break;
						}
						if (Start.mGoogleApiClient != null && Start.mGoogleApiClient.isConnected()) {
							((Activity) getContext()).startActivityForResult(Games.Leaderboards
									.getLeaderboardIntent(Start.mGoogleApiClient, leaderID), 0);
						} else {
							Start.mSignInClicked = true;
							Start.mGoogleApiClient.connect();
						}
					}
				}
			} else if (stan == 5 && czasStart + 3000 < mLastTime) {
				stan = 0;
				wyborDozwolony = false;
			}

			// A touch while paused resumes first, restoring czasStart from czasPauza. A touch in
			// the top-left corner then pauses again, so tapping the pause button while paused
			// keeps the game paused.
			if (stan == 2) {
				if (pauza) {
					oldX = 0;
					moznaRysowac = false;
					czasStart = (mLastTime+czasPauza);
					pauza = false;
					soundPool.resume(silnikStream);
					wyswietlanieReklamy(View.VISIBLE);
				}

				if (xDotyk < mCanvasWidth / 2) {
					skretL = true;
				}
				if (xDotyk > mCanvasWidth / 2) {
					skretP = true;
				}
				if (yDotyk < 100 * ratio && xDotyk < 100 * ratio) {
					czasPauza = czasStart - mLastTime;
					pauza = true;
					wyswietlanieReklamy(View.INVISIBLE);
				}
			}

			// Before the countdown, the top-right corner asks whether to delete the ghost, and any
			// other touch starts the countdown.
			if (stan == 1) {

				if (zaladowane == true) {
					if (xDotyk > mCanvasWidth - 100 * ratio
							&& yDotyk < 100 * ratio) {
						
						// Yes clears every stored ghost sample, split, best time and car for this
						// course, and then reloads the course.
						builder.setMessage("Are you sure you want to delete ghost data?")
						       .setCancelable(false)
						       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						           public void onClick(final DialogInterface dialog, final int id) {
						           	
						        	   edit = settings.edit();	        	   
										for (int i = 1; i < duchKrokiMax; i++) {
											edit.putInt("duchX" + poziom + "/" + i, 0);
											edit.putInt("duchY" + poziom + "/" + i, 0);
											edit.putInt("duchKat" + poziom + "/" + i,0);
										}
										for (int i = 1; i <= ileCheckpointow[poziom] + 1; i++) {
											edit.putLong("duchCheckpointCzas" + poziom + "/"+ i, 0);
										}
										edit.putLong("duchBestCzas" + poziom, 0);
										edit.putInt("duchAuto" + poziom, 0);
										duchBestCzas[poziom] = 0;
										duchAuto[poziom] = 0;
										
										if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
											edit.commit();	
										}else{
											edit.apply();
										}
						        	   
						        	   zaladowane = false;
						        	   doStart();
						           }
						       })
						       .setNegativeButton("No", new DialogInterface.OnClickListener() {
						           public void onClick(final DialogInterface dialog, final int id) {
						                dialog.cancel();
						           }
						       });
						final AlertDialog alert = builder.create();
						alert.show();
						
						
					} else {
						
						moznaGrac = true;
					}
				}
			}
			oldX = xDotyk;
			oldY = yDotyk;

		} else if (action == MotionEvent.ACTION_UP) {

			// Lifting the finger stops steering and lets the carousel snap.
			skretMoc = skretStart;
			skretP = false;
			skretL = false;
			dotykStrzalka = false;
			wyborPoziomuKorekcja = true;

			// A card is picked only for a tap that began on the carousel and never moved past the
			// tolerance.
			if (stan == 0 && wyborPoziomu && wyborDozwolony) {

				STARYwyborPoziomuX = wyborPoziomuX;
				if (wyborAuta == true) {

					for (int i = 1; i <= iloscAut; i++) {
						if (przyciskPoziomu[i].contains((int) xDotyk,
								(int) yDotyk)) {

							// In the lite build, cars above 4 prompt for the full version and open
							// its store page on Yes. Car 6 and the other cars are checked against
							// the cup totals, and an open car starts loading.
							if (i > 4 && wersjaLite == true) {

								builder.setMessage("Upgrade to full version ? (no ads)")
								       .setCancelable(false)
								       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								           public void onClick(final DialogInterface dialog, final int id) {
								        	   Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse("market://details?id=com.bridazo.driftracer"));
												((Activity) getContext()).startActivity(intent);  
								           }
								       })
								       .setNegativeButton("No", new DialogInterface.OnClickListener() {
								           public void onClick(final DialogInterface dialog, final int id) {
								                dialog.cancel();
								           }
								       });
								final AlertDialog alert = builder.create();
								alert.show();

							} else if (i == 6) {

								// The missing count is shown in a toast: with 4 cups the toast
								// reads GET 3 CUP(S) MORE TO UNLOCK.
								if ((ileBrazowych + ileZlotych + ileSrebrnych) < 7) {
									Toast.makeText(
											getContext(),
											"GET "
													+ Math.round(7
															- ileBrazowych
															- ileZlotych
															- ileSrebrnych)
													+ " CUP(S) MORE TO UNLOCK",
											3).show();
								} else {
									wybraneAuto = i;
									stan = 1;
									czasStart = 0;
									zaladowane = false;
									doStart();
								}
							} else if ((ileBrazowych + ileZlotych + ileSrebrnych) < ((i - 2) * 2)) {
								Toast.makeText(
										getContext(),
										"GET "
												+ Math.round(((i - 2) * 2.0f)
														- ileBrazowych
														- ileZlotych
														- ileSrebrnych)
												+ " CUP(S) MORE TO UNLOCK",
										3).show();
							} else {
								wybraneAuto = i;
								stan = 1;
								czasStart = 0;
								zaladowane = false;
								doStart();
							}
						}
					}
				}

				if (wyborAuta == false) {
					// poziom is reset so that a tap that lands on no open card leaves no course
					// chosen.
					poziom = 0;
					for (int i = 1; i <= iloscTras; i++) {
						if (przyciskPoziomu[i].contains((int) xDotyk,
								(int) yDotyk)) {
							// Locks are checked gold first, then silver or gold, then the total,
							// so the toast names the first requirement not met; testMode below
							// opens any course.
							if (i > 5 && wersjaLite == true) {

								builder.setMessage("Upgrade to full version ? (no ads)")
								       .setCancelable(false)
								       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								           public void onClick(final DialogInterface dialog, final int id) {
								        	   Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse("market://details?id=com.bridazo.driftracer"));
												((Activity) getContext()).startActivity(intent);  
								           }
								       })
								       .setNegativeButton("No", new DialogInterface.OnClickListener() {
								           public void onClick(final DialogInterface dialog, final int id) {
								                dialog.cancel();
								           }
								       });
								final AlertDialog alert = builder.create();
								alert.show();

							} else if (ileZlotych < Math
									.round(((i - 1) / 3) - 0.5f)) {
								Toast.makeText(
										getContext(),
										"GET "
												+ Math.round(((i - 1) / 3) - 0.5f
														- ileZlotych)
												+ " GOLD CUP(S) MORE TO UNLOCK",
										Toast.LENGTH_SHORT).show();
							} else if (ileZlotych + ileSrebrnych < Math
									.round(((i - 1) / 2) - 0.5f)) {
								Toast.makeText(
										getContext(),
										"GET "
												+ Math.round(((i - 1) / 2) - 0.5f
														- ileZlotych
														- ileSrebrnych)
												+ " SILVER CUP(S) MORE TO UNLOCK",
										Toast.LENGTH_SHORT).show();
							} else if (ileBrazowych + ileZlotych
									+ ileSrebrnych < (i - 1)) {
								Toast.makeText(
										getContext(),
										"GET "
												+ Math.round(((i - 1) / 1f)
														- ileZlotych
														- ileSrebrnych - ileBrazowych)
												+ " BRONZE CUP(S) MORE TO UNLOCK",
										Toast.LENGTH_SHORT).show();
							} 
							else {
								poziom = i;
								wyborPoziomuRuch = false;
								wyborPoziomuRuchKierunek = 0;
							}
							
							if(testMode){
								poziom = i;
								wyborPoziomuRuch = false;
								wyborPoziomuRuchKierunek = 0;
							}
						}
					}
					// A chosen course moves on to car select, at the car list's saved offset.
					if (poziom != 0) {
						czasStart = 0;
						wyborAuta = true;
						wyborPoziomuX = wyborAutaPoyzcja;
					}
				}
				oldX = 0;
				oldY = 0;
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture releases steering like a lift but picks no card.
			skretMoc = skretStart;
			skretP = false;
			skretL = false;
			dotykStrzalka = false;
			wyborPoziomuKorekcja = true;

		}

		dxDotyk = xDotyk - oldX;
		dyDotyk = xDotyk - oldX;

		return true;
	}

	/**
	 * True when the package manager knows the package; the lookup throws NameNotFoundException
	 * otherwise.
	 */
	public boolean isPackageExists(String targetPackage) {

		PackageManager pm = ((Activity) getContext()).getPackageManager();
		try {
			pm.getPackageInfo(targetPackage,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Prepares the looping music player and loads the five effect samples into soundPool under
	 * keys 1 to 5.
	 */
	private void inicjalizujDzwiek()
	{
		musicZaladowano = false;
		ileMuzykiZaladowano = 0;

		for (int i = 1; i <= 5; i++) {

			// Each pass creates a player and releases it at once; mediaPlayer is then replaced
			// below.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.release();
		}

		mediaPlayer = MediaPlayer.create(getContext(), R.raw.music);
		
		for (int i = 1; i <= 1; i++) {
			
			mediaPlayer.setLooping(true);
			// When the music reports that it is prepared, it is marked loaded and, if Start.resume
			// is set, started.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {

					ileMuzykiZaladowano++;
					if (ileMuzykiZaladowano>= 1) {
						
							musicZaladowano = true;

							if (Start.resume == true) {
								zagrajMuzke(1);
							}
						
					}
					Log.i("load", "music id" + ileMuzykiZaladowano + " " +musicZaladowano);
				}
			});

		}

		// silnik - 1
		// odliczanie - 2
		// pik -3
		// appl - 4
		// vehstart - 5
		
		soundPoolMap.put(1, soundPool.load(getContext(), R.raw.silnik, 1));
		// SoundPool loads samples asynchronously, so a sample played before its load completes is
		// not heard.
		soundPoolMap.put(2, soundPool.load(getContext(), R.raw.odliczanie, 1));
		soundPoolMap.put(3, soundPool.load(getContext(), R.raw.pik, 1));
		soundPoolMap.put(4, soundPool.load(getContext(), R.raw.appl, 1));
		soundPoolMap.put(5, soundPool.load(getContext(), R.raw.vehstart, 1));
		

		Log.i("load", "dzwiek zaladowany");
	}

	/**
	 * Starts the music only if music is on, Start.resume is set, and the player is loaded and not
	 * already playing, so repeated calls do not restart it.
	 */
	public void zagrajMuzke(int i) {
		if (dzwiekM && Start.resume && musicZaladowano && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	public void zatrzymajMuzke(int i) {

		// Pauses rather than stops, so the next start resumes the track.
		if (musicZaladowano && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Loads the shared menu and race images on a new thread: thumbnails, cars, arrows, badges and
	 * buttons. pierwszyLoadingOK is set last, so drawing and input use them only afterwards.
	 */
	public void pierwszyLoading() {
		Thread pierwszyLoading = new Thread() {
			public void run() {
				Log.i("load", "pierwszyLoading start");
				Context context = getContext();

				loadingPokazany = true;

				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inScaled = false;
				options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;

				// Thumbnails are decoded at a reduced sample size: an 800 px screen gives 2048 /
				// 200 = 10.24, cast to 10.
				options.inSampleSize = (int) (2048f / (mCanvasWidth / 4));
				for (int il = 1; il <= iloscTras; il++) {
					// track images are consecutive drawable ids
					miniatura[il] = BitmapFactory.decodeResource(
							getResources(), R.drawable.trasa1 + il - 1, options);
					ProcentLadowanie = ((float) il / iloscTras * 80);
				}

				// Cars are decoded at full size and wrapped as anti-aliased drawables, whose
				// intrinsic size sets their on-screen size in the carousel and the race.
				options.inSampleSize = 1;
				for (int i = 1; i <= iloscAut; i++) {

					// car images are consecutive drawable ids
					autoo[i] = BitmapFactory.decodeResource(getResources(), R.drawable.auto1 + i - 1, options);
					autoM[i] = new BitmapDrawable(getResources(), autoo[i]);
					autoM[i].setAntiAlias(true);
					autoM[i].setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);

					Log.i("load", "auto id" + i + " zaladowana " + autoM[i].getIntrinsicWidth());
				}

				auto = new BitmapDrawable(getResources(),
						BitmapFactory.decodeResource(getResources(), R.drawable.auto0, options));
				auto.setAntiAlias(true);

				// The arrow image is loaded twice, so each arrow keeps its own bounds and
				// visibility.
				kierunek = context.getResources().getDrawable(R.drawable.kierunek);
				kierunek2 = context.getResources().getDrawable(R.drawable.kierunek);

				ProcentLadowanie = 90;
				dirtsmoke = BitmapFactory.decodeResource(getResources(),R.drawable.dirtsmoke, options);

				tlo = context.getResources().getDrawable(R.drawable.tlo);
				
				back = context.getResources().getDrawable(R.drawable.next);
				repeat = context.getResources().getDrawable(R.drawable.repeat);
				score = context.getResources().getDrawable(R.drawable.highscore);
				linia = context.getResources().getDrawable(R.drawable.instrukcja);

				stanTrasy[0] = BitmapFactory.decodeResource(getResources(), R.drawable.lock, options);
				stanTrasy[1] = BitmapFactory.decodeResource(getResources(), R.drawable.bronz, options);
				stanTrasy[2] = BitmapFactory.decodeResource(getResources(), R.drawable.silver, options);
				stanTrasy[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gold, options);
				stanTrasy[4] = BitmapFactory.decodeResource(getResources(), R.drawable.full, options);
				ProcentLadowanie = 100;

				pierwszyLoadingOK = true;
			}
		};
		
		pierwszyLoading.start();
	}

	public void pokazLoading() {
		loadingPokazany = true;
	}

}
