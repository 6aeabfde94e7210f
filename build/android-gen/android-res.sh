#!/bin/bash
# android-gen, phase generate-sources, cwd = build/android-gen.
# 1. unpack each AAR; classes.jar + libs/*.jar -> target/classes
# 2. Debian's aapt over src/main/res + every AAR's res -> target/android/resources.ap_ and the R classes
#    of the app package, each AAR package and the packages the code imports R from; javac them
# 3. target/classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
ROOT=../..
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(grep -o 'package="[^"]*"' $ROOT/src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
CODE_PKGS="com.valmelor.qm_login:com.valmelor.qm_mine:com.valmelor.qm_company:com.valmelor.qm_convert:com.valmelor.qm_home:com.valmelor.qm_auth:com.valmelor.qm_message:com.zj.zjsdk:com.zj.zjdsp:com.anythink.msdk"
mkdir -p $T/classes $T/android $T/aar
S_ARGS=(); PKGS=()
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    # AAR resources are written for aapt2; three rules make them readable by aapt1
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d $T/classes -x 'META-INF/*' || [ $? -le 11 ]
    done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S_ARGS+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd:)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
A_ARGS=(); [ -d $ROOT/src/main/assets ] && A_ARGS=(-A $ROOT/src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $ROOT/src/main/AndroidManifest.xml -S $ROOT/src/main/res "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/android/resources.ap_ \
  --extra-packages "$EXTRA:$CODE_PKGS"
find $T/generated-sources/r -name R.java > $T/android/r-sources.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/android/r-sources.txt
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(cd $ROOT && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-gen: $(wc -l < $T/android/r-sources.txt) R classes, $(ls -1 $T/aar | wc -l) AARs"
