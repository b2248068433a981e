// Stand-in for the in-app billing helper. There is no store here, so it answers unpaid: setup
// succeeds, the inventory holds only what a test's own call put there, and a purchase fails
// unless a test's own call set it to pay. Only the tests' com.billing.StoreForTest sets either.
// Every flow ends at once.
package com.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	static final int OK = 0;
	static final int BILLING_UNAVAILABLE = 3;

	static final Inventory inventory = new Inventory();
	static boolean pays = false;

	/**
	 * Both arguments are ignored, whereas the real helper keeps the context and the public key for
	 * setup and purchase verification.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(OK, "Setup successful."));
	}

	public void queryInventory(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new BillingResult(OK, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(activity, sku, "inapp", requestCode, listener, extraData);
	}

	public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
			PurchaseFinishedListener listener, String extraData) {
		if (!pays) {
			listener.onPurchaseFinished(new BillingResult(BILLING_UNAVAILABLE, "No store to pay in."), null);
			return;
		}
		Purchase purchase = new Purchase(sku, extraData);
		inventory.purchases.put(sku, purchase);
		listener.onPurchaseFinished(new BillingResult(OK, "Success."), purchase);
	}

	public void consume(Purchase purchase, ConsumeFinishedListener listener) {
		inventory.purchases.remove(purchase.getSku());
		listener.onConsumeFinished(purchase, new BillingResult(OK, "Consumed " + purchase.getSku() + "."));
	}

	public boolean subscriptionsSupported() {
		// Always true, whereas the real helper reports what the billing service said during setup.
		return true;
	}

	// Its flows end at once, so no activity result ever comes back for it.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Does nothing, whereas the real helper unbinds from the billing service here.
	 */
	public void dispose() {
	}
}
