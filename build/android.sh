#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for here, run by pom.xml in generate-sources:
# 1. the AARs (copied by maven-dependency-plugin into target/aar-files) are unpacked into target/aar,
#    and their classes go into target/classes;
# 2. Debian's aapt makes the resource table (target/resources.ap_) and the R classes of the app,
#    of the names the code imports R under, and of every AAR, over one merged set of resources;
# 3. the app's sources, less the files listed in build/not-yet-built.txt, go to target/app-src;
# 4. Robolectric's com/android/tools/test_config.properties points at the manifest and the resource table.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk

# 1. library classes, once per set of AARs
if [ ! -f "$t/aar-classes.stamp" ] || [ -n "$(find "$t/aar-files" -newer "$t/aar-classes.stamp")" ]; then
  rm -rf "$t/aar"
  mkdir -p "$t/classes" "$t/aar"
  for file in "$t"/aar-files/*.aar; do
    unzip -qo "$file" -d "$t/aar/$(basename "$file" .aar)"
  done
  for aar in "$t"/aar/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
    done
  done
  # SmartRefreshLayout's Maven Central builds name the old support library: point them at AndroidX.
  python3 "$root/build/jetify.py" "$t/classes/com/scwang"
  touch "$t/aar-classes.stamp"
fi

# 2. resources: aapt 29 knows no attribute or resource newer than API 29, so the libraries' copies
#    leave out the folders for API 30 and later and take the rest through build/aapt_compat.py.
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aar-res" "$t/generated-sources/r"
packages="com.bellenix.xunai:imkit:com.bellenix.xunai.imui"
resdirs=(-S "$root/src/main/res")
for aar in "$t"/aar/*/; do
  name=$(basename "$aar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    cp -r "$aar/res" "$t/aar-res/$name"
    find "$t/aar-res/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
    python3 "$root/build/aapt_compat.py" "$t/aar-res/$name"
    resdirs+=(-S "$t/aar-res/$name")
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${resdirs[@]}" "${assets[@]}" -I "$framework" \
  -J "$t/generated-sources/r" --extra-packages "$packages" -F "$t/resources.ap_"
# androidx.core reads android:lStar (left out above) when the item has it, else the app's lStar:
# give the missing index the app attribute's, which is what the library falls back to.
grep -rl 'int ColorStateListItem_lStar = ' "$t/generated-sources/r" | xargs -r sed -i -E \
  's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/'

# 3. the app's sources that have joined the build
rm -rf "$t/app-src"
cp -r "$root/src/main/java" "$t/app-src"
{ grep -v '^\s*\(#\|$\)' "$root/build/not-yet-built.txt" || true; } | while read -r file; do rm -f "$t/app-src/$file"; done

# 4. Robolectric's view of the app
mkdir -p "$t/generated-test-config/com/android/tools"
cat > "$t/generated-test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.njct.tcthl
PROPS
