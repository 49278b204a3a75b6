cd target;mkdir -p r
for a;do d=${a##*/};unzip -qo $a -d $d;unzip -qo $d/classes.jar -d classes;done
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml `printf ' -S %s' ../src/main/res */res` -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages `grep -ho 'package="[^"]*' */AndroidManifest.xml|cut -c10-|paste -sd:` -F resources.ap_
