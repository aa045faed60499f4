#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aars holds (classes into
# target/classes, res/ to aapt), then Debian's aapt makes the R classes and the resource apk
# (target/resources.ap_) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/generated-sources/r target/classes
res=(-S src/main/res)
# androidx.cardview.R is committed.
packages=
for aar in target/aars/*.aar; do
  dir="$out/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d target/classes
  fi
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects aapt2's <id name="x"/> shorthand.
    find "$dir/res" -path '*values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$package" = androidx.cardview ] || packages="${packages:+$packages:}$package"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J target/generated-sources/r -F target/resources.ap_
