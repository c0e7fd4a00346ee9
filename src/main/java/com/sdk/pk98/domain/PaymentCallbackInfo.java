/*
 * Amount and message passed to OnPaymentListener.paymentSuccess.
 */
package com.sdk.pk98.domain;

public class PaymentCallbackInfo {
	public double money;
	public String msg;
}
