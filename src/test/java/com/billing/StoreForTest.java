/*
 * Sits in package com.billing so it can reach IabHelper's package-private static state and the
 * package-private Purchase constructor.
 */
package com.billing;

// What a test's own call sets in the billing stand-in: products owned, and purchases that pay.
public class StoreForTest {
	public static void own(String sku) {
		IabHelper.inventory.purchases.put(sku, new Purchase(sku, ""));
	}

	public static void pay() {
		IabHelper.pays = true;
	}

	/**
	 * That state is static and outlives each test, so TabsActivityTest calls this after every one.
	 */
	public static void reset() {
		IabHelper.inventory.purchases.clear();
		IabHelper.pays = false;
	}
}
