#!/usr/bin/env bash
# Fetches the Cordova Android 3.7.2 framework sources (the pre-4.0 API the web container uses)
# from npm at build time and unpacks them under <target>/cordova/src; the Maven build adds that as
# a source root. Nothing of it is committed. npm's cache serves later builds offline.
# Usage: build/cordova.sh <target dir>
set -euo pipefail
target=$1
out=$target/cordova
[ -f "$out/src/org/apache/cordova/CordovaWebView.java" ] && exit 0
mkdir -p "$out/pack"
(cd "$out/pack" && npm pack --prefer-offline --silent cordova-android@3.7.2 >/dev/null)
rm -rf "$out/src"; mkdir -p "$out/src"
tar xzf "$out/pack/cordova-android-3.7.2.tgz" -C "$out/src" --strip-components=3 package/framework/src
