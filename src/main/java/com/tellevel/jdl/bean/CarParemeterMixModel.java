/*
 * Flattened parameter row that pairs a group name with one KeyValue entry.
 */
package com.tellevel.jdl.bean;

public class CarParemeterMixModel {
    public String name;
    public KeyValue keyValue;
    public int hasName = 1; //1 有name, 0 无  默认为1
}
