#!/bin/bash
# Unpacks the AARs/apklib copied to target/aar, runs aapt (R + resources.ap_), writes Robolectric's test_config.
set -e
t=target x=target/aar/x g=target/generated-sources/aapt
rm -rf $x $g; mkdir -p $x $g/com/viewpagerindicator $t/classes $t/test-classes/com/android/tools
S=(-S src/main/res) P=()
for a in $t/aar/*/*.aar $t/aar/*/*.apklib; do
  d=$x/$(basename "$a"); unzip -qo "$a" -d $d
  case $a in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  case $a in
    *.aar) for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $out; done ;;
    *) cp $d/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java $g/com/viewpagerindicator/ ;;
  esac
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    S+=(-S $d/res) P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
[ ! -d src/main/assets ] || S+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${S[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J $g -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.minedor.ashpazi
P
