/*
 * STAND-IN for the SMS purchase SDK (a billing service that cannot be had here). It is not the
 * SDK: it only lets the game's code run. See README.
 */
package com.purchase.sms.client.ui;

/** Told the answer of a purchase: true paid, false not paid. */
public interface PurchaseListener {
	void setSoundEnabled(boolean enabled);
}
