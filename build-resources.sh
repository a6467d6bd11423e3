#!/usr/bin/env bash
# Run by Maven before compiling. Maven puts no AAR on a class path, so the classes of each AAR go
# to target/classes; then Debian's aapt makes R (the app's and that of each AAR with resources) and
# the resource apk, and test_config.properties tells Robolectric where that apk and the manifest are.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/aar-unpacked target/classes target/generated-sources/r target/test-classes/com/android/tools
resources=(-S src/main/res)
packages=()
for aar in target/aar/*.aar; do
	dir=target/aar-unpacked/$(basename "$aar" .aar)
	unzip -q -o "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d target/classes
	fi
	if [ -n "$(ls -A "$dir/res" 2> /dev/null)" ]; then
		resources+=(-S "$dir/res")
		packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
	fi
done
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml \
	"${resources[@]}" --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F target/resources.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
	"$PWD/target/resources.apk" "$PWD/src/main/AndroidManifest.xml" \
	> target/test-classes/com/android/tools/test_config.properties
