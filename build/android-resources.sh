#!/usr/bin/env bash
# Run by Maven in target/ during generate-sources. Unpacks each AAR that copy-dependencies put in
# aars/main (the app's) and aars/test (the tests'): its classes go beside the app's or the tests'
# classes, its res/ is linked by Debian's aapt, which writes the R of the app and of each library
# package, and the resources apk that Robolectric reads.
# Arguments: the project directory and the framework-res.apk to link against.
set -euo pipefail
project=$1 framework=$2
rm -rf aar generated-sources/r
mkdir -p aar classes test-classes generated-sources/r
res=() packages=()
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-classes
  for a in aars/$kind/*.aar; do
    n=$(basename "$a" .aar)
    mkdir "aar/$n"
    (cd "aar/$n" && jar xf "../../$a")
    (cd $out && jar xf "../aar/$n/classes.jar")
    if [ -d "aar/$n/res" ]; then res+=(-S "aar/$n/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)")
  done
done
aapt package -f -m --auto-add-overlay -M "$project/src/main/AndroidManifest.xml" \
  -S "$project/src/main/res" "${res[@]}" -I "$framework" \
  -J generated-sources/r -F resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
