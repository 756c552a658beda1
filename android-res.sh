#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (cwd = ${basedir}).
# 1. unpacks every AAR copied to target/aars by maven-dependency-plugin,
#    extracts its classes.jar (+ libs/*.jar) into target/classes (=> compile + test class path)
#    and gathers its assets (threetenabp's time-zone data) into target/assets;
# 2. runs Debian's aapt (v1): R.java for the app + every library that has resources,
#    and the compiled resource apk target/resources.ap_ for Robolectric;
# 3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
T=target AARS=target/aars X=target/aar GEN=target/generated-sources/r ASSETS=target/assets
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$GEN" "$ASSETS"; mkdir -p "$X" "$GEN" "$ASSETS" target/classes target/test-classes/com/android/tools

res=() pkgs=()
for aar in "$AARS"/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d target/classes
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# App res first (highest priority), then the libraries' res as overlays.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$GEN" -F "$T/resources.ap_"

# Robolectric 4.18.1 reads only these three keys.
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
