/*
 * A full-screen activity draws a countdown to the next new year on a SurfaceView once a second and
 * hosts two banner ad views. drawFrame locks the surface canvas, has drawCount paint the
 * background image and the text from calculeazaTimp along an arc, then reposts itself through
 * mHandler after 1000 ms; onStart draws the first frame. fundal and an_curent carry over between
 * frames, so the image is decoded and scaled only when the year changes. Tapping the surface shows
 * a toast, and pausing or stopping the activity ends the process.
 */
package ro.talvonor.newyearcountdown;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlTargeting;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NewYearWallpapeApp extends Activity implements View.OnClickListener {
	SurfaceView suprafata;
	private final Handler mHandler = new Handler();
	private final Paint mPaint = new Paint();
	/**
	 * drawFrame posts this after each frame, so every frame schedules the next one.
	 */
	private final Runnable deseneaza = new Runnable() {
		public void run() {
			drawFrame();
		}
	};
	Bitmap fundal;
	AdWhirlLayout adWhirlLayout;
	AdWhirlLayout adWhirlLayout2;
	/**
	 * The year the cached background was chosen for; the starting 0 makes the first drawCount load
	 * it.
	 */
	int an_curent = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		suprafata = findViewById(R.id.suprafata);
		float scale = getResources().getDisplayMetrics().density;

		Paint paint = mPaint;
		paint.setColor(Color.rgb(0xfd, 0xed, 0x91));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		// Text size in pixels from 18 density units plus 0.5; for example, density 1.5 gives 27.5.
		paint.setTextSize(18 * scale + 0.5f);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		suprafata.setOnClickListener(this);
		

		
		 // Any exception while creating the ad views is caught, so the countdown still runs;
		 // drawFrame checks both layout fields for null before using them.
		 try {
	            // for test ads:
	            AdManager.setTestDevices( new String[] { 
	                    "emulator", 
	            }); 	      	            
	            LinearLayout layout = findViewById(R.id.layout_ad);
				adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_KEY");
			     // Use this flag if you want to run in test mode for testing your ads:
			    AdWhirlTargeting.setTestMode(false);
			    // Use this method if you want to set keywords for targeting ads:
			    AdWhirlTargeting.setKeywords("new year, holiday, winter");
	            Display d=getWindowManager().getDefaultDisplay();
				// Each banner spans the display width and is 72 pixels tall.
				RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(d.getWidth(),72);
			    layout.addView(adWhirlLayout,adWhirlLayoutParams);
			    // sus
	            LinearLayout layout2 = findViewById(R.id.layout_ad_sus);
				adWhirlLayout2 = new AdWhirlLayout(this, "YOUR_ADWHIRL_KEY");
	            RelativeLayout.LayoutParams adWhirlLayoutParams2 = new RelativeLayout.LayoutParams(d.getWidth(),72);
			    layout2.addView(adWhirlLayout2,adWhirlLayoutParams2);

	            
		 } catch(Exception ex) {}
	            
		super.onCreate(savedInstanceState);

	}
	


	@Override
	public void onStart() {
		// Draws the first frame; drawFrame then reposts itself every second.
		drawFrame();
		super.onStart();

	}

	@Override
	public void onStop() {
		System.exit(0);
	}

	@Override
	public void onPause() {

		System.exit(0);
	}

	// *************************************************************

	private void drawFrame() {
		
		final SurfaceHolder holder = suprafata.getHolder();
		Canvas c = null;
		try {
			// lockCanvas can return null, for example before the surface exists; then nothing is
			// drawn, but the next frame is still scheduled.
			c = holder.lockCanvas();
			if (c != null)
				this.drawCount(c);
		} finally {
			// Unlocking in finally posts the canvas even if drawing throws, so the surface is not
			// left locked.
			if (c != null)
				holder.unlockCanvasAndPost(c);
		}
		
		  if((adWhirlLayout2 != null) && adWhirlLayout2.adWhirlManager == null) {
			  adWhirlLayout2.rotateThreadedNow();
          }

		  if((adWhirlLayout != null) && adWhirlLayout.adWhirlManager == null) {
			  adWhirlLayout.rotateThreadedNow();
          }
		// Removing pending callbacks first keeps at most one frame queued, even when drawFrame is
		// also called from onStart.
		mHandler.removeCallbacks(deseneaza);
		mHandler.postDelayed(deseneaza, 1000);
	}

	void drawCount(Canvas c) {
		
		float density = getResources().getDisplayMetrics().density;
		c.save();
		c.drawColor(Color.BLACK);

	
		// The background is reloaded only when the year changes, picking one of two images by year
		// parity, then scaled to the canvas width with its aspect ratio kept; for example, a
		// 480x800 image on a 720-wide canvas becomes 720x1200.
		if(an_curent!=Calendar.getInstance().get(Calendar.YEAR))
		{
			an_curent=Calendar.getInstance().get(Calendar.YEAR);
			if(an_curent%2==0)
				fundal = BitmapFactory.decodeResource(getResources(),R.drawable.w2011);
			else
				fundal = BitmapFactory.decodeResource(getResources(),R.drawable.w2012);
		
		fundal = Bitmap.createScaledBitmap(fundal, c.getWidth(), Math.round((fundal.getHeight() * c.getWidth() / (1f * fundal.getWidth()))), false);
		}
		// calculam imgine centrala
		float x1 = (c.getWidth() - fundal.getWidth()) / 2;
		// The centring offsets use integer division before the float assignment, so a difference
		// of -401 gives -200; a negative y1 crops the image top and bottom.
		float y1 = (c.getHeight() - (fundal.getHeight())) / 2;
		// desen
		c.drawBitmap(fundal, x1, y1, mPaint);

		Path p = new Path();
		
		// The arc box is sized in fractions of the scaled image and shifted by its offset, so the
		// text path moves and scales with the background.
		p.addArc(new RectF(0 * fundal.getWidth() + x1, -0.01f
				* fundal.getHeight()+y1,0.7f
				* fundal.getWidth() + x1, 0.29f * fundal.getHeight()+y1),
				85, -180);

		c.drawTextOnPath(calculeazaTimp(), p,0, 0, mPaint);
		c.restore();

	}

	public String calculeazaTimp() {
		float scale = getResources().getDisplayMetrics().density;
		Date azi = new Date();
		int an = Calendar.getInstance().get(Calendar.YEAR);
		// Seconds from now until midnight on 1 January of the next year in the default time zone;
		// the long division is done before the conversion to float.
		float ramas = (new GregorianCalendar(an + 1, 0, 1).getTimeInMillis() - azi
				.getTime())
				/ 1000;
		if (ramas < 0) {
			an = Calendar.getInstance().get(Calendar.YEAR) + 1;
			ramas = (new GregorianCalendar(an + 1, 0, 1).getTimeInMillis() - azi
					.getTime())
					/ 1000;
		}
		long dif = (long) ramas;
		String afis = "";
		// Units step down from days to hours, minutes and seconds. Above 99 days the text shrinks
		// to 16 units and the count is rounded up; for example, 17323200 s (200.5 days) shows 201
		// nights. The smaller size then stays set on the shared paint.
		if (dif / 86400 > 99) {
			mPaint.setTextSize(16 * scale + 0.5f);
			afis = String.valueOf(1 + dif / 86400) + " nights";
		} else if (dif / 86400 > 0) {
			afis = String.valueOf(dif / 86400) + " nights";

		} else if (dif / 3600 - (dif / 86400) * 24 > 0) {
			// Whole hours past full days, plus one; for example, 5400 s gives 1, so the text reads
			// 2 hours left.
			afis = 1 + dif / 3600 - (dif / 86400) * 24 + " hours left";
		} else if (dif / 60 - (((dif / 86400) * 24 + dif / 3600 - (dif / 86400) * 24)) * 60 > 0) {
			// The subtracted term reduces to (dif/3600)*60, and dif is under 3600 here, so this is
			// dif/60 + 1; for example, 150 s shows 3 minutes.
			afis = String
					.valueOf(1
							+ (dif / 60 - (((dif / 86400) * 24
									+ dif / 3600 - (dif / 86400) * 24)) * 60))
					+ " minutes";
		} else {
			// Under a minute remains, and the subtracted term reduces to (dif/60)*60, which is 0
			// here, so dif stays the raw seconds count.
			dif = dif
					- (((dif / 86400) * 24 + dif / 3600 - (dif / 86400) * 24) * 60 + dif / 60 - (((dif / 86400) * 24 + dif / 3600 - (dif / 86400) * 24)) * 60)
					* 60;
			afis = String.valueOf(dif) + " seconds left!";
		}

		return afis;
	}

	@Override
	public void onClick(View ve) {

		Toast.makeText(
				this,
				"To use this as a live wallpaper your phone MUST support it. If it does, then long-press on the home screen on a blank spot, select Wallpapers > Live wallpapers > Christmas countdown.",
				Toast.LENGTH_LONG).show();
		
	}
}
