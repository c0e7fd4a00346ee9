package com.sdk.pk98.domain;

/** Called when the user opens the user agreement on the register page. */
public interface OnAgreementClickListener {
	void onAgreementClick();
}
