#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied every AAR into target/aars/<artifactId>.aar
# (test-only ones into target/test-aars/).
#  1. unpacks each AAR and puts each AAR's classes.jar (and libs/*.jar) into target/classes
#     (target/test-classes for test-only AARs), so javac and surefire see them;
#  2. runs Debian's aapt over src/main/res plus every AAR's res/, writing
#     R.java for the app package and every library package, and the resource
#     apk that Robolectric loads;
#  3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
T=${1:-target}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

extract_classes() { # aar-dir dest-dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    # unzip -x exits 11 when nothing is left to extract: support-v4's
    # classes.jar holds only META-INF (an umbrella AAR); some jars have no META-INF
    unzip -qqo "$j" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
  done
  return 0
}

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for f in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  [ -f "$f" ] || continue
  rm -rf "${f%.aar}" && unzip -qo "$f" -d "${f%.aar}"
done
res_args=() pkgs=()
for aar in "$T"/aars/*/; do
  aar=${aar%/}
  extract_classes "$aar" "$T/classes"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)")
  fi
done
for aar in "$T"/test-aars/*/; do
  aar=${aar%/}
  [ -d "$aar" ] && extract_classes "$aar" "$T/test-classes"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

abs=$(cd "$T" && pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$abs/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
PROPS
