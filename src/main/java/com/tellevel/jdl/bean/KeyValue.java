/*
 * Generic name and value string pair used by the parameter and type groups.
 */
package com.tellevel.jdl.bean;

public class KeyValue {
    public String name; //key
    public String value;// value
}
