package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the in-app billing library, whose store can't be reached here. It answers as a
 * store where nothing was bought: owned purchases load at once and are none, and a purchase opens
 * the store's purchase screen for a result, which comes back unpaid and is reported as a billing
 * error. Only a test's own call to {@link #purchaseMadeByTest(String)} marks a product as bought.
 */
public class BillingProcessor {
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/** The store app, whose purchase screen a purchase opens. */
	public static final String STORE_PACKAGE = "com.android.vending";
	private static final int PURCHASE_REQUEST_CODE = 2061;

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	private final IBillingHandler handler;
	private final Set<String> owned = new HashSet<>();

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		// The context and license key are ignored, and onBillingInitialized is never called,
		// unlike the library, which calls it once bound to the store.
		this.handler = handler;
	}

	public boolean loadOwnedPurchasesFromGoogle() {
		return true;
	}

	public boolean isPurchased(String productId) {
		return owned.contains(productId);
	}

	public boolean purchase(Activity activity, String productId) {
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW).setPackage(STORE_PACKAGE)
				.putExtra("productId", productId), PURCHASE_REQUEST_CODE);
		return true;
	}

	/** Takes the result of the store's purchase screen only: the store answers unpaid. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_REQUEST_CODE) {
			return false;
		}
		handler.onBillingError(BILLING_RESPONSE_RESULT_ERROR, new IllegalStateException("nothing was paid"));
		return true;
	}

	public void release() {
	}

	/** For tests only: the store reports that the product was bought. */
	public void purchaseMadeByTest(String productId) {
		owned.add(productId);
		handler.onProductPurchased(productId, new TransactionDetails(productId));
	}
}
