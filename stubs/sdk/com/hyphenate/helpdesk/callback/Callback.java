/*
 * Stand-in for the Hyphenate help desk SDK (com.hyphenate.helpdesk), which no registry serves: the
 * answer to ChatClient's calls.
 */
package com.hyphenate.helpdesk.callback;

public interface Callback {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
