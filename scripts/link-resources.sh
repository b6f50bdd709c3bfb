#!/usr/bin/env bash
# Links src/main/res with the unpacked AARs' resources through Debian's aapt: makes R, the resources
# apk and Robolectric's test_config.properties, and puts the AARs' classes into the class output.
set -euo pipefail
bd=$1
root=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$bd/classes" "$bd/test-classes/com/android/tools" "$bd/generated-sources/r"
res=(-S "$root/src/main/res")
for a in "$bd"/aars/*.aar; do
  d="$bd/aar/$(basename "$a" .aar)"
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
done
pkgs=()
for d in "$bd"/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd "$bd/classes" && unzip -qo "$d/classes.jar" || true)
  if [ -d "$d/res" ]; then
    # aapt 1 knows only the long form of an id declaration
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -I "$fw" \
  -J "$bd/generated-sources/r" -F "$bd/resources.ap_" --custom-package com.dordeza.nimbuswatch \
  --extra-packages "$extra"
cat > "$bd/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$bd/resources.ap_
android_custom_package=com.dordeza.nimbuswatch
CFG
# the pom leaves out src/main/java/androidx/core/R.java, and with it the generated copy: compile that one here
javac -nowarn -d "$bd/classes" "$bd/generated-sources/r/androidx/core/R.java"
# the company flavour: the same resources linked with its own manifest (package
# com.dordeza.nimbuswatch.camp, same ids, no R), for its tests (camp/CampRunner) and its start
aapt package -f --auto-add-overlay -M "$root/src/camp/AndroidManifest.xml" "${res[@]}" -I "$fw" \
  -F "$bd/resources-camp.ap_" --custom-package com.dordeza.nimbuswatch --extra-packages "$extra"
