#!/usr/bin/env bash
# Unpacks the aar dependencies (classes into target/classes) and makes R with Debian's aapt.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/no-implicit-sources"
res_args=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
  dir="${aar%.aar}"
  if [ ! -d "$dir/x" ]; then
    mkdir -p "$dir/x"
    unzip -qo "$aar" -d "$dir/x"
    [ -f "$dir/x/classes.jar" ] && unzip -qo "$dir/x/classes.jar" -d "$target/classes" -x 'META-INF/*'
    for jar in "$dir"/x/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; done
  fi
  [ -d "$dir/x/res" ] && res_args+=(-S "$dir/x/res")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
overlay=()
[ -n "$RES_OVERLAY" ] && [ -d "$RES_OVERLAY" ] && overlay=(-S "$RES_OVERLAY")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  "${overlay[@]}" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  --extra-packages com.neusoft.MicroRun.app:com.neusoft.library:android.support.v7.appcompat:android.support.v7.recyclerview:com.makeramen.roundedimageview \
  -F "$target/resources.ap_"
# The first commit keeps its own com.neusoft.Manifest (the permission names); aapt's copy would clash.
rm -f "$target/generated-sources/r/com/neusoft/Manifest.java"
