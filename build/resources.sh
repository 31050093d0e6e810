#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths and runs Debian's aapt once,
# making R for the manifest package, for each AAR's package and for every R package the code imports,
# and the resource package and config that Robolectric reads.  Usage: resources.sh [build-dir]
set -euo pipefail
cd "$(dirname "$0")/.."
t=$(realpath -m "${1:-target}")
aars=$(realpath -m "${AARS:-$t/aars}")
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-aar-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res_args=()
packages="com.torlaren.minhang:com.torlaren.minhang.codes:com.torlaren.fradio"
for kind in app test; do
  for aar in "$aars"/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d="$t/aar-x/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    out="$t/classes"; [ "$kind" = test ] && out="$t/test-aar-classes"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    if [ "$kind" = app ]; then
      [ -d "$d/res" ] && res_args+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && [ -d "$d/res" ] && packages="$packages:$pkg"
    fi
  done
done
# The assets: the app's own and the pinyin table unpacked from pinyin4j.
mkdir -p "$t/assets"
cp -r src/main/assets/. "$t/assets/"
res_args+=(-A "$t/assets")
manifest=$(realpath "${MANIFEST:-src/main/AndroidManifest.xml}")
aapt package -f -m --auto-add-overlay -M "$manifest" -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$packages" -F "$t/resources.ap_"
# The AIDL interfaces (parcelable declarations aside) become Java beside R.
mapfile -t aidls < <(grep -lE '^\s*interface ' $(find src/main/aidl -name '*.aidl' 2>/dev/null) /dev/null 2>/dev/null)
[ ${#aidls[@]} -gt 0 ] && aidl --lang=java -Isrc/main/aidl -o "$t/generated-sources/r" "${aidls[@]}"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$t/resources.ap_
android_custom_package=com.torlaren.minhang.jia
PROPS
