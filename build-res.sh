#!/bin/bash
# Unpacks the AAR/apklib dependencies and runs Debian's aapt to make R and resources.ap_ (called by the pom at generate-sources).
set -e
T="$1"; B="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/unpacked"
RES=(-S "$B/src/main/res"); PKGS="com.torrovan.sam"
for f in "$T"/aar/*.aar; do
  d="$T/unpacked/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
for f in "$T"/aar/*.apklib; do
  d="$T/apklib"
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$f" -d "$d"
    # Its IcsLinearLayout hides a method that newer LinearLayouts declare protected: widen it so it compiles.
    sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' "$d/src/com/viewpagerindicator/IcsLinearLayout.java"
  fi
  RES+=(-S "$d/res"); PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
{ echo "android_merged_manifest=$B/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$T/resources.ap_"
  echo "android_custom_package=com.torrovan.taxiapp"
  [ -d "$B/src/main/assets" ] && echo "android_merged_assets=$B/src/main/assets"; true
} > "$T/test-classes/com/android/tools/test_config.properties"
