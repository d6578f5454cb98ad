/*
 * Comparison heading. The constructor sets isSubTitle to 0, so a new title is a sub-title until it
 * is changed.
 */
package com.tellevel.jdl.bean;

public class CompareCarTitle {
    public String title;
    public int isSubTitle;//是否是子标题  0 子标 1 默认标题

    public CompareCarTitle() {
        isSubTitle = 0;
    }
}
