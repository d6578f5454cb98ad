/*
 * Serializable equipment item whose id, name, price, oprice and recomstar are all strings.
 */
package com.tellevel.jdl.bean;

import java.io.Serializable;

public class Equip implements Serializable {
	public String id;
	public String thumb;
	public String name;
	public String price;
	public String oprice;
	public String recomstar;
}
