/*
 * Robolectric tests of TabsActivity, the host of the sound tabs. They cover fullscreen mode,
 * dimmed system bars, tab switching, the ad banner and the billing flows for premium, bought gas,
 * infinite gas and driving. Billing runs against com.billing's IabHelper, whose static inventory
 * and pays flag the tests set through StoreForTest and reset after each test. Results are read
 * from the latest AlertDialog's message and from the activity's fields. The tank level is also
 * checked in the activity's private preferences under "tank". launch is reused by SoundScreensTest
 * to reach each screen's tab.
 */
package com.veltetor.kidsoundtoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.billing.BillingResult;
import com.billing.IabHelper;
import com.billing.StoreForTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {

	/**
	 * Tab button ids in tab order, so TABS[i] is the button for tab index i.
	 */
	static final int[] TABS = { R.id.farmanimals, R.id.piano, R.id.flute, R.id.trumpet, R.id.drums };

	@After
	public void resetBilling() {
		StoreForTest.reset();
	}

	static ActivityController<TabsActivity> start() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.veltetor.kidsoundtoys");
		// Uses the package's real launch intent, so the activity starts as it would from the
		// launcher. setup runs it through resume.
		return Robolectric.buildActivity(TabsActivity.class, launcher).setup();
	}

	static TabsActivity launch() {
		return start().get();
	}

	static void click(TabsActivity activity, int id) {
		// performClick returns true only when a click listener is attached, so a button without a
		// handler fails here.
		assertTrue(activity.findViewById(id).performClick());
	}

	static String alert() {
		// Gives the newest dialog of the whole test. A flow that shows no dialog leaves an older
		// message in place.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static int visibility(TabsActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	static int savedTank(TabsActivity activity) {
		// -1 means nothing was ever saved under "tank".
		return activity.getPreferences(Activity.MODE_PRIVATE).getInt("tank", -1);
	}

	@Test
	public void startsFullscreenOnFarmAnimalsWithBillingReady() {
		TabsActivity activity = launch();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		for (int id : TABS) {
			assertEquals(View.VISIBLE, visibility(activity, id));
		}
		assertEquals(0, activity.getTabHost().getCurrentTab());
		assertTrue(activity.farmAnimalsTab.isSelected());
		// Visible because AdView here delivers an ad as soon as it loads, and BannerAdListener
		// then shows the banner.
		assertEquals(View.VISIBLE, activity.adBanner.getVisibility());
		assertEquals(View.GONE, visibility(activity, R.id.screen_wait));
		// With nothing owned, the tank starts at 2 quarters.
		assertEquals(2, activity.tankLevel);
	}

	@Test
	public void tabButtonsSwitchTabs() {
		TabsActivity activity = launch();
		// Visits every tab in a mixed order ending back on the first, so each switch both selects
		// one button and deselects another.
		for (int tab : new int[] { 3, 1, 4, 2, 0 }) {
			click(activity, TABS[tab]);
			assertEquals(tab, activity.getTabHost().getCurrentTab());
			for (int i = 0; i < TABS.length; i++) {
				ImageButton button = (ImageButton) activity.findViewById(TABS[i]);
				assertEquals(i == tab, button.isSelected());
				// Backgrounds are compared by the drawable resource they were created from.
				assertEquals(i == tab ? R.drawable.tab_selected : R.drawable.tab_unselected,
						shadowOf(button.getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void premiumOwnedAtStartHidesTheBanner() {
		// Owned before launch, so the inventory queried at start already holds premium.
		StoreForTest.own(TabsActivity.SKU_PREMIUM);
		TabsActivity activity = launch();
		assertTrue(activity.adFree);
		assertEquals(View.GONE, activity.adBanner.getVisibility());
	}

	@Test
	public void upgradeUnpaidFailsAndPaidRemovesAds() {
		TabsActivity activity = launch();
		click(activity, R.id.upgrade);
		// Without pays, the purchase fails with response 3, the error is shown and the wait screen
		// is hidden again.
		assertTrue(alert().startsWith("Error: Error purchasing: "));
		assertEquals(View.GONE, visibility(activity, R.id.screen_wait));
		assertEquals(View.VISIBLE, activity.adBanner.getVisibility());

		StoreForTest.pay();
		click(activity, R.id.upgrade);
		assertEquals("Thank you for upgrading to premium!", alert());
		assertEquals(View.GONE, activity.adBanner.getVisibility());
	}

	@Test
	public void boughtGasFillsTheTankAQuarterAtATimeUpToFull() {
		TabsActivity activity = launch();
		click(activity, R.id.buyGas);
		assertTrue(alert().startsWith("Error: Error purchasing: "));
		assertEquals(2, activity.tankLevel);

		StoreForTest.pay();
		click(activity, R.id.buyGas);
		// Starting from 2, one bought quarter gives 3 of 4.
		assertEquals("You filled 1/4 tank. Your tank is now 3/4 full!", alert());
		click(activity, R.id.buyGas);
		assertEquals(4, activity.tankLevel);
		click(activity, R.id.buyGas);
		// At 4 quarters a further purchase is refused before any payment and reported as an error.
		assertTrue(alert().startsWith("Error: Your tank is full."));
		assertEquals(View.GONE, visibility(activity, R.id.screen_wait));
		// A new activity reads back the 4 that was saved.
		assertEquals(4, launch().tankLevel);
	}

	@Test
	public void infiniteGasFillsTheTankAndNeverRunsOut() {
		// pays is set before launch, so the subscription purchase succeeds.
		StoreForTest.pay();
		TabsActivity activity = launch();
		click(activity, R.id.infiniteGas);
		assertEquals("Thank you for subscribing to infinite gas!", alert());
		assertEquals(4, activity.tankLevel);
		click(activity, R.id.drive);
		// With infinite gas, driving leaves the level at 4.
		assertEquals(4, activity.tankLevel);
		click(activity, R.id.buyGas);
		assertTrue(alert().startsWith("Error: No need!"));
	}

	@Test
	public void drivingUsesAQuarterUntilOutOfGas() {
		TabsActivity activity = launch();
		click(activity, R.id.drive);
		assertEquals("Vroooom, you drove a few miles.", alert());
		// Driving from 2 uses one quarter, and the new level 1 is saved at once.
		assertEquals(1, activity.tankLevel);
		assertEquals(1, savedTank(activity));
		click(activity, R.id.drive);
		click(activity, R.id.drive);
		// 1 goes to 0 on the second drive. The third drive's message is the out-of-gas one, and
		// the level stays at 0.
		assertEquals("Oh, no! You are out of gas! Try buying some!", alert());
		assertEquals(0, activity.tankLevel);
	}

	@Test
	public void ownedPurchasesAreRestoredAtStart() {
		StoreForTest.own(TabsActivity.SKU_GAS);
		TabsActivity activity = launch();
		// The owned gas is applied at start: 2 + 1 = 3, saved as well.
		assertEquals(3, activity.tankLevel);
		assertEquals(3, savedTank(activity));
		// The gas was consumed, so it fills the tank only once.
		assertEquals(3, launch().tankLevel);

		StoreForTest.own(TabsActivity.SKU_INFINITE_GAS);
		activity = launch();
		assertTrue(activity.infiniteGas);
		assertEquals(4, activity.tankLevel);
	}

	@Test
	public void systemBarsAreDimmedAgainWhenTheyComeBack() {
		View decor = launch().getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		// Clearing the flags and dispatching the change makes the activity's listener set low
		// profile again.
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.getSystemUiVisibility());
	}

	@Test
	public void billingHelperTakesResultsFirstAndIsDisposed() {
		ActivityController<TabsActivity> controller = start();
		TabsActivity activity = controller.get();
		final List<String> calls = new ArrayList<String>();
		// Swapped in after setup so that it records only the result forwarding and the disposal.
		activity.iabHelper = new IabHelper(activity, "") {
			@Override
			public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
				calls.add("result " + requestCode + " " + resultCode);
				return true;
			}

			@Override
			public void dispose() {
				calls.add("dispose");
			}
		};
		activity.onActivityResult(TabsActivity.RC_REQUEST, Activity.RESULT_OK, new Intent());
		controller.destroy();
		// RC_REQUEST is 10001 and Activity.RESULT_OK is -1. The result reaches the helper before
		// destroy disposes it.
		assertEquals(List.of("result 10001 -1", "dispose"), calls);
		// Destroying also drops the activity's reference to the helper.
		assertNull(activity.iabHelper);
	}

	@Test
	public void listenersReportBillingFailures() {
		TabsActivity activity = launch();
		new SetupListener(activity).onSetupFinished(new BillingResult(3, "Billing unavailable"));
		// The message comes from BillingResult.toString, which appends the response code after the
		// message.
		assertEquals("Error: Problem setting up in-app billing: Billing unavailable (response: 3)", alert());

		activity.inventoryListener.onQueryInventoryFinished(new BillingResult(6, "Fatal error"), null);
		assertTrue(alert().startsWith("Error: Failed to query inventory: "));

		// Reset so that the null check below sees only what the purchase callback shows.
		ShadowAlertDialog.reset();
		activity.showWaitScreen(true);
		// Response -1005 with message "Cancelled" shows no dialog. The wait screen is still
		// hidden, and premium is not granted.
		activity.purchaseListener.onPurchaseFinished(new BillingResult(-1005, "Cancelled"), null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.GONE, visibility(activity, R.id.screen_wait));
		assertFalse(activity.adFree);
	}
}
