/*
 * Handles the result of the inventory query that SetupListener starts. It sets the activity's
 * adFree and infiniteGas flags from the owned premium and infinite_gas purchases and fills the
 * tank when infinite gas is owned. It then either hands an owned gas purchase to iabHelper.consume
 * or ends the startup flow here.
 */
package com.veltetor.kidsoundtoys;

import android.util.Log;

import com.billing.BillingResult;
import com.billing.Inventory;
import com.billing.Purchase;
import com.billing.QueryInventoryFinishedListener;

class InventoryListener implements QueryInventoryFinishedListener {
	final TabsActivity activity;
	InventoryListener(TabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        Log.d("PurchaseActivity", "Query inventory finished.");
        // On failure only the error is shown, and adFree, infiniteGas and tankLevel keep their
        // earlier values.
        if (result.isFailure()) {
        	activity.showError("Failed to query inventory: " + result);
            return;
        } 
        
        Log.d("PurchaseActivity", "Query inventory was successful.");
         
        Purchase premiumPurchase = inventory.getPurchase("premium");
        // The flag is true only when the purchase exists and activity.consumeItem accepts it; a
        // null purchase short-circuits, so consumeItem is never given null.
        activity.adFree = premiumPurchase != null && activity.consumeItem(premiumPurchase);
        Log.d("PurchaseActivity", "User is " + (activity.adFree ? "PREMIUM" : "NOT PREMIUM"));
         
        Purchase infiniteGasPurchase = inventory.getPurchase("infinite_gas");
        activity.infiniteGas = infiniteGasPurchase != null && activity.consumeItem(infiniteGasPurchase);
        Log.d("PurchaseActivity", "User " + (activity.infiniteGas ? "HAS" : "DOES NOT HAVE") + " infinite gas subscription.");
         
        if (activity.infiniteGas) {
			activity.tankLevel = 4;
        }

    	// Check for gas delivery -- if we own gas, we should fill up the tank immediately
        Purchase gasPurchase = inventory.getPurchase("gas");
        // The gas path skips the UI refresh here because ConsumeListener.onConsumeFinished calls
        // updateUi and showWaitScreen(false) once consumption ends.
        if (gasPurchase != null && activity.consumeItem(gasPurchase)) {
            Log.d("PurchaseActivity", "We have gas. Consuming it.");
        	activity.iabHelper.consume(inventory.getPurchase("gas"), activity.consumeListener);
        } else
		{
    			activity.updateUi();
				activity.showWaitScreen(false);
                Log.d("PurchaseActivity", "Initial inventory query finished; enabling main UI.");
		}
	 }
}
