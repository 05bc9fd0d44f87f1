// Stand-in for the Baidu navigation SDK's RouteGuideKind: the turn a route guide point asks for.
// The navigation engine names a kind by its position in this list.
package com.baidu.mapapi.bikenavi.model;

public enum RouteGuideKind {
    NONE, Front, RightFront, Right, RightBack, Back, LeftBack, Left, LeftFront
}
