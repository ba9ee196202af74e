#!/bin/bash
# Called by pom.xml: puts each AAR's classes on the class path (target/classes), then builds R and the
# resource apk that Robolectric reads with Debian's aapt.
set -e
cd target
res= pkgs=
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
done
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  -J r --extra-packages ${pkgs#:} -F resources.ap_
javac -nowarn -d classes $(find r -name '*.java')
