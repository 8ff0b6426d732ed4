#!/usr/bin/env bash
# Run by Maven in generate-sources (argument: the build directory): unpacks the AARs that the dependency plugin copied into target/aars
# (target/test-aars for the test-only ones), puts their classes into target/classes (target/test-classes),
# and links the app's resources with every AAR's resources through Debian's aapt into R.java and the
# resource apk that Robolectric loads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="${1:-$base/target}"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/aapt" "$t/aapt-ids/values"

unpack() { # $1 = aar, $2 = folder its classes go into
  local name dir
  name=$(basename "$1" .aar); dir="$t/aar/$name"
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name=".."/> nor format= on android: attributes inside declare-styleable
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  fi
  touch "$dir/.done"
}

for aar in "$t"/aars/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/test-aars/*.aar; do
  [ -f "$t/aars/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

# every id that the libraries' R.txt name, so that forward @id/ references in their layouts link
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  cat "$t"/aar/*/R.txt 2>/dev/null | awk '$2=="id"{print $3}' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$t/aapt-ids/values/ids.xml"

args=(-S "$base/src/main/res")
packages=()
for aar in "$t"/aars/*.aar; do
  dir="$t/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
args+=(-S "$t/aapt-ids")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
# the libraries' assets too (libphonenumber's metadata, which the country code picker reads)
for dir in "$t"/aar/*/assets; do [ -d "$dir" ] && args+=(-A "$dir"); done
extra=$(printf '%s\n' "${packages[@]}" com.branovan.audiotrimmer | sort -u | paste -sd: -)

echo "aapt: generating R for com.evrevo.tempzter and ${#packages[@]} library packages"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" --extra-packages "$extra" -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
