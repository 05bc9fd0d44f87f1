package com.talrira.sso;

/**
 * What the single sign-on layer asks the host app for. The app installs one at start-up; the
 * members are optional, so an empty provider signs nothing in.
 */
public interface MySSOProvider {
}
