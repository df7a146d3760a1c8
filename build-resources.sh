#!/usr/bin/env bash
# Unpacks the aar libraries (classes onto the class path, resources for aapt), compiles the app's
# resources with Debian's aapt into target/resources.ap_, generates the library R classes and
# tells Robolectric where the resources are. Run by Maven in generate-sources.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
target="$root/target"
gen="$target/generated-sources/r"
rm -rf "$target/aar-x" "$gen"
mkdir -p "$target/aar-x" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 refuses a format on the framework's own attributes (constraintlayout has them).
        find "$dir/res" -path '*/values*' -name '*.xml' -exec \
            sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
        res_args+=(-S "$dir/res")
    fi
    # androidx.recyclerview's R is given in src/main/java.
    if [ "$package" != "androidx.recyclerview" ]; then
        packages+=("$package")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$gen" -F "$target/resources.ap_"
# The given com/almefen/R.java is the one compiled.
rm -f "$gen/com/almefen/R.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
PROPS
