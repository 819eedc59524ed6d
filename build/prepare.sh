#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes go to target/classes),
# then makes R for the app and for every library with resources, using Debian's aapt.
set -e
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p $t/classes $t/aar $t/generated-sources/r $t/generated-sources/r-app/cn/evvonex
res=(-S src/main/res)
[ -d stubs/sdk/src/main/res ] && res+=(-S stubs/sdk/src/main/res)
pkgs=()
for f in $t/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$d/cls" -x 'META-INF/*'
    # SmartRefreshLayout is compiled against the old support library: point it at androidx.
    case "$d" in *scwang90*) java -cp "$(ls $t/tools/*.jar | tr '\n' :)" build/Jetify.java "$d/cls" ;; esac
    [ -d "$d/cls" ] && cp -r "$d/cls/." $t/classes/
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/evvonex.ap_
cp $t/generated-sources/r/cn/evvonex/R.java $t/generated-sources/r-app/cn/evvonex/R.java
