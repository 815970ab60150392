/*
 * Builds an ad view from the given request settings and shows it full-screen inside a dialog that
 * the back key cannot cancel. A Close button sits at the bottom centre and dismisses the dialog.
 * When a close-button delay is given, the button starts invisible and is handed, with a Handler,
 * to a ShowCloseButtonThread. A positive auto-close time hands the dialog to a CloseDialogThread
 * in the same way.
 */
package com.renronia.adview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class AdServerInterstitialView {
	
	public static void show(final Context context, 
			Integer minSizeX, 
			Integer minSizeY, 
			Integer showCloseButtonTime_s, 
			Integer autoCloseInterstitialTime_s, 
			Boolean showPhoneStatusBar,
			boolean useCache, 
			boolean forceInternalBrowser, 
			AdServerViewCore.OnAdClickListener adClickListener,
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
			String target, String url, Boolean isPixelModeEnabled){
		
		final AdServerView view = new AdServerView(context, 
				useCache, 
				forceInternalBrowser,
				adClickListener,
				defaultImage,
				adReloadPeriod_s, 
				visibleMode, 
				appId, 
				campaign, 
				mode, 
				site, 
				zone, 
				ip, 
				keywords, 
				adstype, 
				over18, 
				latitude, 
				longitude, 
				ua, 
				premium, 
				key, 
				test, 
				count, 
				country, 
				region, 
				textBorder, 
				borderHex, 
				bgHex, 
				linkHex, 
				carrier, 
				imageSize,
				target, url, isPixelModeEnabled);		

		// A null or negative delay becomes 0, so the button is visible at once: for example, -5
		// turns into 0 and takes the visible branch below.
		if(showCloseButtonTime_s == null || showCloseButtonTime_s < 0){
			showCloseButtonTime_s = 0;
		}

		// 0 here means no CloseDialogThread is started, so the dialog stays open until Close is
		// pressed.
		if(autoCloseInterstitialTime_s == null || autoCloseInterstitialTime_s < 0){
			autoCloseInterstitialTime_s = 0;
		}
		
		//set min_size_x & min_size_y
		AdserverRequest adserverRequest = view.adserverRequest;
		// If the view has no request object, the minimum sizes are dropped without error.
		if(adserverRequest != null) {
			adserverRequest.setMinSizeX(minSizeX);
			adserverRequest.setMinSizeY(minSizeY);
		}
		
		final Dialog dialogToClose;		
		// A null flag counts as true, so the plain no-title theme keeps the status bar, and only
		// an explicit false picks the fullscreen theme.
		if(showPhoneStatusBar == null || showPhoneStatusBar){
			dialogToClose = new Dialog(context, android.R.style.Theme_NoTitleBar);
		}else{
			dialogToClose = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		}
		dialogToClose.setCancelable(false);
		
		// A view that already has a parent cannot be added to another ViewGroup, so its old parent
		// is emptied first.
		if(view.getParent() != null){
			((ViewGroup) view.getParent()).removeAllViews();
		}
		RelativeLayout fram = new RelativeLayout(context);
		fram.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The ad view is added before the button, so the button is drawn on top of it.
		fram.addView(view);

		final Button closeButton = new Button(context);
		closeButton.setText("Close");
		RelativeLayout.LayoutParams closeButtonLp = new RelativeLayout.LayoutParams(
		        ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);
		closeButtonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		closeButtonLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		closeButton.setLayoutParams(closeButtonLp);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogToClose.dismiss();
			}
		});
		fram.addView(closeButton);
		
		// The no-argument Handler binds to the calling thread's Looper, so show must run on a
		// thread that has one, such as the UI thread.
		final Handler handler = new Handler();		
		if(showCloseButtonTime_s <= 0){
			closeButton.setVisibility(View.VISIBLE);
		}else{
			closeButton.setVisibility(View.INVISIBLE);
			// For example, a delay of 3 hides the button and passes 3 with the handler to the
			// thread.
			new ShowCloseButtonThread(handler, closeButton, showCloseButtonTime_s).start();
		}
		
		if(autoCloseInterstitialTime_s > 0){
			new CloseDialogThread(handler, dialogToClose, autoCloseInterstitialTime_s).start();
		}
		
		dialogToClose.setContentView(fram);
		dialogToClose.show();
	}
}
