/*
 * Holds one shared constant: the app id used for WeChat.
 */
package com.tellevel.jdl.share;

/**
 * 微信appid（由微信分配）
 *
 */
public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
