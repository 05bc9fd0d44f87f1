#!/usr/bin/env bash
# Fetches from npm at build time, never committed (npm's cache serves later builds offline):
# the Cordova Android 3.7.2 framework sources (the pre-4.0 API the web container uses) and the
# Android part of cordova-plugin-image-picker 1.1.3 (com.synconset.MultiImageChooserActivity),
# unpacked under <target>/cordova/src (a source root of the Maven build) and <target>/cordova/res
# (given to aapt by build/android.sh), and the framework's cordova.js under
# <target>/cordova/assets/cordovaJsDemo/cordovaSdk/android (packed with the app's assets).
# Usage: build/cordova.sh <target dir>
set -euo pipefail
target=$1
out=$target/cordova
[ -f "$out/src/com/synconset/MultiImageChooserActivity.java" ] && [ -f "$out/assets/cordovaJsDemo/cordovaSdk/android/cordova.js" ] && exit 0
mkdir -p "$out/pack"
(cd "$out/pack" && npm pack --prefer-offline --silent cordova-android@3.7.2 cordova-plugin-image-picker@1.1.3 >/dev/null)
rm -rf "$out/src" "$out/res" "$out/picker" "$out/assets"; mkdir -p "$out/src/com/synconset" "$out/picker"
tar xzf "$out/pack/cordova-android-3.7.2.tgz" -C "$out/src" --strip-components=3 package/framework/src
tar xzf "$out/pack/cordova-plugin-image-picker-1.1.3.tgz" -C "$out/picker" --strip-components=3 package/src/android
mkdir -p "$out/assets/cordovaJsDemo/cordovaSdk/android"
tar xzf "$out/pack/cordova-android-3.7.2.tgz" -O package/framework/assets/www/cordova.js > "$out/assets/cordovaJsDemo/cordovaSdk/android/cordova.js"
cp "$out"/picker/Library/src/*.java "$out"/picker/com/synconset/ImagePicker/*.java "$out/src/com/synconset/"
cp -r "$out/picker/Library/res" "$out/res"
# Java 17 reads LinkedHashMap.Entry as LinkedHashMap's own package-private class: the plugin means Map.Entry
sed -i 's/LinkedHashMap\.Entry</java.util.Map.Entry</' "$out/src/com/synconset/ImageFetcher.java"
