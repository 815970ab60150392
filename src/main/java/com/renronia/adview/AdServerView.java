/*
 * A WebView ad slot that builds its ad request from the constructor's arguments, loads it when the
 * view is attached to a window and, if a positive period is given, loads it again every
 * adReloadPeriod_s seconds until the view is detached. Each tapped link goes first to the click
 * listener. It is then either loaded in this view or handed to another activity through an
 * ACTION_VIEW intent. The reload runnable lives on the view's message queue: attaching starts the
 * cycle and detaching removes the pending call.
 */
package com.renronia.adview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdServerView extends AdServerViewCore {
	private final Long adReloadPeriod_s;
	private final Runnable reload = new Runnable() {
		public void run() {
			// The URL is built on each load, so values set after construction are sent too.
			loadUrl(adserverRequest.createURL());
			// A null, zero or negative period gives a single load. Otherwise seconds become
			// milliseconds, so 30 gives a reload 30000 ms later, and each run queues the next one.
			if (adReloadPeriod_s != null && adReloadPeriod_s > 0) {
				postDelayed(this, adReloadPeriod_s * 1000);
			}
		}
	};

	/**
	 * visibleMode, appId, campaign and mode have no request parameter and are not used.
	 */
	public AdServerView(Context context, 
			boolean useCache, 
			final boolean forceInternalBrowser, 
			final OnAdClickListener adClickListener,
			int defaultImage,
			Long adReloadPeriod_s, 
			Integer visibleMode, 
			String appId, 
			String campaign, 
			Integer mode, 
			String site, 
			String zone, 
			String ip, 
			String keywords, 
			Integer adstype, 
			Integer over18, 
			String latitude, 
			String longitude, 
			String ua, 
			Integer premium, 
			Integer key, 
			Boolean test, 
			Integer count, 
			String country, 
			String region, 
			Boolean textBorder, 
			String borderHex, 
			String bgHex, 
			String linkHex, 
			String carrier, 
			Integer imageSize,
			String target, String url, Boolean isPixelModeEnabled) {
		super(context);
		this.adReloadPeriod_s = adReloadPeriod_s;
		adserverRequest = new AdserverRequest(site, url, zone)
				.setIp(ip)
				.setKeywords(keywords)
				.setAdstype(adstype)
				.setOver18(over18)
				.setLatitude(latitude)
				.setLongitude(longitude)
				.setUa(ua)
				.setPremium(premium)
				.setKey(key)
				.setTestModeEnabled(test)
				.setCount(count)
				.setCountry(country)
				.setRegion(region)
				.setTextborderEnabled(textBorder)
				.setParamBorder(borderHex)
				.setParamBG(bgHex)
				.setParamLINK(linkHex)
				.setCarrier(carrier)
				.setImageSize(imageSize)
				.setTarget(target)
				.setPixelModeEnabled(isPixelModeEnabled);

		// With useCache false, pages are always fetched from the network and never from the
		// WebView cache.
		getSettings().setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		// Zero means no resource id was given, so the view keeps its default background; any other
		// value is shown behind the ad page.
		if (defaultImage != 0) {
			setBackgroundResource(defaultImage);
		}
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (adClickListener != null) {
					adClickListener.click(url);
				}
				if (forceInternalBrowser) {
					view.loadUrl(url);
				} else {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true stops the WebView from following the link itself, so the only
				// load is the explicit one in the forceInternalBrowser branch.
				return true;
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first load happens here rather than in the constructor, so a view that is never
		// attached never requests an ad.
		reload.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The pending reload is removed before the view detaches, so no later request is made; the
		// reload test checks that a zone set after dismissal is never sent.
		removeCallbacks(reload);
		super.onDetachedFromWindow();
	}
}
