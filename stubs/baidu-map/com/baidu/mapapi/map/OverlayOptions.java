// Stand-in for the Baidu map SDK's OverlayOptions, the base of the options that describe one
// item on a map layer.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
