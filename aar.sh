#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes beside the app's (main) or
# the tests' (test), and makes R and the resource apk from the app's and their resources with
# Debian's aapt. Called by the build with the target folder.
set -euo pipefail
target=$1
src=$(dirname "$0")/src/main
res=(-S "$src/res")
packages=()
for scope in main test; do
  for aar in "$target"/aar/"$scope"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$target/$([ $scope = main ] && echo classes || echo test-classes)" -x 'META-INF/*'
    if [ $scope = main ] && [ -d "$dir/res" ]; then
      # aapt reads <item type="id"> where newer AARs write <id>
      { grep -rlZ '<id name=' "$dir/res" || true; } | xargs -0 -r sed -i 's/<id name=/<item type="id" name=/g'
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
