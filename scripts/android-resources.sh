#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX AARs that maven-dependency-plugin
# copied, puts their classes on the class path (target/classes, or target/test-classes for the
# test-only ones), and links their resources with the app's through aapt into
# target/resources.ap_, with an R class for every library package. The app keeps its own R.java.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
exploded=$target/aar/exploded
gen=$target/generated-sources/aapt
rm -rf "$exploded" "$gen"
mkdir -p "$exploded" "$gen" "$target/classes" "$target/test-classes" "$target/assets"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$exploded/$name
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$target/aar/main/$name.aar" ]; then out=$target/classes; else out=$target/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 knows neither aapt2's <id name="x"/> nor android:lStar (API 31).
    find "$dir/res" -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's/android:lStar="[^"]*"//g' -e '/<attr name="android:lStar"/d' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

# The app's R.java is the given one, whose ids src/main/res/values/public.xml pins.
rm -f "$gen/com/cyrivel/app/R.java"
# androidx.core still reads ColorStateListItem_android_lStar; it takes the index of the lStar attr.
for r in $(grep -rl 'ColorStateListItem_lStar' "$gen"); do
  grep -q 'ColorStateListItem_android_lStar' "$r" || sed -i \
    's/\(\s*public static\( final\)\? int ColorStateListItem_lStar\s*=\s*\([0-9]*\);\)/\1\n        public static final int ColorStateListItem_android_lStar = \3;/' "$r"
done
