#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and compiles the app's and their resources with aapt: R.java for the app and
# for each AAR's package, and target/resources.ap_, the resource package Robolectric reads.
set -e
cd "$(dirname "$0")/target"
res=""
packages=""
for aar in $(find aar -name '*.aar' | sort); do
    dir=unpacked/$(echo "$aar" | tr / _)
    rm -rf "$dir"
    mkdir -p "$dir" classes
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d classes -x "META-INF/*" || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
