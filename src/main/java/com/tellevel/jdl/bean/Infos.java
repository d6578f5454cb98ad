/*
 * Response whose data wraps a single Info.
 */
package com.tellevel.jdl.bean;

public class Infos extends BaseModels{
	public InfoData data;

	public class InfoData {
		public Info info;
	}
}
