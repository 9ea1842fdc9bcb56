#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put every AAR in
# target/aar/. 1) unzips each AAR to target/aar/<name>/ and its classes.jar (and libs/*.jar) into
# target/classes, where javac, kotlinc and surefire see them; 2) aapt2 (Debian's aapt package):
# R.java for the app and for every library package with resources, and target/resources.ap_ that
# Robolectric loads.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/res
overlays=() pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar} n=$(basename "${aar%.aar}")
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d"/res ] && [ -n "$(ls -A "$d"/res)" ]; then
    aapt2 compile --dir "$d"/res -o $T/res/"$n".zip
    overlays+=(-R $T/res/"$n".zip)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)
    # androidx.cardview.R is hand-written in src/main/java: aapt2 must not make a second one
    if [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
  fi
done
aapt2 compile --dir src/main/res -o $T/res/app.zip
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
# -R: overlay semantics, the last one given wins, so the app's own resources come last
aapt2 link -o $T/resources.ap_ --manifest src/main/AndroidManifest.xml -I $FW \
  --auto-add-overlay "${overlays[@]}" -R $T/res/app.zip \
  --java $T/generated-sources/r --extra-packages "$extra" \
  --emit-ids $T/res/ids.txt
