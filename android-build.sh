#!/bin/bash
# Part of the Maven build (pom.xml runs it before compiling): unpacks the AAR dependencies that Maven
# copied to target/aar, puts their classes on the class paths (target/classes), and has Debian's aapt
# make the library R classes and target/resources.apk (the app's resources, which Robolectric loads).
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/generated-sources/r
res=() packages=()
for aar in $t/aar/*.aar; do
  dir=$t/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # aapt v1 reads ids only as <item type="id">, and API 29's framework has no android:lStar
    find "$dir" -path '*/res/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g; /name="android:lStar"/d' {} +
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
  # preference's resources need appcompat's, and the app reads none of them
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && [[ $dir != */preference-* ]]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $t/generated-sources/r -F $t/resources.apk \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
# The app's own R is src/main/java/com/zaldarex/R.java; res/values/public.xml keeps its ids
rm -f $t/generated-sources/r/com/zaldarex/R.java
# Robolectric finds the manifest and the resource APK through this file on the test class path
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zaldarex\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
