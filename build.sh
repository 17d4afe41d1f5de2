#!/usr/bin/env bash
# Builds the app and runs its test.
set -e
npm ci
rm -rf target && mkdir target && cd target
capacitor=../node_modules/@capacitor/android/capacitor/src/main
sed -E '1i<project><modelVersion>4.0.0</modelVersion><groupId>app</groupId><artifactId>app</artifactId><version>1</version><dependencies>
s#(.*):(.*):(.*):(.*)#<dependency><groupId>\1</groupId><artifactId>\2</artifactId><version>\3</version><type>\4</type></dependency>#
$a</dependencies></project>' > pom.xml <<'EOF'
androidx.appcompat:appcompat:1.6.1:aar
androidx.core:core:1.12.0:aar
androidx.activity:activity:1.8.0:aar
androidx.fragment:fragment:1.6.2:aar
androidx.coordinatorlayout:coordinatorlayout:1.2.0:aar
androidx.webkit:webkit:1.15.0:aar
androidx.lifecycle:lifecycle-process:2.6.1:aar
org.apache.cordova:framework:10.1.1:aar
org.robolectric:android-all:14-robolectric-10818077:jar
org.robolectric:robolectric:4.18.1:jar
junit:junit:4.13.2:jar
EOF
mvn -q dependency:copy-dependencies -DoutputDirectory=lib
for aar in lib/*.aar; do unzip -q $aar -d ${aar%.aar}; mv ${aar%.aar}/classes.jar ${aar%aar}jar; done
for res in lib/*/res $capacitor/res ../src/main/res; do aapt2 compile --dir $res -o ${res//[.\/]}.zip; done
awk -F '[ ;]+' '/class/ { type = $6 } / int / { if (type == "style") gsub("_", ".", $5)
  print "com.torleren.app:" type "/" $5 " = " $7 }' ../src/main/java/com/torleren/app/R.java > ids
aapt2 link -o app.apk -I lib/android-all-* --manifest ../src/main/AndroidManifest.xml \
  -A ../src/main/assets -A $capacitor/assets --stable-ids ids --java java --custom-package com.getcapacitor.android \
  --extra-packages $(sed -nE 's/.*package="([^"]*).*/\1/p' lib/*/AndroidManifest.xml | paste -sd:) *.zip
javac -d classes -cp "lib/*" $(find ../src/*/java $capacitor/java java -name '*.java')
java -cp "classes:lib/*:../src/test/resources" org.junit.runner.JUnitCore com.torleren.app.MainActivityTest
