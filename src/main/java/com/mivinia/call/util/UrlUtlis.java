package com.mivinia.call.util;

/**
 * Base URL of the contact API, set by the host app at start-up (used in log lines).
 */
public class UrlUtlis {
    public static String BASE_CONTACT_URL = "";
}
