#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) right after
# dependency:copy-dependencies has copied the AARs to target/aars/main and target/aars/test.
#  1. explodes every AAR into target/aars/x/<name>/
#  2. unpacks each main AAR's classes.jar into target/classes (Maven's compile and test
#     class path start with that folder) and each test-only AAR's into target/test-classes
#  3. compiles src/main/res + every AAR's res/ with Debian's aapt into target/resources.ap_
#     and R.java (app package + one R per library package that has resources)
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "aapt-res.sh: need Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aars/x" "$T/generated-sources/aapt"
mkdir -p "$T/aars/x" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes"

res_args=(-S src/main/res)
pkgs=()
for scope in main test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    x=$T/aars/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$dest"
    if [ "$scope" = main ] && [ -n "$(ls -A "$x/res" 2>/dev/null)" ]; then
      res_args+=(-S "$x/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$FW" -A src/main/assets \
  --extra-packages "$extra" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
echo "aapt-res.sh: compiled res of app + ${#pkgs[@]} libraries ($extra)"
