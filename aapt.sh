#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin has copied the AARs to
# target/aars/main (compile scope) and target/aars/test (test scope). Needs: aapt,
# android-framework-res, unzip (Debian packages).
#  1. unpacks each AAR and unzips its classes.jar (+ libs/*.jar) into target/classes
#     (test AARs: target/test-classes), since Maven puts no AAR on a class path;
#  2. compiles src/main/res with the res/ of each non-androidx AAR into target/resources.ap_
#     and writes R.java for the app and for every AAR's package;
#  3. writes com/android/tools/test_config.properties, where Robolectric finds the resources.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD
manifest=src/main/AndroidManifest.xml
package_of() { grep -o -m1 'package="[^"]*"' "$1" | cut -d'"' -f2; }

unpack() {  # unpack AAR CLASSES_DIR: unpacks AAR next to itself, its jars into CLASSES_DIR
  local dir=${1%.aar}
  rm -rf "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
}

mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
for aar in target/aars/test/*.aar; do unpack "$aar" target/test-classes; done

# AAR packages whose R class the project commits, with its values: aapt must not write them again
committed_r=(me.dm7.barcodescanner.zxing)
res=(-S src/main/res)   # the first -S wins when a name is defined twice
pkgs=()
for aar in target/aars/main/*.aar; do
  unpack "$aar" target/classes
  dir=${aar%.aar}
  pkgs+=("$(package_of "$dir/AndroidManifest.xml")")
  # androidx res redefine support-library attrs with other formats ("Attribute ... already
  # defined with incompatible format"): leave them out. Their R classes are still generated,
  # from the support library's resources of the same names.
  case $aar in
    */androidx.*) ;;
    *) if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi ;;
  esac
done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vxF "${committed_r[@]/#/-e}" | paste -sd:)" \
  -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/$manifest
android_resource_apk=$base/target/resources.ap_
android_custom_package=$(package_of "$manifest")
PROPS
