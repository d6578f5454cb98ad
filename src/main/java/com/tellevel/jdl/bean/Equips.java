/*
 * Response whose data wraps a list of Equip items.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Equips extends BaseModels{
	public EquipData data;

	public class EquipData {
		public List<Equip> list;
	}
}
