/*
 * One named and labelled group of KeyValue pairs.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class CarTypeData {
    public String name;
    public String label;
    public List<KeyValue> value;
}
