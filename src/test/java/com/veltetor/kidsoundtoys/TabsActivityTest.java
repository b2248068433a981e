package com.veltetor.kidsoundtoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.billing.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {

	@After
	public void resetBilling() {
		IabHelper.resetForTest();
	}

	static TabsActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.veltetor.kidsoundtoys");
		return Robolectric.buildActivity(TabsActivity.class, launcher).setup().get();
	}

	@Test
	public void startsFullscreenOnFarmAnimals() {
		TabsActivity activity = launch();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(0, activity.getTabHost().getCurrentTab());
		assertTrue(activity.farmAnimalsTab.isSelected());
		assertEquals(View.VISIBLE, activity.adBanner.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.screen_wait).getVisibility());
		assertEquals(2, activity.tankLevel);
	}
}
