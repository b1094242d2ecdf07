#!/usr/bin/env bash
# Run by Maven in the initialize phase (see pom.xml), from the project's root, after the AARs are copied
# to target/aar. Puts their classes on the class paths, makes R with Debian's aapt from src/main/res and
# the AARs' resources, and writes the config that tells Robolectric where the manifest and resources are.
set -euo pipefail
shopt -s nullglob
t=target
# kapt sees target/classes: last build's app classes and Hilt's marks there would stop it generating anew.
rm -rf $t/generated-sources/kapt* $t/kaptStubs $t/kapt-classes
[ ! -f $t/aar/unpacked ] || find $t/classes -newer $t/aar/unpacked -type f -delete
unpack() { # $1: the folder of AARs and jars, $2: where their classes go
  for a in "$1"/*.aar; do
    unzip -qo "$a" -d "${a%.aar}"
    for j in "${a%.aar}"/classes.jar "${a%.aar}"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$2"; done
  done
  for j in "$1"/*.jar; do unzip -qo "$j" -d "$2"; done
}
if [ ! -f $t/aar/unpacked ]; then
  rm -rf $t/classes $t/test-classes
  unpack $t/aar/main $t/classes
  unpack $t/aar/test $t/test-classes
  touch $t/aar/unpacked
fi

res=() pkgs=()
for d in $t/aar/main/*/; do
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # aapt 1 knows neither the <id name=""/> shorthand nor android:lStar (framework-res.apk is API 29).
  find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
    -e '/<attr name="android:lStar"\s*\/>/d' {} +
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.florapulse\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
