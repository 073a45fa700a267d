#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): unpacks the AARs that Maven copied to
# target/aars/, puts their classes into target/classes, and runs Debian's aapt over src/main/res and
# the AARs' res/ to make com.norneto.schools.R, the libraries' R classes and, per app, the
# resource APK that Robolectric loads (test-classes/apps/<app>.properties point at them).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/test-classes/apps"
res=(-S "$base/src/main/res")
packages=()
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}/
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar" && rm -rf META-INF)
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

# One resource APK and manifest per app (target/apps/<app>/); R.java (the same ids for all) comes
# from the first. The parent app's manifest is the source; the others get their own package and launcher.
apps="parent:com.norneto.schools:com.norneto.schools.parent.SplashScreenActivity
schooluser:com.norneto.schools.schooluser:com.norneto.schools.schooluser.SplashScreenActivity
transport:com.norneto.schools.transport:com.norneto.schools.transport.LoginGenericActivity"
r=(-J "$target/generated-sources/r")
while IFS=: read -r app package launcher; do
  dir=$target/apps/$app
  mkdir -p "$dir"
  sed -e "s/package=\"com.norneto.schools\"/package=\"$package\"/" \
      -e "s/android:authorities=\"com.norneto.schools.fileprovider\"/android:authorities=\"$package.fileprovider\"/" \
      -e "s/android:targetActivity=\"[^\"]*\"/android:targetActivity=\"$launcher\"/" \
      "$base/src/main/AndroidManifest.xml" > "$dir/AndroidManifest.xml"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$dir/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$framework" \
    "${r[@]}" --custom-package com.norneto.schools --extra-packages "$extra" -F "$dir/resources.ap_"
  r=()
  cat > "$target/test-classes/apps/$app.properties" <<PROPS
android_resource_apk=$dir/resources.ap_
android_merged_manifest=$dir/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.norneto.schools
PROPS
done <<< "$apps"
# The parent app is Robolectric's default.
cp "$target/test-classes/apps/parent.properties" "$target/test-classes/com/android/tools/test_config.properties"
