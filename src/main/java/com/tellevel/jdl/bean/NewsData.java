package com.tellevel.jdl.bean;

/**
 * One row of the news list: either a normal item or a recommended model, whichever is set.
 */
public class NewsData {
	public Normal normal;
	public Recommodel recommodel;

	public void setNormal(Normal normal) {
		this.normal = normal;
	}

	public void setRecommodel(Recommodel recommodel) {
		this.recommodel = recommodel;
	}
}
