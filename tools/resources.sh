#!/usr/bin/env bash
# Turns the unpacked AARs into what the build and Robolectric need:
#  - every AAR's classes.jar (and libs/*.jar) merged into target/aar-classes, the class path entry for them;
#  - their res/ rewritten so that Debian's aapt (v1) reads it, then aapt over src/main/res and all of them,
#    writing us.zoom.videomeetings.R, the same ids as us.zoom.androidlib.R and each library package's R,
#    and the resource APK that Robolectric loads;
#  - com/android/tools/test_config.properties, which points Robolectric at the manifest and that APK.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aar-classes" "$target/aar-res" "$target/generated-sources/r" "$target/no-sources" \
  "$target/robolectric-config/com/android/tools"

packages="us.zoom.androidlib"
res_args=()
for file in "$aars"/*.aar; do
  name="$(basename "$file" .aar)"
  aar="$aars/$name/"
  [ -d "$aar" ] || unzip -q -o "$file" -d "$aar"
  if [ ! -e "$target/aar-classes/.$name" ]; then
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && (cd "$target/aar-classes" && jar xf "$jar")
    done
    touch "$target/aar-classes/.$name"
  fi
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
  [ -n "$pkg" ] && packages="$packages:$pkg"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    out="$target/aar-res/$name"
    if [ ! -d "$out" ]; then
      cp -r "$aar/res" "$out.tmp"
      find "$out.tmp" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+name="android:#<attr name="android:#g' {} +
      find "$out.tmp" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      mv "$out.tmp" "$out"
    fi
    res_args+=(-S "$out")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=us.zoom.videomeetings
PROPS
