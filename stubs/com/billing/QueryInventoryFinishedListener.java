// Stand-in for the billing helper's callback.
package com.billing;

public interface QueryInventoryFinishedListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
