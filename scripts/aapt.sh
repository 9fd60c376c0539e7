#!/usr/bin/env bash
# Links the app's resources with those of its AARs (Debian's aapt, installed here when missing),
# writes the R classes, puts each AAR's classes on the class path and tells Robolectric where the
# linked resource table is. Called by the build (pom.xml, generate-sources) with the target folder.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

app_package=com.belravel.nba.mobileapp
application_id=com.belravel.nfl.saints
# R classes that the code imports besides the manifest package's.
packages=(com.belravel.nfl.saints com.dranotix.amgr.sdk com.dranotix.amgr.sdk.v2 com.dranotix.presencesdk
          com.syrevel.vp360 com.dranotix.hologram com.dranotix.pres.sdk.v1 com.cueaudio.live)

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
for file in "$target"/aars/*.aar; do
  aar="${file%.aar}"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

manifest="$target/AndroidManifest.xml"
sed "s/package=\"$app_package\"/package=\"$application_id\"/" "$base/src/main/AndroidManifest.xml" > "$manifest"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" --rename-manifest-package "$application_id" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$target/assets" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=$app_package
PROPS
