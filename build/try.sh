#!/bin/bash
# Builds a copy of the work tree in /tmp/build-NAME, so several people can build at once without
# sharing target/. Usage: build/try.sh NAME [all|build]  (all = compile every file, print errors)
n=${1:?name}; m=${2:-all}; d=/tmp/build-$n
mkdir -p $d && rsync -a --delete --exclude target --exclude .git ./ $d/ && cd $d || exit 1
if [ "$m" = all ]; then mvn -B -o -Pall process-sources 2>&1 | grep '\[exec\]' | sed 's/.*\[exec\] //'
else mvn -B -o process-sources 2>&1 | grep -E 'error|BUILD|ERROR' | sed 's/.*\[javac\] //; s/.*\[java\] //'; fi
