#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the support-library AARs, puts their
# classes into target/classes and makes every R class and the resource APK with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  [ -d $T/aar/$n ] || unzip -qo "$a" -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && unzip -qo $T/aar/$n/classes.jar -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]
done
RES=(); PK=""
for d in $T/aar/*; do
  if [ -s $d/R.txt ] && [ -d $d/res ]; then
    RES+=(-S $d/res)
    PK="$PK:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${PK#:}"
