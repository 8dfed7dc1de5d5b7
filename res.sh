# Resource step of the build (run by Maven in generate-sources): unpacks the aars that Maven
# copied to target/aars, builds assets/closet.db from src/main/sql/closet.sql, and compiles the
# app's and the libraries' resources with aapt into R classes and target/resources.ap_.
set -e
T=target; rm -rf $T/generated-sources/r $T/assets; mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets
S=""; P=""
for a in $T/aars/*.aar; do n=$(basename $a .aar); d=$T/aar/$n
  out=$T/classes; case $n in androidx.test*) out=$T/test-classes;; esac
  if [ ! -f $d.done ]; then # unpacked once per clean build
    mkdir -p $d; unzip -qo $a -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out -x 'META-INF/*' 2>/dev/null || true
    touch $d.done
  fi
  case $n in androidx.test*) continue;; esac
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
cp -r src/main/assets/. $T/assets/ 2>/dev/null || true
python3 -c "import sqlite3,sys; c=sqlite3.connect(sys.argv[2]); c.executescript(open(sys.argv[1]).read()); c.commit()" src/main/sql/closet.sql $T/assets/closet.db
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages ${P#:} \
  -F $T/resources.ap_ --min-sdk-version 16 --target-sdk-version 28
cat > $T/test-classes/com/android/tools/test_config.properties <<P2
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=outfit.style.mycloset
P2
