#!/usr/bin/env bash
# Unpacks the androidx AARs (classes into the build, resources for aapt) and runs Debian's aapt,
# which makes com.calvodex.admp.R and the resource package that Robolectric reads.
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aar; jars=$target/aar-jars; res=$target/aar-res; gen=$target/generated-sources/r
mkdir -p "$jars" "$res" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
resdirs=(); packages=()
for f in "$aars"/*; do
  name=$(basename "${f%.*}")
  case "$f" in
    *.jar) cp "$f" "$jars/$name.jar" ;;
    *.aar)
      unzip -qo "$f" classes.jar -d "$res/$name" 2>/dev/null && mv "$res/$name/classes.jar" "$jars/$name.jar"
      unzip -qo "$f" 'res/*' AndroidManifest.xml -d "$res/$name" 2>/dev/null || true
      if [ -d "$res/$name/res" ] && [ -n "$(ls -A "$res/$name/res")" ]; then
        resdirs+=(-S "$res/$name/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$res/$name/AndroidManifest.xml" | head -1)")
      fi ;;
  esac
done
# Test-only AARs stay out of the app's classes; surefire takes them from aar-jars.
for j in "$jars"/*.jar; do
  case "$(basename "$j")" in monitor.jar) ;; *) unzip -qo "$j" -d "$target/classes" -x 'META-INF/*' ;; esac
done
extra=$(IFS=:; echo "${packages[*]}")
# stubs/assets holds the stand-in for the Duo Web script that DuoTFA loads from the assets.
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -A "$base/src/main/assets" -A "$base/stubs/assets" -I "$framework" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.calvodex.admp
PROPS
