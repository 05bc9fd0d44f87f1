package com.mivinia.call.net;

import java.io.Serializable;

/**
 * The base of the results that ResponseListener parses with fastjson.
 */
public class BaseResultBean implements Serializable {
}
