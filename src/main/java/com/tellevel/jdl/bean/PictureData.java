/*
 * Groups four picture categories. Each is a static nested class that pairs an int count with a
 * list of image strings, and each can be built without a PictureData instance. The four share one
 * shape but are distinct types.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class PictureData {
	public WaiGuan waiguan;

	public GaiZhuang gaizhuang;

	public XiJie xijie;

	public DongTai dongtai;

	public static class WaiGuan {
		public int count;
		public List<String> data;
	}

	public static class GaiZhuang {
		public int count;
		public List<String> data;
	}

	public static class XiJie {
		public int count;
		public List<String> data;
	}

	public static class DongTai {
		public int count;
		public List<String> data;
	}
}
