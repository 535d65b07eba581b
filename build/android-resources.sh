#!/usr/bin/env bash
# Android part of the build, run by Maven at generate-sources with the build folder as $1.
# Unpacks the AARs that maven-dependency-plugin copied to aar/main and aar/test: their classes
# go to classes (test-only ones to test-classes), their res are linked by Debian's aapt together
# with src/main/res, which writes the R classes (generated-sources/r) and the resources apk that
# Robolectric loads (resources.ap_).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes" "$unpacked" "$target/generated-sources/r"

res=()
[ -d "$root/src/main/res" ] && res=(-S "$root/src/main/res")
packages=()
for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for aar in "$target"/aar/"$scope"/*/*.aar; do
        name=$(basename "$(dirname "$aar")")
        [ "$scope" = test ] && [ -d "$target/aar/main/$name" ] && continue
        dir=$unpacked/$name
        if [ ! -f "$dir/.done" ]; then
            rm -rf "$dir" && mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
            done
            if [ -d "$dir/res" ]; then
                # Debian's aapt reads neither <id name="..."/> nor attributes newer than its framework.
                find "$dir/res" -name '*.xml' -path '*values*' -exec \
                    sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
                find "$dir/res" -name '*.xml' -exec sed -i -E 's#android:lStar="[^"]*"##g; /<(item|attr) name="android:lStar"/d' {} +
            fi
            touch "$dir/.done"
        fi
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    "${res[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
# The styleable index that core reads for android:lStar points at its own lStar attribute.
find "$target/generated-sources/r" -name R.java -exec sed -i -E \
    's#^( *)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +
