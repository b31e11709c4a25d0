#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies copied every
# AAR (all scopes, transitive) to target/aar/<groupId>.<artifactId>-<version>.aar.
# Args: <basedir> <build dir>.  Needs: apt-get install -y aapt android-framework-res unzip
#  1. classes.jar (+ libs/*.jar) of every AAR -> target/classes (so on compile AND test class paths)
#  2. aapt (v1, Debian) on app res + every AAR's res -> target/generated-sources/r/**/R.java
#     (app R + one R per library package) and target/resources.ap_ (binary resources apk)
#  3. target/test-classes/com/android/tools/test_config.properties, read by Robolectric
set -euo pipefail
BASE=$1; T=$2; AAR=$T/aar
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
APK=$T/resources.ap_; GEN=$T/generated-sources/r
for tool in aapt unzip; do command -v $tool >/dev/null || { echo "android-prepare: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FW" ] || { echo "android-prepare: apt-get install -y android-framework-res" >&2; exit 1; }
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

# 1. unpack each AAR once, and its classes into target/classes
for f in "$AAR"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] && [ "$d" -nt "$f" ] && [ -f "$d/.classes-done" ] && [ -d "$T/classes/META-INF" ] && continue
  rm -rf "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  touch "$d/.classes-done"
done
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions"   # keep javac out of module mode

# 2. resources; skipped when nothing changed since the last apk
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find "$BASE/src/main/res" "$MANIFEST" "$AAR" -newer "$APK" -print -quit)" ]; then
  echo "android-prepare: resources up to date"
else
  # aapt v1 (Android 10) predates syntax that AAPT2-built libraries ship: adjust a copy of each res folder
  sanitize() {  # $1 = a res folder
    # framework-res is API 29: drop folders qualified for API 30+ (android: attrs it doesn't know)
    find "$1" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
    # <id name=x/> -> <item type="id" name=x/>; drop format= on android: attrs inside declare-styleable
    find "$1" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt v1 wants an id declared before an @id/ use; @+id/ declares it wherever it appears
    find "$1" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  }
  rm -rf "$T/app-res"; cp -r "$BASE/src/main/res" "$T/app-res"; sanitize "$T/app-res"
  RES=(-S "$T/app-res"); PKGS=()     # app first: the leftmost -S wins
  for d in "$AAR"/*/; do
    [ -d "$d"res ] || continue
    [ -f "$d".sanitized ] || { sanitize "$d"res; touch "$d".sanitized; }
    RES+=(-S "${d}res")
    # libraries that declare resources need an R class in their own package
    if [ -s "$d"R.txt ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)"); fi
  done
  # src/main/java/androidx ships the R of androidx.lifecycle.runtime and .service itself
  EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vxE "$APP_PKG|androidx\.lifecycle\.(runtime|service)" | sort -u | paste -sd: -)
  ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
  rm -rf "$GEN"; mkdir -p "$GEN"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" "${RES[@]}" "${ASSETS[@]}" -I "$FW" --extra-packages "$EXTRA" \
    -J "$GEN" -F "$APK"
fi

# 3. Robolectric's build-system config (binary resources from the apk)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
