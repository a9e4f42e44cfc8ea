#!/bin/bash
# Extracts the AARs Maven copied into target/aar onto the class paths and runs aapt over
# src/main/res plus each AAR's res: R.java for the app and every library package, resources.ap_.
set -e
target="$1"; frameworkres="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
gen="$target/generated-sources/aapt"; ex="$target/aar-x"
rm -rf "$ex" "$gen"; mkdir -p "$ex" "$gen" "$target/classes" "$target/test-classes"
python3 "$base/build/pins.py"
resargs=(-S "$base/src/main/res"); pkgs=(app.resources)
for scope in compile runtime provided test; do
  [ -d "$target/aar/$scope" ] || continue
  for aar in "$target/aar/$scope"/*.aar; do
    name=$(basename "$aar" .aar); d="$ex/$name"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'; done
    if [ "$scope" != test ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      resargs+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -rf "$target/aar"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$frameworkres" \
  "${resargs[@]}" "${assets[@]}" --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
