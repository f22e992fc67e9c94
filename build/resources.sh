#!/usr/bin/env bash
# Build step run by the pom (generate-sources): puts the unpacked AARs' classes into
# target/classes and runs aapt over the app's and the AARs' resources, giving R.java and
# target/resources.ap_ (what Robolectric loads, see src/test/resources/com/android/tools).
set -euo pipefail
aars="$1"; target="$2"
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(); pkgs=()
for f in "$aars"/*.aar; do
  d="${f%.aar}"
  unzip -qn "$f" -d "$d"
done
for d in "$aars"/*/; do
  name=$(basename "$d")
  if [[ "$name" != androidx.test.* ]] && [ -f "$d/classes.jar" ]; then
    unzip -qn "$d/classes.jar" -d "$target/classes" -x 'META-INF/*' || true
  fi
  [[ "$name" == androidx.test.* ]] && continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ] && [[ "$name" != androidx.test.* ]]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
