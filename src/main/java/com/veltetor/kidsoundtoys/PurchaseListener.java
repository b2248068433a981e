/*
 * Completes a purchase flow for TabsActivity. Failures, and purchases that activity.consumeItem
 * rejects, show an error and close the wait screen, while accepted purchases are applied by sku. A
 * gas purchase is passed to iabHelper.consume, which leaves the alert, UI refresh and wait screen
 * to ConsumeListener; premium and infinite_gas set their flags and finish here.
 */
package com.veltetor.kidsoundtoys;

import android.util.Log;

import com.billing.BillingResult;
import com.billing.Purchase;
import com.billing.PurchaseFinishedListener;

class PurchaseListener implements PurchaseFinishedListener {
	final TabsActivity activity;
	PurchaseListener(TabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
	    Log.d("PurchaseActivity", "Purchase finished: " + result + ", purchase: " + purchase);
	    if (result.isFailure()) {
            // A response of -1005 closes the wait screen without showing an error message.
            if (-1005 != result.getResponse()) {
                activity.showError("Error purchasing: " + result);
            }
            activity.showWaitScreen(false);
            return;
	    }
    
	    if (!activity.consumeItem(purchase)) {
	    	activity.showError("Error purchasing. Authenticity verification failed.");
	        activity.showWaitScreen(false);
	        return;
	    }
	
	
	    Log.d("PurchaseActivity", "Purchase successful.");
	
	    if (purchase.getSku().equals("gas")) {
	        // bought 1/4 tank of gas. So consume it.
	        Log.d("PurchaseActivity", "Purchase is gas. Starting gas consumption.");
			activity.iabHelper.consume(purchase, activity.consumeListener);
	    }
	    else if (purchase.getSku().equals("premium")) {
	        // bought the premium upgrade!
	        Log.d("PurchaseActivity", "Purchase is premium upgrade. Congratulating user.");
	        activity.showAlert("Thank you for upgrading to premium!");
	        activity.adFree = true;
	        activity.updateUi();
			activity.showWaitScreen(false);
	    }
	    else if (purchase.getSku().equals("infinite_gas")) {
	        // bought the infinite gas subscription
	        Log.d("PurchaseActivity", "Infinite gas subscription purchased.");
	        activity.showAlert("Thank you for subscribing to infinite gas!");
	        activity.infiniteGas = true;
	        // Infinite gas also fills the tank to its maximum of 4, as InventoryListener does on
	        // startup.
	        activity.tankLevel = 4;
	        activity.updateUi();
			activity.showWaitScreen(false);
	    }
	}
}
