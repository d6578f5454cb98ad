/*
 * One name and value pair inside a car comparison config group.
 */
package com.tellevel.jdl.bean;

public class CompareCarBasicModel {
    public String name;
    public String value;
}
