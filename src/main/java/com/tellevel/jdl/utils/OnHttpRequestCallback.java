/*
 * Receives GsonRequest's start signal, parsed result and failure message.
 */
package com.tellevel.jdl.utils;

public interface OnHttpRequestCallback<T> {
	/**
	 * 开始请求
	 */
	public void onStart();
	/**
	 * 请求成功
	 */
	public void onSucceed(T  Object);
	/**
	 * 请求失败
	 */
	public void onFail(String text);
}
