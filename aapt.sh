#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the Android libraries (.aar) that
# copy-dependencies put in target/aar, puts their classes in target/classes, has Debian's aapt make
# R for the app and the libraries and the resource apk, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
gen=target/generated-sources/r
mkdir -p $gen target/classes target/test-classes/com/android/tools
res=()
packages=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$top/$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd target/classes && jar xf "$top/$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt reads neither <id name=...> in a library's values nor android:lStar (API 31)
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -J $gen -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$top/src/main/AndroidManifest.xml" "$top/target/app.apk" \
    > target/test-classes/com/android/tools/test_config.properties
