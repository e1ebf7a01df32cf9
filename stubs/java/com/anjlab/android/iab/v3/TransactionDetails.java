package com.anjlab.android.iab.v3;

/**
 * Stand-in for the in-app billing library: the details of a purchase, as the billing stand-in
 * reports it.
 */
public class TransactionDetails {
	public final String productId;

	public TransactionDetails(String productId) {
		this.productId = productId;
	}
}
