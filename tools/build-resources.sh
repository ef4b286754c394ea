#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and links the resources with Debian's aapt2:
# R for the app and its libraries, and target/resources.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/res && mkdir -p $t/aar $t/res $t/classes $t/test-classes $t/generated-sources/r
packages=() zips=()
for f in $t/test-aars/*.aar; do
    name=$(basename "$f" .aar) dir=$t/aar/$name
    into=$t/test-classes
    [ -e $t/aars/$name.aar ] && into=$t/classes
    unzip -qo "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $into
    done
    [ "$into" = $t/classes ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $t/res/$name.zip
        zips+=(-R $t/res/$name.zip)
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
        packages+=("$package")
    fi
done
aapt2 compile --dir src/main/res -o $t/res/app.zip
# the first commit's androidx/cardview/R.java has fixed ids: keep them in the table
sed -n 's/.*class \([a-z]*\) {.*/\1/p; s/.* int \([A-Za-z_]*\) = \([0-9]*\);/\1 \2/p' src/main/java/androidx/cardview/R.java |
    awk 'NF == 1 { type = $1; next } type != "styleable" { name = $1; if (type == "style") gsub("_", ".", name);
         printf "io.belrilix.logoquizsyrosedition:%s/%s = 0x%08x\n", type, name, $2 }' > $t/res/stable-ids.txt
aapt2 link -o $t/resources.ap_ -I $fw --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    --no-version-vectors -A src/main/assets --stable-ids $t/res/stable-ids.txt \
    --java $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" "${zips[@]}" -R $t/res/app.zip
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=io.belrilix.logoquizsyrosedition
PROPS
