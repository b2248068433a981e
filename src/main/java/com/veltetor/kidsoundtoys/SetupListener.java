package com.veltetor.kidsoundtoys;

import android.util.Log;

import com.billing.BillingResult;
import com.billing.SetupFinishedListener;

class SetupListener implements SetupFinishedListener {
	final TabsActivity activity;
	SetupListener(TabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		Log.d("PurchaseActivity", "Setup finished.");

		// On failure no inventory is queried, so the purchase flags keep their current values.
		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
            activity.showError("Problem setting up in-app billing: " + result);
            return;
        }

		// IAB is fully set up. Now, let's get an inventory of stuff we own.
		Log.d("PurchaseActivity", "Setup successful. Querying inventory.");
		// Queried only after setup succeeds. InventoryListener takes over from here.
		activity.iabHelper.queryInventory(activity.inventoryListener);
    }
}
