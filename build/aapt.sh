#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied into target/aars: unpacks them,
# puts each AAR's classes on the class path (target/classes), links the app's resources with
# theirs into R classes (app package and each AAR's package) and into the resource package that
# Robolectric loads, and writes the test_config.properties that points Robolectric at it.
set -euo pipefail
root=$(pwd)
t=$root/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
pkgs=()
for aar in "$t"/aars/*.aar; do
  d=${aar%.aar}/
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$t/classes" && unzip -qo "$jar"); fi
  done
  # androidx.core is there for its classes (firebase-common's); its resources repeat support-compat's.
  if [ -d "$d"res ] && [[ $aar != */androidx.core.* ]]; then res+=(-S "$d"res); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.calm.relaxing.meditationmusicpro
PROPS
