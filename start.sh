#!/bin/bash
# Starts the app under Robolectric and runs the given steps (see README.md, "Start"); prints the screen after
# each step to the console and target/screen.txt, and saves target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
printf '%s\n' "$@" > target/start-steps.txt
mvn -B -q -pl app -am test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dikolx.steps.file="$PWD/target/start-steps.txt" -Dikolx.out.dir="$PWD/target" > target/start.log 2>&1 \
  || { tail -60 target/start.log; exit 1; }
cat target/screen.txt
echo "screenshot: target/screen.png"
