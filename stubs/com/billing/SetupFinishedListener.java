// Stand-in for the billing helper's callback.
package com.billing;

public interface SetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
