#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# copied the AARs to target/aar-files/{main,test}.
#   $1 = project basedir   $2 = project build directory   $3 = extra R packages (':'-separated)
# Does:
#   0. unzip each .aar into target/aars/<g>.<a>/ (main) or target/test-aars/<g>.<a>/ (test)
#   1. target/aars/*/classes.jar (+ libs/*.jar)       -> target/classes       (main code)
#      target/test-aars/*/classes.jar (+ libs/*.jar)  -> target/test-classes  (e.g. androidx.test:monitor for Robolectric)
#   2. aapt package: src/main/res + every AAR's res/ -> target/resources.ap_ (binary manifest + resources.arsc)
#      and R.java for the manifest package, the extra packages and every AAR's package -> target/generated-sources/r
#      R.java files are only replaced when their content changes, so javac's stale check stays quiet.
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build dir}
EXTRA=${3:-}

FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "[aapt-package] installing Debian packages aapt android-framework-res" >&2
    (apt-get install -y aapt android-framework-res || { apt-get update && apt-get install -y aapt android-framework-res; }) >&2
  else
    echo "[aapt-package] need: apt-get install aapt android-framework-res" >&2
    exit 1
  fi
fi

command -v unzip >/dev/null 2>&1 || apt-get install -y unzip >&2

# target/aar-files/{main,test}/<groupId>.<artifactId>.aar -> target/{aars,test-aars}/<groupId>.<artifactId>/
unpack_aars() { # $1 = dir of .aar files, $2 = dir to unpack them into
  local files=$1 out=$2 f dir
  [ -d "$files" ] || return 0
  for f in "$files"/*.aar; do
    [ -f "$f" ] || continue
    dir=$out/$(basename "$f" .aar)
    if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"
    fi
  done
}
unpack_aars "$TARGET/aar-files/main" "$TARGET/aars"
unpack_aars "$TARGET/aar-files/test" "$TARGET/test-aars"

unpack_classes() { # $1 = dir holding unpacked AARs, $2 = class output dir
  local aars=$1 out=$2 d jar stamp
  [ -d "$aars" ] || return 0
  mkdir -p "$out"
  for d in "$aars"/*/; do
    d=${d%/}
    stamp=$out/.aar-$(basename "$d")   # kept in the output dir: deleting it re-triggers the unzip
    [ -f "$stamp" ] && [ "$stamp" -nt "$d" ] && continue
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$out"
    done
    touch "$stamp"
  done
  rm -f "$out/META-INF/MANIFEST.MF"
}
unpack_classes "$TARGET/aars" "$TARGET/classes"
unpack_classes "$TARGET/test-aars" "$TARGET/test-classes"

# --- resources -------------------------------------------------------------
RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
[ -n "$EXTRA" ] && IFS=':' read -r -a PKGS <<<"$EXTRA"
for d in "$TARGET"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  # every library that has resource symbols gets its own R class (android.support.v7.appcompat.R, ...)
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
EXTRA_PKGS=$(printf '%s\n' "${PKGS[@]}" | sed '/^$/d' | sort -u | paste -sd: -)

# up to date? (nothing newer than the last run's stamp, same package list)
STAMP=$TARGET/aapt.stamp
SIG="$EXTRA_PKGS ${RES_ARGS[*]}"
if [ -f "$STAMP" ] && [ -f "$TARGET/resources.ap_" ] && [ "$(cat "$STAMP")" = "$SIG" ] \
   && [ -z "$(find "$BASEDIR/src/main/res" "$BASEDIR/src/main/assets" "$BASEDIR/src/main/AndroidManifest.xml" "$BASEDIR/tools" \
               "$TARGET/aars" -newer "$STAMP" -print -quit)" ] \
; then
  echo "[aapt-package] resources up to date"
  exit 0
fi

GEN=$TARGET/aapt-tmp
rm -rf "$GEN"; mkdir -p "$GEN/r"
ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")

set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$EXTRA_PKGS" \
  -J "$GEN/r" \
  --output-text-symbols "$GEN" \
  -F "$GEN/resources.ap_"
{ set +x; } 2>/dev/null

# copy results over only when changed (keeps timestamps stable for incremental javac)
R_OUT=$TARGET/generated-sources/r
mkdir -p "$R_OUT"
(cd "$GEN/r" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$GEN/r/$f" "$R_OUT/$f"; then
    mkdir -p "$(dirname "$R_OUT/$f")"; cp "$GEN/r/$f" "$R_OUT/$f"
  fi
done
cmp -s "$GEN/resources.ap_" "$TARGET/resources.ap_" || cp "$GEN/resources.ap_" "$TARGET/resources.ap_"
cp "$GEN/R.txt" "$TARGET/R.txt"
printf '%s' "$SIG" > "$STAMP"
echo "[aapt-package] R classes: $(cd "$R_OUT" && find . -name R.java | wc -l), resources: $TARGET/resources.ap_"

