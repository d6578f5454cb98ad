/*
 * One-method callback interface whose implementers receive a SwipeMenu to configure.
 */
package com.tellevel.jdl.swipe;

/**
 * 功能：滑动菜单管理器
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
