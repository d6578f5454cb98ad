/*
 * Holds a user id, a code and a token string, with no behaviour.
 */
package com.tellevel.jdl.bean;

public class Token {
	public String userId;
	public String code;
	public String token;

}
