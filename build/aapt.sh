#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into target/classes, their res for aapt) and makes
# R.java for the app and each library, plus target/resources.ap_ for Robolectric.
# Argument: the AAR paths joined by ':' (maven-dependency-plugin build-classpath).
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes
res=() packages=()
IFS=':' read -ra aars <<< "${1:-}"
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J target/r -F target/resources.ap_
