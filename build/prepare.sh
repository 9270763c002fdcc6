#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. copies src/main/java, less the files named in build/kept-out.txt, to target/included-src
#     (with "false" as the first argument, the census switch, every file is copied);
#  2. puts the classes of each AAR in target/aars on the class path (target/classes);
#  3. compiles src/main/res with the AARs' resources through Debian's aapt: R.java for the app,
#     for each package the code imports R from and for each library, and the resource package
#     and test_config.properties that Robolectric loads.
set -euo pipefail
use_list=${1:-true}
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
src=$root/src/main/java

# 1. sources
rm -rf "$target/included-src"
mkdir -p "$target/included-src"
(cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$target/all-sources.txt"
if [ "$use_list" = true ]; then
  grep -v '^\s*\(#\|$\)' "$root/build/kept-out.txt" | sort > "$target/kept-out.sorted" || true
  comm -23 "$target/all-sources.txt" "$target/kept-out.sorted" > "$target/included-sources.txt"
else
  cp "$target/all-sources.txt" "$target/included-sources.txt"
fi
(cd "$src" && cp --parents $(cat "$target/included-sources.txt") "$target/included-src/")

# 2. the AARs' classes, unpacked once to target/aar-classes; target/classes starts from them at
#    each build, so that no class of a file that has been kept out since stays behind.
mkdir -p "$target/aar-classes" "$target/aar-x"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  x=$target/aar-x/$name
  [ -f "$x/.done" ] && continue
  rm -rf "$x"; mkdir -p "$x"
  unzip -qo "$aar" -d "$x"
  for jar in "$x/classes.jar" "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes" -x 'META-INF/MANIFEST.MF' 'module-info.class'
  done
  touch "$x/.done"
done
rm -rf "$target/classes"
cp -a "$target/aar-classes" "$target/classes"

# 3. resources
res_args=(-S "$root/src/main/res")
framework=/usr/share/android-framework-res/framework-res.apk
aapt dump resources "$framework" | grep -o 'android:attr/[A-Za-z0-9_]*' | sed 's|.*/||' | sort -u > "$target/framework-attrs.txt"
libraries=()
for x in "$target"/aar-x/*/; do
  [ -f "$x/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -f "$x/R.txt" ] && libraries+=("$pkg" "$x/R.txt")
  case $(basename "$x") in com.android.support.*|android.arch.*) continue;; esac
  [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] || continue
  [ -d "$x/res-aapt" ] || python3 "$root/build/aar-res.py" "$x/res" "$x/res-aapt" "$target/framework-attrs.txt"
  res_args+=(-S "$x/res-aapt")
done
r=$target/generated-r
rm -rf "$r"
mkdir -p "$r/src" "$r/public/values"
link() {
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "$@" "${res_args[@]}" -I "$framework" \
    -J "$r/src" --extra-packages pl.fenrira.core:resources:app.resources:res \
    --output-text-symbols "$r" -F "$target/resources.ap_"
}
# Once to learn which resources exist, then again with their ids from app/resources pinned.
link
aapt dump resources "$target/resources.ap_" > "$r/first-ids.txt"
python3 "$root/build/public-xml.py" "$src/app/resources" "$r/first-ids.txt" "$r/public/values/public.xml"
link -S "$r/public"
python3 "$root/build/library-r.py" "$r/R.txt" "$r/src" "${libraries[@]}"
# The R classes are compiled here, so that kotlinc and javac read them as classes.
javac -nowarn -d "$target/classes" $(find "$r/src" -name R.java)
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=pl.renlabex.app
PROPS
