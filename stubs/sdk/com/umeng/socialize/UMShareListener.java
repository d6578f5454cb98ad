/*
 * Stand-in for umeng share (com.umeng.socialize), which no registry serves: the share listener.
 * onStart has an empty default, since some of the app's listeners lack it.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
	default void onStart(SHARE_MEDIA platform) {
	}

	void onResult(SHARE_MEDIA platform);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
