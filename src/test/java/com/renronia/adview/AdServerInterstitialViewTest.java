/*
 * Robolectric tests of AdServerInterstitialView.show. They open the interstitial dialog in a bare
 * activity and take the ad view and the close button out of its content frame. They then check the
 * window flags, the first request URL, the close timers, link handling and periodic reloading. The
 * timer threads sleep in real time, so the tests sleep too and then idle the main looper to run
 * what those threads posted. The reload runs on the looper's fake clock and is advanced with
 * idleFor instead.
 */
package com.renronia.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdServerInterstitialViewTest {
	/**
	 * A new activity, looper shadow and click list are made for each test, because JUnit builds a
	 * new instance of the class for every test method.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private final List<String> clicks = new ArrayList<String>();
	private final AdServerViewCore.OnAdClickListener listener = new AdServerViewCore.OnAdClickListener() {
		public void click(String url) {
			clicks.add(url);
		}
	};

	private Dialog show(Integer closeButtonTime_s, Integer autoCloseTime_s, Boolean statusBar,
			boolean forceInternalBrowser, Long adReloadPeriod_s) {
		// Per the assertions, 320 and 50 become min_size_x and min_size_y, "12" and "34" become
		// site and zone, and "new year" becomes keywords; the false after statusBar yields the
		// uncached WebView the first test expects.
		AdServerInterstitialView.show(activity, 320, 50, closeButtonTime_s, autoCloseTime_s, statusBar,
				false, forceInternalBrowser, listener, android.R.drawable.btn_default, adReloadPeriod_s,
				null, null, null, null, "12", "34", null, "new year", null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null, null, null, null);
		// Running the queued main-thread work here shows the dialog and performs the first load
		// before getLatestDialog reads it.
		looper.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static ViewGroup frame(Dialog dialog) {
		// The helpers rely on the layout order: the frame is the content view's first child, with
		// the ad view at index 0 and the close button at index 1.
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static AdServerView adView(Dialog dialog) {
		return (AdServerView) frame(dialog).getChildAt(0);
	}

	private static Button closeButton(Dialog dialog) {
		return (Button) frame(dialog).getChildAt(1);
	}

	@Test
	public void interstitialShowsTheAdFullScreenThenItsCloseButtonThenClosesItself() throws Exception {
		// The close button appears after 1 s, the dialog closes itself after 2 s, and with
		// statusBar false the window is fullscreen.
		Dialog dialog = show(1, 2, false, true, null);

		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		AdServerView ad = adView(dialog);
		String url = shadowOf(ad).getLastLoadedUrl();
		// The space in "new year" is sent as +.
		assertTrue(url, url.startsWith("http://ads.mojiva.com/ad?1=1&"));
		for (String parameter : new String[] { "site=12", "zone=34", "keywords=new+year", "min_size_x=320", "min_size_y=50" })
			assertTrue(url, url.contains("&" + parameter));
		assertEquals(WebSettings.LOAD_NO_CACHE, ad.getSettings().getCacheMode());
		assertTrue(ad.getBackground() != null);
		assertEquals("Close", closeButton(dialog).getText().toString());
		assertEquals(View.INVISIBLE, closeButton(dialog).getVisibility());

		// At 1.2 s the 1 s button timer has fired but the 2 s close timer has not; idle runs the
		// posted visibility change.
		Thread.sleep(1200);
		looper.idle();
		assertEquals(View.VISIBLE, closeButton(dialog).getVisibility());
		assertTrue(dialog.isShowing());

		// At 2.2 s in total the close timer has posted its dismissal.
		Thread.sleep(1000);
		looper.idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withoutTimesTheCloseButtonShowsAtOnceAndTheDialogStaysUntilTapped() throws Exception {
		// A close time of -1 shows the button at once, an auto-close time of 0 starts no
		// dismissal, and statusBar true leaves FLAG_FULLSCREEN unset.
		Dialog dialog = show(-1, 0, true, true, null);

		assertEquals(View.VISIBLE, closeButton(dialog).getVisibility());
		assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A short wait shows that nothing queued closes the dialog on its own.
		Thread.sleep(200);
		looper.idle();
		assertTrue(dialog.isShowing());

		closeButton(dialog).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void adClickReachesTheListenerAndOpensInTheViewOrTheBrowser() {
		AdServerView inside = adView(show(null, null, null, true, null));
		// The client is called directly, as the WebView would call it when a link in the ad is
		// tapped.
		shadowOf(inside).getWebViewClient().shouldOverrideUrlLoading(inside, "http://example.org/a");
		assertEquals("http://example.org/a", shadowOf(inside).getLastLoadedUrl());

		AdServerView outside = adView(show(null, null, null, false, null));
		String loaded = shadowOf(outside).getLastLoadedUrl();
		shadowOf(outside).getWebViewClient().shouldOverrideUrlLoading(outside, "http://example.org/b");
		// With forceInternalBrowser false the view's last URL stays the ad request and the link
		// leaves as an ACTION_VIEW intent instead.
		assertEquals(loaded, shadowOf(outside).getLastLoadedUrl());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/b", browser.getDataString());

		// The listener hears both links, in order, whichever way each was opened.
		assertEquals(List.of("http://example.org/a", "http://example.org/b"), clicks);
	}

	@Test
	public void adReloadsEachPeriodWhileAttachedWithTheRequestAsItIsThen() {
		Dialog dialog = show(null, null, null, true, 30L);
		AdServerView ad = adView(dialog);

		// The request is changed after the first load, so the next reload shows that the URL is
		// rebuilt on each run.
		ad.adserverRequest.setZone("56");
		// Advancing the fake clock by the 30 s period fires the postDelayed reload.
		looper.idleFor(Duration.ofSeconds(30));
		assertTrue(shadowOf(ad).getLastLoadedUrl().contains("&zone=56"));

		// Dismissing detaches the view, which removes the queued reload, so zone 78 is never
		// loaded.
		dialog.dismiss();
		looper.idle();
		ad.adserverRequest.setZone("78");
		looper.idleFor(Duration.ofSeconds(30));
		assertTrue(shadowOf(ad).getLastLoadedUrl().contains("&zone=56"));
	}
}
