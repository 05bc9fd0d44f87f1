package com.talrira.im.model;

import java.io.Serializable;

/**
 * The base of the app's own models, which are kept as JSON in preferences and passed in intents.
 */
public class BaseModel implements Serializable {
}
