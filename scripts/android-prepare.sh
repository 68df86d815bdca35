#!/usr/bin/env bash
# Turns the project's AAR dependencies into something javac, kotlinc, surefire and Robolectric can use.
# Run by exec-maven-plugin in generate-sources, right after maven-dependency-plugin:build-classpath
# wrote the AAR lists (paths in the local repository, in Maven's resolution order):
#   <target>/android/main-aars.txt   compile+runtime scope AARs
#   <target>/android/all-aars.txt    all scopes (test-only AARs = all minus main)
# It
#   1. unpacks every AAR under <target>/android/aars/
#   2. extracts classes.jar and libs/*.jar of main AARs into <target>/classes,
#      of test-only AARs into <target>/test-classes
#   3. runs aapt over src/main/res + every AAR's res/ -> R.java for the app and every AAR package
#      (<target>/generated-sources/r) and the compiled resource package <target>/android/resources.ap_
#   4. writes com/android/tools/test_config.properties (read by Robolectric) into <target>/test-classes
# Usage: android-prepare.sh <basedir> <build directory> <app package> [<extra R packages, colon-separated>]
# Needs: unzip, aapt and /usr/share/android-framework-res/framework-res.apk (Debian: aapt android-framework-res)
set -euo pipefail

BASE=$(cd "$1" && pwd)
OUT=$2
APP_PKG=$3
EXTRA_PKGS=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

WORK=$OUT/android
AARS=$WORK/aars
CLASSES=$OUT/classes
TEST_CLASSES=$OUT/test-classes
GEN=$OUT/generated-sources/r
APK=$WORK/resources.ap_
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
CONFIG=$TEST_CLASSES/com/android/tools/test_config.properties

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "android-prepare: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-prepare: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN < <(list "$WORK/main-aars.txt")
mapfile -t ALL < <(list "$WORK/all-aars.txt")

# Unpacking costs ~2 s; skip it when the AAR lists are unchanged and their classes are still in target/classes
# and target/test-classes ($PROBE, $TPROBE name one class file that the last unpacking put in each).
STAMP=$WORK/unpacked.stamp
PROBE=$WORK/unpacked.probe
TPROBE=$WORK/unpacked.probe-test
WANT=$(cat "$WORK/main-aars.txt" "$WORK/all-aars.txt" 2>/dev/null | md5sum | cut -d' ' -f1)
present() { [ ! -s "$1" ] || [ -f "$2/$(cat "$1")" ]; }
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$WANT" ] && [ -f "$PROBE" ] && present "$PROBE" "$CLASSES" \
   && present "$TPROBE" "$TEST_CLASSES"; then
  UNPACK=no
else
  UNPACK=yes
  if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" != "$WANT" ]; then
    echo "android-prepare: the AAR set changed; classes of removed AARs stay in $CLASSES until 'mvn clean'" >&2
  fi
  rm -rf "$AARS" "$STAMP" "$PROBE" "$TPROBE"
fi
mkdir -p "$AARS" "$CLASSES" "$TEST_CLASSES" "$GEN"

is_main() { local x; for x in "${MAIN[@]}"; do [ "$x" = "$1" ] && return 0; done; return 1; }

RES_ARGS=(-S "$RES")
ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")
PKGS=()
[ -n "$EXTRA_PKGS" ] && IFS=: read -r -a PKGS <<< "$EXTRA_PKGS"
i=0
for aar in "${ALL[@]}"; do
  i=$((i + 1))
  dir=$AARS/$(printf '%03d' $i)-$(basename "$aar" .aar)
  if is_main "$aar"; then dest=$CLASSES; else dest=$TEST_CLASSES; fi
  if [ $UNPACK = yes ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$dest"
      if [ "$dest" = "$CLASSES" ]; then p=$PROBE; else p=$TPROBE; fi
      [ -s "$p" ] || unzip -Z1 "$jar" | grep -m1 '\.class$' > "$p" || true
    done
  fi
  is_main "$aar" || continue   # test-only AARs (androidx.test:monitor, ...) contribute classes only
  [ -n "$(find "$dir/res" -type f -print -quit 2>/dev/null)" ] && RES_ARGS+=(-S "$dir/res")
  # aapt takes one -A; AARs here carry no assets (warn if one ever does)
  [ -n "$(find "$dir/assets" -type f -print -quit 2>/dev/null)" ] && echo "android-prepare: WARNING assets of $aar ignored" >&2
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [[ " ${PKGS[*]} " != *" $pkg "* ]]; then PKGS+=("$pkg"); fi
done
if [ $UNPACK = yes ]; then
  # jar manifests and signatures of the extracted jars mean nothing in target/classes
  rm -f "$CLASSES"/META-INF/MANIFEST.MF "$CLASSES"/META-INF/*.{SF,RSA,DSA} \
        "$TEST_CLASSES"/META-INF/MANIFEST.MF "$TEST_CLASSES"/META-INF/*.{SF,RSA,DSA}
  echo "$WANT" > "$STAMP"
fi

EXTRA_ARGS=()
[ ${#PKGS[@]} -gt 0 ] && EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
# Re-run aapt only if the manifest, a resource, an asset or the AAR set changed.
if [ $UNPACK = yes ] || [ ! -f "$APK" ] || [ ! -d "$GEN/${APP_PKG//.//}" ] \
   || [ -n "$(find "$MANIFEST" "$RES" ${ASSET_ARGS:+"$ASSETS"} -newer "$APK" -print -quit)" ]; then
  rm -rf "$WORK/r.new" && mkdir -p "$WORK/r.new"
  "$AAPT" package -f -m --auto-add-overlay \
    -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
    -I "$FRAMEWORK" \
    -J "$WORK/r.new" "${EXTRA_ARGS[@]}" \
    -F "$APK"
  # Keep an R.java whose content did not change (a changed string value keeps every id), so that the
  # compile-r javac execution (~12 s for these 34 files) only runs when ids really change.
  (cd "$WORK/r.new" && find . -name R.java) | while read -r f; do
    if ! cmp -s "$WORK/r.new/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")" && cp "$WORK/r.new/$f" "$GEN/$f"; fi
  done
  (cd "$GEN" && find . -name R.java) | while read -r f; do [ -f "$WORK/r.new/$f" ] || rm -f "$GEN/$f"; done
  rm -rf "$WORK/r.new"
fi

mkdir -p "$(dirname "$CONFIG")"
cat > "$CONFIG.tmp" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
mv "$CONFIG.tmp" "$CONFIG"
echo "android-prepare: ${#ALL[@]} AARs (${#MAIN[@]} main), $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for $APP_PKG + ${#PKGS[@]} packages"
