#!/bin/bash
# Run by Maven (exec-maven-plugin) after copy-dependencies has put the AARs in target/aar:
# unpacks their classes into target/classes, makes R and target/resources.ap_ with Debian's
# aapt, and writes the config that tells Robolectric where the manifest and resources are.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
mkdir -p "$target/classes" "$target/aar-x" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in $(find "$target/aar" -name '*.aar' | sort); do
    # The path names it: android.arch.core and android.arch.lifecycle both have a runtime-1.1.1.
    dir=$target/aar-x/$(dirname "${aar#"$target/aar/"}" | tr / .)
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
        done
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$target/r-new"
mkdir -p "$target/r-new"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" \
    --extra-packages "$extra" -J "$target/r-new" -F "$target/resources.ap_"

# Copy an R.java only when it changed, so that Maven does not recompile everything each run.
(cd "$target/r-new" && find . -name R.java) | while read -r file; do
    if ! cmp -s "$target/r-new/$file" "$target/generated-sources/r/$file"; then
        mkdir -p "$(dirname "$target/generated-sources/r/$file")"
        cp "$target/r-new/$file" "$target/generated-sources/r/$file"
    fi
done

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$root/src/main/AndroidManifest.xml" "$target/resources.ap_" \
    > "$target/test-classes/com/android/tools/test_config.properties"
