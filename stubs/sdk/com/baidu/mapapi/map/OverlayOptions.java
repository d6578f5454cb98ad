/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:  what is to be put
 * on the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
