#!/usr/bin/env bash
# Build step of pom.xml (generate-sources): puts every AAR's classes on the classpath, runs aapt once
# for the app and all libraries (R sources + the resource apk), and writes Robolectric's test config.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aar"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$aars/x" "$gen"
mkdir -p "$aars/x" "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$base/src/main/assets"

unpack_classes() { # aar, classes dir
    local aar="$1" dest="$2" dir="$aars/x/$(basename "$1" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$dest"
        rm -rf "$dest/module-info.class" "$dest/META-INF"
    fi
}

res_args=()
packages=()
for aar in "$aars"/main/*.aar; do
    unpack_classes "$aar" "$target/classes"
    dir="$aars/x/$(basename "$aar" .aar)"
    # framework-res here is API 29: drop core's android:lStar (API 31) attribute; aapt v1 also
    # reads a bare <id/> tag only in its <item type="id"/> form.
    if [ -f "$dir/res/values/values.xml" ]; then
        sed -i -e '/<attr name="android:lStar"\/>/d' -e 's/<id name=/<item type="id" name=/' "$dir/res/values/values.xml"
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$aars"/test/*.aar; do
    unpack_classes "$aar" "$target/test-classes"
done

# R classes of the bundled SDK and kite library, whose resources ship beside the app's.
packages+=(com.cyvotia.core ly.kite.socialmedia)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -J "$gen" -F "$target/resources.ap_" \
    -A "$base/src/main/assets" \
    --extra-packages "$extra"

# pom.xml's exclude of the first commit's androidx/cardview/R.java matches this generated copy too, in its
# own source root; the generated one is the R that matches the resource table, so it is compiled here.
javac --release 17 -nowarn -d "$target/classes" "$gen/androidx/cardview/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.vallenor.steptouch
EOF
