#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes into
# target/classes, and makes R (for the app and every library) with Debian's aapt.
set -eu
cd "$(dirname "$0")/.."
aar=target/aar
mkdir -p target/classes target/generated-sources/r
res_args=()
packages=()
for f in "$aar"/*.aar; do
    d="${f%.aar}"
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "../$(basename "$f")")
    if [ -f "$d/classes.jar" ]; then
        (cd target/classes && jar xf "../../$d/classes.jar")
    fi
    if [ -d "$d/res" ]; then
        res_args+=(-S "$d/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$extra"
