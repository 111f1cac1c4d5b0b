# Unpacks the AARs, mends what aapt1 rejects, links R and the apk for Robolectric.
set -e
cd target
rm -rf lib gen; mkdir lib gen
S= P=
for a in aar/*.aar; do
  d=lib/$(basename $a .aar)
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || S="$S -S $d/res"
  [ ! -s $d/R.txt ] || P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
find lib -path '*/res/*.xml' | xargs sed -i -e 's/<id name=/<item type="id" name=/' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' -e 's|"@id/|"@+id/|g'
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk \
  --extra-packages ${P#:}
javac -nowarn -d classes $(find gen -name R.java)
mkdir -p classes/com/android/tools
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/app.apk\n' \
  > classes/com/android/tools/test_config.properties
