package com.sdk.pk98.domain;

/** The game's payment callback, set as ChargeActivity.paymentListener. */
public interface OnPaymentListener {
	void paymentSuccess(PaymentCallbackInfo info);

	void paymentError(PaymentErrorMsg msg);
}
