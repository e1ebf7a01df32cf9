package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the in-app billing library, whose store can't be reached here. It answers as a
 * store where nothing was bought: owned purchases load at once and are none, a purchase can't be
 * completed and is reported as a billing error, and activity results are not its own. Only a
 * test's own call to {@link #purchaseMadeByTest(String)} marks a product as bought.
 */
public class BillingProcessor {
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	private final IBillingHandler handler;
	private final Set<String> owned = new HashSet<>();

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		this.handler = handler;
	}

	public boolean loadOwnedPurchasesFromGoogle() {
		return true;
	}

	public boolean isPurchased(String productId) {
		return owned.contains(productId);
	}

	public boolean purchase(Activity activity, String productId) {
		handler.onBillingError(BILLING_RESPONSE_RESULT_ERROR, new IllegalStateException("the store can't be reached"));
		return false;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void release() {
	}

	/** For tests only: the store reports that the product was bought. */
	public void purchaseMadeByTest(String productId) {
		owned.add(productId);
		handler.onProductPurchased(productId, new TransactionDetails(productId));
	}
}
