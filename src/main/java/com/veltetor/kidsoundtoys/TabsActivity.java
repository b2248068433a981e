/*
 * Hosts the app's five toy screens as tabs and adds a banner ad and in-app billing. onCreate sets
 * up a full-screen window that keeps the screen on, adds a tab per toy and selects the first. It
 * then loads the saved tank level and starts the billing helper with listener objects that hold
 * this activity. Button handlers launch purchase flows whose results return through
 * onActivityResult to the helper. tankLevel, adFree and infiniteGas carry the purchase state that
 * updateUi and the drive and buy handlers read.
 */
package com.veltetor.kidsoundtoys;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.billing.IabHelper;
import com.billing.ConsumeFinishedListener;
import com.billing.PurchaseFinishedListener;
import com.billing.QueryInventoryFinishedListener;
import com.billing.Purchase;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class TabsActivity extends TabActivity {

	/**
	 * Saved under the "tank" key. loadTank defaults it to 2, each drive without infiniteGas takes
	 * 1, and buying is refused once it reaches TANK_MAX.
	 */
	int tankLevel;
	/**
	 * Starts false, so updateUi loads an ad until something sets it.
	 */
	boolean adFree = false;
	boolean infiniteGas = false;

	AdView adView;
	View adBanner;

	// The helper object
	IabHelper iabHelper;

	ImageButton farmAnimalsTab;
	ImageButton pianoTab;
	ImageButton fluteTab;
	ImageButton trumpetTab;
	ImageButton drumsTab;

	/**
	 * Clears all five tab buttons before marking one, so exactly one looks selected after a known
	 * id. The cases map button ids to tab indices 0 to 4 in the order onCreate adds the tabs. An
	 * id outside the five leaves every button unselected and the current tab unchanged.
	 */
	private void selectTab(int id) {
		farmAnimalsTab.setSelected(false);
		farmAnimalsTab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_unselected));
		pianoTab.setSelected(false);
		pianoTab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_unselected));
		fluteTab.setSelected(false);
		fluteTab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_unselected));
		trumpetTab.setSelected(false);
		trumpetTab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_unselected));
		drumsTab.setSelected(false);
		drumsTab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_unselected));

		switch (id) {
		case R.id.farmanimals:
			getTabHost().setCurrentTab(0);
			farmAnimalsTab.setSelected(true);
			farmAnimalsTab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_selected));
			break;
		case R.id.piano:
			getTabHost().setCurrentTab(1);
			pianoTab.setSelected(true);
			pianoTab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_selected));
			break;
		case R.id.flute:
			getTabHost().setCurrentTab(2);
			fluteTab.setSelected(true);
			fluteTab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_selected));
			break;
		case R.id.trumpet:
			getTabHost().setCurrentTab(3);
			trumpetTab.setSelected(true);
			trumpetTab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_selected));
			break;
		case R.id.drums:
			getTabHost().setCurrentTab(4);
			drumsTab.setSelected(true);
			drumsTab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_selected));
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set volume controls to music.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    getWindow().addFlags(
	    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    int currentapiVersion = Build.VERSION.SDK_INT;
	    // Both ranges set the same low-profile flag, so from Honeycomb on the system bars are
	    // dimmed; earlier versions skip the call.
	    if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB && currentapiVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	getWindow().getDecorView().setSystemUiVisibility(
	    			View.SYSTEM_UI_FLAG_LOW_PROFILE);
	    }
	    else if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	getWindow().getDecorView().setSystemUiVisibility(
	    			View.SYSTEM_UI_FLAG_LOW_PROFILE); 
	    }
		
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
			new SystemUiListener(this));
		
		setContentView(R.layout.activity_tabs);

		adBanner = findViewById(R.id.adBanner);

		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new BannerAdListener(this));

		farmAnimalsTab = (ImageButton) findViewById(R.id.farmanimals);
		pianoTab = (ImageButton) findViewById(R.id.piano);
		fluteTab = (ImageButton) findViewById(R.id.flute);
		trumpetTab = (ImageButton) findViewById(R.id.trumpet);
		drumsTab = (ImageButton) findViewById(R.id.drums);

		TabHost tabHost = getTabHost();

		// Tab for FarmAnimals
		TabSpec farmAnimalsSpec = tabHost.newTabSpec("tab1");
		farmAnimalsSpec.setIndicator("", getResources().getDrawable(
				R.drawable.logo_farmanimals));

		Intent farmAnimalsIntent = new Intent(this, FarmAnimalsActivity.class);
		farmAnimalsSpec.setContent(farmAnimalsIntent);
		tabHost.addTab(farmAnimalsSpec);

		// Tab for Piano
		TabSpec pianoSpec = tabHost.newTabSpec("tab2");
		pianoSpec.setIndicator("",
				getResources().getDrawable(R.drawable.logo_piano));

		// Piano, flute and trumpet all launch PlayerActivity; the action string set here is what
		// PlayerActivity tests to choose its layout and sample.
		Intent pianoIntent = new Intent(this, PlayerActivity.class);
		pianoIntent.setAction("piano");
		pianoSpec.setContent(pianoIntent);
		tabHost.addTab(pianoSpec);

		// Tab for Flute
		TabSpec fluteSpec = tabHost.newTabSpec("tab3");
		fluteSpec.setIndicator("",
				getResources().getDrawable(R.drawable.logo_flute));

		Intent fluteIntent = new Intent(this, PlayerActivity.class);
		fluteIntent.setAction("flute");
		fluteSpec.setContent(fluteIntent);
		tabHost.addTab(fluteSpec);

		// Tab for Trumpet
		TabSpec trumpetSpec = tabHost.newTabSpec("tab4");
		trumpetSpec.setIndicator("",
				getResources().getDrawable(R.drawable.logo_trumpet));

		Intent trumpetIntent = new Intent(this, PlayerActivity.class);
		trumpetIntent.setAction("trumpet");
		trumpetSpec.setContent(trumpetIntent);
		tabHost.addTab(trumpetSpec);

		// Tab for Drums
		TabSpec drumsSpec = tabHost.newTabSpec("tab5");
		drumsSpec.setIndicator("",
				getResources().getDrawable(R.drawable.logo_drums));
		drumsSpec.setContent(new Intent(this, DrumsActivity.class));
		tabHost.addTab(drumsSpec);

		// Runs after all five tabs exist, because setCurrentTab indexes into the tabs added above.
		selectTab(R.id.farmanimals);

		// ---------- InApp-Billing ----------

		loadTank();

		// Create the helper with our context and the public key
		Log.d("PurchaseActivity", "Creating IAB helper.");
		// The helper is created after loadTank, so tankLevel already holds the saved value when
		// billing setup starts.
		iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

		// Enable debug logging.
		iabHelper.enableDebugLogging(true);

		// Start setup.
		Log.d("PurchaseActivity", "Starting setup.");
		iabHelper.startSetup(new SetupListener(this));
	}

	// Dispose of the helper when the activity is destroyed.
	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d("PurchaseActivity", "Destroying helper.");
		if (iabHelper != null) {
			iabHelper.dispose();
		}
		iabHelper = null;
	}

	// Hides the ad banner when ad-free, otherwise loads an ad.
	public void updateUi() {
		Log.d("TabsActivity", "updateUi: " + Boolean.toString(adFree));
		// GONE removes the whole banner container from layout, not just the ad. Otherwise a new ad
		// request is made on every call, including after each drive.
		if (adFree) {
			adBanner.setVisibility(View.GONE);
		} else {
			adView.loadAd(new AdRequest());
		}
	}

	// Enables or disables the "please wait" screen.
	void showWaitScreen(boolean show) {
		findViewById(R.id.screen_wait).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// Drive button clicked. Burn gas!
	public void onDriveButtonClicked(View arg0) {
		Log.d("PurchaseActivity", "Drive button clicked.");
		// Example: from the default tank of 2, two drives leave 0, and a third shows the
		// out-of-gas alert without saving.
		if (!infiniteGas && tankLevel <= 0) {
			showAlert("Oh, no! You are out of gas! Try buying some!");
		} else {
			// With infiniteGas the level is left as is, but it is still saved and the drive still
			// succeeds.
			if (!infiniteGas) {
				--tankLevel;
			}
			saveTank();
			showAlert("Vroooom, you drove a few miles.");
			updateUi();
			Log.d("PurchaseActivity", "Vrooom. Tank is now " + tankLevel);
		}
	}

	// Buy gas button clicked. Start the purchase flow for gas
	// (as long as they don't have infinite gas).
	public void onBuyGasButtonClicked(View arg0) {
		Log.d("PurchaseActivity", "Buy gas button clicked.");

		if (infiniteGas) {
			showError("No need! You're subscribed to infinite gas. Isn't that awesome?");
		} else if (tankLevel >= TANK_MAX) {
			showError("Your tank is full. Drive around a bit!");
		} else {
			// launch the gas purchase UI flow.
			showWaitScreen(true);
			Log.d("PurchaseActivity", "Launching purchase flow for gas.");

			String payload = "";
			// RC_REQUEST is the request code this launch uses; onActivityResult offers results to
			// iabHelper before the activity's own handling.
			iabHelper
					.launchPurchaseFlow(
							this,
							SKU_GAS, RC_REQUEST, purchaseListener,
							payload);
		}
	}

	// Upgrade button clicked; launch purchase flow for upgrade.
	public void onUpgradeAppButtonClicked(View arg0) {
		Log.d("PurchaseActivity", "Upgrade button clicked; launching purchase flow for upgrade.");
		showWaitScreen(true);

		String payload = "";
		iabHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
				purchaseListener, payload);
	}

	// Infinite gas button clicked. Start a subscription purchase request.
	public void onInfiniteGasButtonClicked(View arg0) {
		// Checked first, so devices without subscription support get an error and never see the
		// wait screen.
		if (!iabHelper.subscriptionsSupported()) {
			showError("Subscriptions not supported on your device yet. Sorry!");
			return;
		}

		showWaitScreen(true);
		String payload = "";
		Log.d("PurchaseActivity", "Launching purchase flow for infinite gas subscription.");
		// Passes "subs" as the item type, unlike the gas and premium launches, which use the
		// shorter overload.
		iabHelper.launchPurchaseFlow(this, SKU_INFINITE_GAS,
				"subs", RC_REQUEST, purchaseListener,
				payload);
	}

	// Shows a simple alert dialog.
	void showAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d("PurchaseActivity", "Showing alert dialog: " + message);
		bld.create().show();
	}

	void showError(String errorDescription) {
		Log.e("PurchaseActivity", "**** TrivialDrive Error: " + errorDescription);
		showAlert("Error: " + errorDescription);
	}

	// Save the gas tank level to SharedPreferences
	void saveTank() {
		// getPreferences gives a file private to this activity class, so only TabsActivity reads
		// this tank value; commit writes it before the log line runs.
		SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();
		spe.putInt("tank", tankLevel);
		spe.commit();
		Log.d("PurchaseActivity", "Saved data: tank = " + String.valueOf(tankLevel));
	}

	void loadTank() {
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		// 2 is the level used when nothing has been saved yet.
		tankLevel = sp.getInt("tank", 2);
		Log.d("PurchaseActivity", "Loaded data: tank = " + String.valueOf(tankLevel));
	}

	// Called when the inventory query finishes
	QueryInventoryFinishedListener inventoryListener = new InventoryListener(
			this);

	// Callback for when a purchase is finished
	PurchaseFinishedListener purchaseListener =
			new PurchaseListener(
					this);

	// Called when consumption is complete
	ConsumeFinishedListener consumeListener = new ConsumeListener(
			this);

	// Reads the purchase's payload; every purchase is accepted.
	boolean consumeItem(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	// Lets the billing helper handle the result first.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("PurchaseActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// When the helper claims the result, the base class never sees it; otherwise the result
		// falls through to the normal handling.
		if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d("PurchaseActivity", "onActivityResult handled by IABUtil.");
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Product ids passed to launchPurchaseFlow: gas by the buy handler, premium by the upgrade
	 * handler and infinite_gas by the subscription handler.
	 */
	public static final String SKU_GAS = "gas";
	public static final String SKU_PREMIUM = "premium";
	public static final String SKU_INFINITE_GAS = "infinite_gas";
	public static final int RC_REQUEST = 10001;
	/**
	 * The buy handler refuses to start a purchase at or above this level.
	 */
	static final int TANK_MAX = 4;

	/**
	 * Takes the tapped tab button and selects the tab whose button id matches; selectTab describes
	 * what happens with other ids.
	 */
	public void tabHandler(View view) {
		this.selectTab(view.getId());
	}
}
