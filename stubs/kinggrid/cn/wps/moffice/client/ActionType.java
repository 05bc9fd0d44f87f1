// Stand-in for WPS Office's client API (cn.wps.moffice.client): the menu actions a host can hide.
package cn.wps.moffice.client;

public enum ActionType {
    AT_COPY, AT_CUT, AT_QUICK_CLOSE_REVISEMODE, AT_SHARE, AT_SAVEAS
}
