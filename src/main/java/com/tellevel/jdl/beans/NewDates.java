/*
 * Wraps a single NewDate under data, with no other fields.
 */
package com.tellevel.jdl.beans;

public class NewDates {
	public NewDate data;
}
