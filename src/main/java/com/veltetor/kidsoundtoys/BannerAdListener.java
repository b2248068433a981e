/*
 * Listens to a banner ad for a TabsActivity and makes that activity's adBanner visible when an ad
 * is received. A failed request or any other callback leaves the banner as the activity set it.
 */
package com.veltetor.kidsoundtoys;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class BannerAdListener implements AdListener {
	final TabsActivity activity;
	BannerAdListener(TabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPresentScreen(Ad ad) {}
	@Override
	public void onDismissScreen(Ad ad) {}
	@Override
	public void onLeaveApplication(Ad ad) {}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {}

	@Override
	public void onReceiveAd(Ad ad) {
		// The banner is shown only once an ad actually arrives. The other callbacks change
		// nothing.
		activity.adBanner.setVisibility(View.VISIBLE);
	}
}
