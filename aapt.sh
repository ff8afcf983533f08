#!/bin/bash
# aapt.sh <target-dir> <framework-res.apk>
# Unpacks target/aars/*.aar (classes -> target/classes) and target/test-aars/*.aar (classes ->
# target/test-classes), then runs aapt once: R.java for the app and every aar that has resources,
# and the binary resource apk target/resources.ap_ (with the assets) that Robolectric reads.
set -euo pipefail
T=$1; FW=$2; B=$(cd "$(dirname "$0")" && pwd)
S=(-S "$B/src/main/res"); P=()            # app res first = highest priority
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  out="$T/classes"; [[ $aar == "$T/test-aars/"* ]] && out="$T/test-classes"
  unzip -qo "$d/classes.jar" -d "$out" && rm -rf "$out/META-INF"
  [[ $out == "$T/classes" && -n "$(ls -A "$d/res" 2>/dev/null)" ]] || continue
  S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
X=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  "${S[@]}" -A "$B/src/main/assets" --extra-packages "$X" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the manifest's <permission> makes aapt write a Manifest.java; the app has its own in src
rm -f "$T/generated-sources/r/com/cymenix/man/android/bluewater/Manifest.java"
