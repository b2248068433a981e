/*
 * Re-dims the system UI whenever it becomes fully visible (visibility 0). On API 11 to 13 the
 * status bar is hidden again, from API 14 the low-profile flag is set, and below API 11 nothing
 * happens. The version checks guard the newer constants that the suppressed NewApi lint would
 * flag.
 */
package com.veltetor.kidsoundtoys;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

@SuppressLint("NewApi")
class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
	final TabsActivity activity;
	SystemUiListener(TabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		if (visibility == 0) {
		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		          activity.getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
		      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		          //noinspection all
		          activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		      }
		}
    }
}
