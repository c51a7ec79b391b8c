#!/usr/bin/env bash
# Links the app's resources with its libraries' (Debian's aapt2) into target/res.apk, writes the
# libraries' R classes, unpacks the libraries' classes, and tells Robolectric where the app is.
# Run by Maven (generate-sources) after the AARs are copied to target/aar and target/aar-test.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

overlays=() packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar) dir=$T/aar-x/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
        overlays+=(-R "$T/flat/$name.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$T"/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    unzip -qo "$aar" classes.jar -d "$T/aar-x/test" && unzip -qo "$T/aar-x/test/classes.jar" -d "$T/test-classes"
done

aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$T/res.apk" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    "${overlays[@]}" -R "$T/flat/app.zip" --auto-add-overlay --no-version-vectors \
    --java "$T/generated-sources/r" --extra-packages "$extra"
# com.bd.superapp.R is kept as written in src/main/java; res/values/public.xml gives its ids.
rm "$T/generated-sources/r/com/bd/superapp/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/res.apk
android_custom_package=com.bd.superapp
PROPS
