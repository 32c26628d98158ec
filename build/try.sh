#!/bin/bash
# Builds a copy of the work tree in /tmp/build-NAME, so several people can build at once without
# sharing target/. Usage: build/try.sh NAME [all|build|test [TestClass]]
#   all = compile every file and print the errors; test = run the tests (or one test class)
n=${1:?name}; m=${2:-all}; d=/tmp/build-$n
mkdir -p $d && rsync -a --delete --exclude target --exclude .git ./ $d/ && cd $d || exit 1
case "$m" in
  all) mvn -B -o -Pall process-sources 2>&1 | grep '\[exec\]' | sed 's/.*\[exec\] //' ;;
  test) mvn -B -o test ${3:+-Dtest=$3 -Dsurefire.failIfNoSpecifiedTests=false} 2>&1 | grep -E 'Tests run:|FAIL|ERROR\]|error:|^== |^   ' | head -60
        echo "reports: $d/target/surefire-reports" ;;
  *) mvn -B -o process-sources 2>&1 | grep -E 'error|BUILD|ERROR' | sed 's/.*\[javac\] //; s/.*\[java\] //' ;;
esac
