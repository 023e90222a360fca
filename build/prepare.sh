#!/usr/bin/env bash
# Prepares what the compilers and Robolectric read (run by the pom in generate-sources):
#  1. target/src-included: src/main/java less the files listed in build/excluded.txt;
#  2. each AAR unpacked, its classes in target/classes (test AARs in target/test-classes);
#  3. resources compiled and linked by Debian's aapt2 against framework-res.apk: R classes for the
#     app's packages and every AAR's package, target/resources.ap_ for Robolectric;
#  4. Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK_RES=$1
APP_PACKAGE=$2
T=target

# no class of an earlier build may stand in for a file that is now left out
rm -rf "$T/src-included" "$T/classes" "$T/kotlin-classes"
mkdir -p "$T/src-included" "$T/classes" "$T/test-classes/com/android/tools" "$T/res-flat" "$T/generated-sources/r"
cp -r src/main/java/. "$T/src-included/"
if [ -f build/excluded.txt ]; then
  { grep -v '^\s*\(#\|$\)' build/excluded.txt || true; } | sed 's|^src/main/java/||' | while read -r f; do
    rm -f "$T/src-included/$f"
  done
fi

packages=()
unpack() {  # $1 = folder of aars, $2 = class output
  [ -d "$1" ] || return 0
  for dir in "$1"/*/; do
    aar=$(ls "$dir"*.aar 2>/dev/null | head -1) || true
    [ -n "$aar" ] || continue
    ex="$dir/x"
    if [ ! -f "$ex/.done" ]; then
      rm -rf "$ex"; mkdir -p "$ex"
      unzip -q -o "$aar" -d "$ex"
      touch "$ex/.done"
    fi
    for jar in "$ex"/classes.jar "$ex"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/aars-test" "$T/test-classes"
rm -rf "$T/classes/META-INF/MANIFEST.MF" "$T/classes/module-info.class" "$T/classes/META-INF/versions"

flats=()
for dir in "$T"/aars/*/; do
  name=$(basename "$dir")
  ex="$dir/x"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$ex/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$ex/res" ] && [ -n "$(ls -A "$ex/res")" ]; then
    out="$T/res-flat/lib-$name.zip"
    [ -f "$out" ] || aapt2 compile --dir "$ex/res" -o "$out"
    flats+=(-R "$out")
  fi
done
if [ -d stubs/res ]; then
  aapt2 compile --dir stubs/res -o "$T/res-flat/stubs.zip"
  flats+=(-R "$T/res-flat/stubs.zip")
fi
mkdir -p src/main/res
aapt2 compile --dir src/main/res -o "$T/res-flat/zz-app.zip"
flats+=(-R "$T/res-flat/zz-app.zip")

extra=$(printf '%s\n' com.belromex com.belromex.inlife com.belromex.componentlib com.allen.library com.tencent.liteav.login "${packages[@]}" \
  | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt2 link -I "$FRAMEWORK_RES" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --java "$T/generated-sources/r" --extra-packages "$extra" --output-text-symbols "$T/R.txt" \
  -o "$T/resources.ap_" "${flats[@]}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
