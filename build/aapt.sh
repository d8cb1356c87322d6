#!/usr/bin/env bash
# Unpacks the support library AARs, puts their classes in target/classes, runs Debian's aapt over
# the app's and the AARs' resources (R.java for the app and every library package, plus the
# resource file) and tells Robolectric where the manifest and resources are.
set -euo pipefail
T=$1
P=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S "$P/src/main/res")
pkgs=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  # androidx.test comes with Robolectric: its classes go on the tests' runtime classpath only.
  case "$a" in */androidx.test.*) out="$T/test-libs" ;; *) out="$T/classes" ;; esac
  if [ ! -d "$d" ]; then
    mkdir -p "$d" "$out"
    (cd "$d" && jar xf "$a")
    [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
  fi
  [ "$out" = "$T/classes" ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf "$T/classes/META-INF"
aapt package -f -m --auto-add-overlay -M "$P/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$P/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.telvivia.iptv.v2
PROPS
