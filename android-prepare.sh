#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks the AARs and the PullToRefresh apklib that Maven copied into the build
# folder, puts their classes into the output folder, and has Debian's aapt make R and the resource package.
# Usage: android-prepare.sh <build dir>
set -euo pipefail
B=$1
ROOT=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/generated-sources/r"

packages="cn.fenbero.agile.lib_dialog"
res_dirs=()
for aar in "$B"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$B/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # Debian's aapt 1 rejects <id name="x"/> in values; it takes <item type="id" name="x"/>.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
    if [ -f "$dir/classes.jar" ]; then (cd "$B/classes" && jar xf "$dir/classes.jar"); fi
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && (cd "$B/classes" && jar xf "$lib"); done
    rm -rf "$B/classes/META-INF"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

ptr="$B/apklib/pulltorefresh"
if [ ! -d "$ptr" ]; then
  mkdir -p "$ptr"
  (cd "$ptr" && jar xf "$B"/apklibs/library-*.apklib)
fi
res_dirs+=(-S "$ptr/res")
packages="$packages:com.handmark.pulltorefresh.library"

assets=()
if [ -d "$ROOT/src/main/assets" ]; then assets=(-A "$ROOT/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res_dirs[@]}" \
  ${assets[@]+"${assets[@]}"} -I "$FRAMEWORK" -J "$B/generated-sources/r" -F "$B/resources.ap_" \
  --extra-packages "$packages"
