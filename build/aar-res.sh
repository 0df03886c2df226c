#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes, and makes R and the resources apk with aapt.
set -e
cd "$(dirname "$0")/.."
T=$(pwd)/target
mkdir -p "$T/classes" "$T/generated-sources/r"
RES="" PKGS=""
for f in "$T"/aar/*.aar; do
	d=${f%.aar}
	rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$f")
	[ ! -f "$d/classes.jar" ] || (cd "$T/classes" && jar xf "$d/classes.jar")
	[ -z "$(ls -A "$d/res" 2>/dev/null)" ] || RES="$RES -S $d/res"
	PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
	-M src/main/AndroidManifest.xml -S src/main/res $RES --extra-packages "${PKGS#:}" \
	-J "$T/generated-sources/r" -F "$T/resources.apk"
