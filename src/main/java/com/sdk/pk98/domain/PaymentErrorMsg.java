/*
 * Error code, message and amount passed to OnPaymentListener.paymentError.
 */
package com.sdk.pk98.domain;

public class PaymentErrorMsg {
	public int code;
	public String msg;
	public double money;
}
