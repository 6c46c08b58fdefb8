#!/usr/bin/env bash
# Unpacks the AARs, jetifies SmartRefreshLayout, makes R and the resource APK with aapt,
# builds the native stand-in library and writes Robolectric's test config.
# Usage: build/prepare.sh <build dir> <framework-res.apk> <plugin classpath>
set -euo pipefail
out=$1; framework=$2; plugin_cp=$3
root=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/tmp" "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aapt" "$out/jni"
res_args=(); packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar); dir="$out/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in androidx.test*) classes="$out/test-classes" ;; *) classes="$out/classes" ;; esac
    if [[ $name == io.github.scwang90* ]]; then
        java -cp "$plugin_cp" "$root/build/Jetify.java" "$dir/classes.jar" "$dir/classes-jetified.jar"
        mv "$dir/classes-jetified.jar" "$dir/classes.jar"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x META-INF/MANIFEST.MF
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $classes == "$out/classes" ]]; then
        # aapt1 does not take <id name="x"/> in values files
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "com.app.baselib:com.lanrolin.sheji:${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/aapt/resources.ap_" \
    --custom-package com.lanrolin.app --extra-packages "$extra" --min-sdk-version 21
gcc -shared -fPIC -o "$out/jni/libmsaoaidsec.so" "$root/stubs/native/msaoaidsec.c"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/aapt/resources.ap_
android_custom_package=com.lanrolin.app
PROPS
