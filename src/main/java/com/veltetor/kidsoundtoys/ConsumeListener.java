package com.veltetor.kidsoundtoys;

import android.util.Log;

import com.billing.BillingResult;
import com.billing.ConsumeFinishedListener;
import com.billing.Purchase;

class ConsumeListener implements ConsumeFinishedListener {
	final TabsActivity activity;
	ConsumeListener(TabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, BillingResult result) {
		Log.d("PurchaseActivity", "Consumption finished. Purchase: " + purchase + ", result: " + result);
	    
		// We know this is the "gas" sku because it's the only one we consume, so we don't check which sku was consumed. If you have more than one sku, you probably should check...

	    if (result.isSuccess()) {
	    	// successfully consumed, so we apply the effects of the item in our game world's logic, which in our case means filling the gas tank a bit
	        Log.d("PurchaseActivity", "Consumption successful. Provisioning.");
			// Capped at 4 quarters: 3 becomes 4, and 4 stays 4.
			activity.tankLevel = activity.tankLevel == 4 ? 4 : activity.tankLevel + 1;
			// Persisted before the alert, so the new level survives even if the alert is never
			// seen.
			activity.saveTank();
	        activity.showAlert("You filled 1/4 tank. Your tank is now " + String.valueOf(activity.tankLevel) + "/4 full!");
	    }
	    else {
	    	activity.showError("Error while consuming: " + result);
	    }
	    
	    // The UI refreshes and the wait screen hides on success and on failure alike.
	    activity.updateUi();
		activity.showWaitScreen(false);
	    Log.d("PurchaseActivity", "End consumption flow.");
    }
}
