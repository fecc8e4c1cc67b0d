#!/usr/bin/env bash
# Android resource step for the Maven build (run by exec-maven-plugin in generate-sources).
#  1. unpack every AAR that maven-dependency-plugin copied to target/aar
#  2. put each AAR's classes.jar (and libs/*.jar) into target/classes, so kotlinc, javac and
#     surefire see them (the output directory is on every Maven class path)
#  3. aapt (v1, Debian) compiles src/main/res + every AAR's res into target/android/resources.ap_
#     and writes R.java for the app package, every AAR package and extra packages
#  4. writes com/android/tools/test_config.properties so Robolectric (binary resources) finds the apk
#  5. mirrors src/main/java (hard links) into target/kapt-src without the shipped sources that clash with
#     aapt's R classes (kapt cannot exclude files; javac excludes them via maven-compiler-plugin <excludes>)
# usage: android-res.sh <basedir> <app-package> [extra:packages] [excluded source globs, relative to src/main/java]
set -euo pipefail
B=$(cd "${1:-.}" && pwd); APP_PKG=${2:?app package}; EXTRA=${3:-}; EXCL=${4:-}
T=$B/target; AAR=$T/aar; UNP=$T/aar-unpacked; GEN=$T/generated-sources/r; OUT=$T/android
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "android-res.sh: needs Debian packages aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }
unz() { if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2" "${@:3}"; else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi; }

# target/classes is rebuilt from scratch on every build: it holds the AAR classes (kotlinc, kapt, javac and
# surefire all see the output directory), and stale project classes there would mislead kapt/Dagger
# (e.g. an old X_MembersInjector.class makes Dagger skip generating it).
rm -rf "$T/classes" "$T/kotlin-classes" "$T/kapt-src"; mkdir -p "$T/classes"
cp -al "$B/src/main/java" "$T/kapt-src" 2>/dev/null || cp -a "$B/src/main/java" "$T/kapt-src"
(cd "$T/kapt-src" && for g in $EXCL; do rm -rf $g; done)
STAMP=$OUT/.stamp; NEW=$( (ls -l "$AAR"; find "$B/src/main/res" "$B/src/main/AndroidManifest.xml" -type f -printf '%p %T@\n' 2>/dev/null; echo "$APP_PKG $EXTRA $EXCL"; md5sum "$0"; (cd "$B/src/main/java" && cat $EXCL 2>/dev/null)) | md5sum)
FRESH=1; [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$NEW" ] && [ -f "$OUT/resources.ap_" ] && FRESH=0
[ $FRESH = 1 ] && { rm -rf "$UNP" "$GEN" "$OUT"; mkdir -p "$UNP" "$GEN" "$OUT"; }
mkdir -p "$T/test-classes/com/android/tools"
S=(-S "$B/src/main/res"); PKGS=()
for f in "$AAR"/*.aar; do
  d=$UNP/$(basename "$f" .aar)
  [ $FRESH = 1 ] && unz "$f" "$d"
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$T/classes" -x 'META-INF/*' 2>/dev/null
  # Kotlin libraries' module files: kotlinc finds their top-level functions (e.g. core-ktx's) through them
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$T/classes" 'META-INF/*.kotlin_module' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$T/classes" -x 'META-INF/*'; done
  # every AAR whose R.txt is non-empty has code that uses its own R class
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax that aapt v1 rejects: <id name=".."/> and format= on android: attrs
    [ $FRESH = 1 ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    S+=(-S "$d/res")
  fi
done
# Robolectric (binary resources mode) reads com/android/tools/test_config.properties from the test class path
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$OUT/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
P
[ $FRESH = 0 ] && exit 0
[ -n "$EXTRA" ] && IFS=: read -r -a X <<<"$EXTRA" && PKGS+=("${X[@]}")
EXTRA_PKGS=$(printf '%s\n' "${PKGS[@]}" | grep -v "^$APP_PKG\$" | sort -u | paste -sd:)

# Generated res dir (last overlay):
#  - ids.xml declares every @+id/ of every res dir up front: aapt v1 cannot resolve forward @id/ references
#    inside one layout (aapt2 can)
#  - public.xml pins ids to the numbers of shipped top-level R$id.java files among the excluded sources
#    (aapt v1 honours <public type="id" name=".." id="0x7f0aNNNN"/>; a pinned id must also be defined)
IDS=$T/android-ids/res/values; mkdir -p "$IDS"
for g in $EXCL; do for f in "$B"/src/main/java/$g; do case "$f" in *'R$id.java')
  sed -nE 's/.*int[[:space:]]+([A-Za-z0-9_]+)[[:space:]]*=[[:space:]]*([0-9]+).*/\1 \2/p' "$f" ;;
esac; done; done > "$T/android-ids/pins.txt"
{ echo '<resources>'
  { for ((i=1; i<${#S[@]}; i+=2)); do grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${S[$i]}" --include='*.xml' || true; done | sed 's#@+id/##'
    cut -d' ' -f1 "$T/android-ids/pins.txt"; } | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/ids.xml"
if [ -s "$T/android-ids/pins.txt" ]; then
  { echo '<resources>'
    while read -r n v; do printf '  <public type="id" name="%s" id="0x%08x"/>\n' "$n" "$v"; done < "$T/android-ids/pins.txt"
    echo '</resources>'; } > "$IDS/public.xml"
fi
S+=(-S "$T/android-ids/res")

ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${S[@]}" "${ASSETS[@]}" \
  -J "$GEN" --custom-package "$APP_PKG" --extra-packages "$EXTRA_PKGS" \
  -F "$OUT/resources.ap_"
cp "$B/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
echo "$NEW" > "$STAMP"
