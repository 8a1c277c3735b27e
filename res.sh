#!/usr/bin/env bash
# Unpacks the AARs in target/aar into target/classes; aapt links all res into R and Robolectric's APK.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x r
mkdir -p aar-x r classes test-classes/com/android/tools
res=(-S ../src/main/res)
for f in aar/*.aar; do
  d=aar-x/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../$f")
  if [ -f "$d/classes.jar" ]; then (cd classes && jar xf "../$d/classes.jar"); fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" -J r -F app.apk \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core
javac -nowarn -d classes $(find r -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$(realpath ../src/main/AndroidManifest.xml)" \
  "$PWD/app.apk" > test-classes/com/android/tools/test_config.properties
