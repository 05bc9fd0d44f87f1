#!/usr/bin/env bash
# Android steps of the Maven build (called by antrun in generate-sources):
# expands the AARs that dependency:copy-dependencies left in target/aars (main) and
# target/aars-test (test only) onto the class paths, runs aapt over the app's and the
# AARs' resources to write R and target/resources.ap_, and tells Robolectric where that is.
# Usage: build/android.sh <target dir> <extra R packages, colon-separated> [manifest] [res] [assets]
set -euo pipefail
target=$1; extra=$2
manifest=${3:-src/main/AndroidManifest.xml}; res=${4:-src/main/res}; assets=${5:-src/main/assets}
framework=/usr/share/android-framework-res/framework-res.apk

expand() { # aar, classes dir
  local name; name=$(basename "$1" .aar)
  local dir=$target/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
  fi
  mkdir -p "$2"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

resargs=(); packages=$extra
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  expand "$aar" "$target/classes"
  dir=$target/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages=$packages:$pkg
  fi
done
for aar in "$target"/aars-test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$target/aars/$(basename "$aar")" ] || expand "$aar" "$target/test-classes"
done

[ -d "$target/cordova/res" ] && resargs+=(-S "$target/cordova/res")
gen=$target/generated-sources/r
mkdir -p "$gen"
# the app's assets and the ones build/cordova.sh fetched, packed as one folder
merged=$target/assets; rm -rf "$merged"; mkdir -p "$merged"
[ -d "$assets" ] && cp -r "$assets"/. "$merged"/
[ -d "$target/cordova/assets" ] && cp -r "$target/cordova/assets"/. "$merged"/
assetargs=(); [ -n "$(ls -A "$merged")" ] && assetargs=(-A "$merged")
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$res" "${resargs[@]}" "${assetargs[@]}" \
  -I "$framework" --extra-packages "${packages#:}" -J "$gen" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
echo "android_resource_apk=$(cd "$target" && pwd)/resources.ap_" > "$config/test_config.properties"
