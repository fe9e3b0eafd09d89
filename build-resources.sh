#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes) and compiles the app's resources with theirs through Debian's aapt, which
# writes R for the app, for com.framework.library and for each library package.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S="-S src/main/res"; P="com.framework.library"
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  case ${d##*/} in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; }
  [ -d "$d/res" ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -s "$d/R.txt" ] && P="$P:$p"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages "$P" -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml $S $A -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_
# The project holds its own Manifest class; aapt's would be a duplicate.
rm -f $T/generated-sources/r/com/ixsavan/trive/Manifest.java
printf 'android_resource_apk=%s\nandroid_custom_package=com.ixsavan.trive\n' "$PWD/$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
