#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs aapt: R.java for the app and each library, and the
# resources apk that Robolectric loads. Called by Maven in generate-sources: aapt.sh TARGET FRAMEWORK_RES
set -euo pipefail
target=$1 framework=$2
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case $(basename "$dir") in
      androidx.*) classes=$target/test-classes ;;
      *) classes=$target/classes ;;
    esac
    mkdir -p "$classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$classes" -x "META-INF/*" || [ $? -eq 11 ]; }
    done
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" --extra-packages "$extra" -J "$target/gen" -F "$target/resources.ap_"
# The app keeps its own Manifest (com.jallerex.android.Manifest.permission) in src/main/java.
rm -f "$target/gen/com/jallerex/android/Manifest.java"
