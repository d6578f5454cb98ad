package com.tellevel.jdl.swipe;

/**
 * 功能：滑动菜单（SwipeMenuCreator 创建菜单时传入；树中没有调用者，故不含成员）
 */
public class SwipeMenu {
}
