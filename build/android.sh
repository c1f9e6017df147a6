#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks each AAR's classes.jar into target/classes, Jetifies AppIntro's support-library AAR,
# and has Debian's aapt make com.telmex.R (and each library's R) and the binary resources
# (target/aar/resources.ap_) that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "android.sh: needs Debian's aapt and android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/aar/x $T/generated-sources/r

if ! cmp -s $T/aar/aars.txt $T/aar/unpacked.txt; then
  rm -rf $T/aar/x/*
  for aar in $(tr ':' '\n' < $T/aar/aars.txt); do
    name=$(basename "$aar" .aar)
    if [[ $name == appintro-* ]]; then
      [ -f $T/aar/jetifier.txt ] || mvn -q -f build/jetifier.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$T/aar/jetifier.txt"
      java -cp "$(cat $T/aar/jetifier.txt)" build/Jetify.java "$aar" $T/aar/$name-androidx.aar
      aar=$T/aar/$name-androidx.aar
    fi
    d=$T/aar/x/$name
    mkdir -p $d
    unzip -qo "$aar" -d $d
    [ -f $d/classes.jar ] && unzip -qqo $d/classes.jar -x 'META-INF/*' -d $T/classes
    # Debian's aapt (v1) knows ids declared as <item type="id">, not as <id>, takes no format on a
    # framework attribute, and wants @+id for an id first named in a layout
    if [ -d $d/res ]; then
      find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find $d/res -name '*.xml' -path '*layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/*' -d $T/classes; done
  done
  cp $T/aar/aars.txt $T/aar/unpacked.txt
fi

res=(-S src/main/res)
pkgs=()
for d in $T/aar/x/*; do
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && res+=(-S $d/res)
  if [ -s $d/R.txt ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/aar/resources.ap_ \
  > $T/aar/aapt.log 2>&1 || { grep -v 'nothing matches overlay' $T/aar/aapt.log >&2; exit 1; }

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aar/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.telmex
PROPS
