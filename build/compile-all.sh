#!/bin/bash
# Compiles every source file, listed in build-excludes.txt or not, into throwaway folders and prints only
# the errors and their count (used by `mvn -Pall process-sources`; CI does not use it).
t=target/all; rm -rf $t; mkdir -p $t/kotlin $t/java
java -Xmx3g -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 \
  -Xskip-metadata-version-check -nowarn -Xnullability-annotations=@android.annotation:ignore -cp "$CP" -d $t/kotlin -Xplugin="$KEXT" \
  -P plugin:org.jetbrains.kotlin.android:package=com.zaltefen.guess \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -P plugin:org.jetbrains.kotlin.android:experimental=true @target/sources.txt > $t/kotlin.log 2>&1
grep '\.java$' target/sources.txt > $t/java-sources.txt
javac -nowarn -Xlint:none -Xmaxerrs 100000 -encoding UTF-8 -source 1.8 -target 1.8 -proc:none -implicit:none \
  -cp "$t/kotlin:$CP" -d $t/java @$t/java-sources.txt > $t/java.log 2>&1
grep -E ': error: ' $t/kotlin.log $t/java.log | sed 's|^target/all/[a-z]*.log:||; s|^'"$PWD"'/||'
k=$(grep -c ': error: ' $t/kotlin.log); j=$(grep -c ': error: ' $t/java.log)
echo "kotlin errors: $k"; echo "java errors: $j"
echo "files with errors: $(grep -E ': error: ' $t/kotlin.log $t/java.log | sed 's|^[^:]*:||; s|^'"$PWD"'/||' | cut -d: -f1 | sort -u | wc -l)"
