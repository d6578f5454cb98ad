/*
 * Pairs a message string with a list of Address records.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class Addresss {
	public String message;
	public List<Address> data;
}
