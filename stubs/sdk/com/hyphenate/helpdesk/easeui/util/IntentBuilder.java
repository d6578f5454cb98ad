/*
 * Stand-in for the Hyphenate help desk UI (com.hyphenate.helpdesk.easeui), which no registry
 * serves. There is no chat screen here: the Intent built is Android's standard instant-message
 * Intent (ACTION_SENDTO to imto://hyphenate/<service IM number>), which the app can start and an
 * installed messaging app may answer.
 */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentBuilder {
	private String serviceIMNumber;

	public IntentBuilder(Context context) {
	}

	public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
		this.serviceIMNumber = serviceIMNumber;
		return this;
	}

	public Intent build() {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("imto://hyphenate/" + serviceIMNumber));
	}
}
