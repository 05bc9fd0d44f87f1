// Stand-in for WPS Office's client API (cn.wps.moffice.client): the views a host can hide.
package cn.wps.moffice.client;

public enum ViewType {
    VT_FILE_SHARE, VT_FILE_SAVEAS, VT_MENU_FILE
}
