#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AARs, runs aapt over the app's and
# the AARs' resources, giving R.java and target/resources.ap_ (what Robolectric loads, see
# src/test/resources/com/android/tools), and puts the AARs' classes into target/classes.
set -euo pipefail
aars="$1"; target="$2"
mkdir -p "$target/classes" "$target/generated-sources/r" src/main/assets
for f in "$aars"/*.aar; do
  unzip -qn "$f" -d "${f%.aar}"
done
res=(); pkgs=()
for d in "$aars"/*/; do
  name=$(basename "$d")
  [[ "$name" == androidx.test.* ]] && continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# Resource ids are compiled into every class: when R changes, everything is compiled again.
sum=$(find "$target/generated-sources/r" -name R.java -exec md5sum {} + | sort | md5sum)
if [ "$sum" != "$(cat "$target/r.md5" 2>/dev/null)" ]; then
  rm -rf "$target/classes" "$target/test-classes"; mkdir -p "$target/classes"
  echo "$sum" > "$target/r.md5"
fi
for d in "$aars"/*/; do
  [[ "$(basename "$d")" == androidx.test.* ]] && continue
  [ -f "$d/classes.jar" ] && { unzip -qn "$d/classes.jar" -d "$target/classes" -x 'META-INF/*' || true; }
done
