/*
 * Response with code, message and an Attends body holding subject and message.
 */
package com.tellevel.jdl.bean;

public class AttendData {
	public Attends data;
	public String code;
	public String message;

	public class Attends {
		public String subject;
		public String message;
	}
}
