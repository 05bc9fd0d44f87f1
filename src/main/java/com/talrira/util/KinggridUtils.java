package com.talrira.util;

/**
 * Settings of the Kinggrid office documents: the user name a document is opened under when the
 * page names none.
 */
public class KinggridUtils {
    public static final String PUBLIC_USER_NAME = "public";
}
