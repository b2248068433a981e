// Stand-in for the ad service's banner view. There is no ad server here: loadAd at once serves a
// blank placeholder, a plain solid box, and tells the listener it has arrived.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}
}
