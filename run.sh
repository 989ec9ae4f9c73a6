#!/usr/bin/env bash
# bash run.sh test    starts a fresh backend, builds the app and runs all its tests
# bash run.sh start   starts a fresh backend, then the app's launcher under Robolectric: prints the
#                     texts of the first screen and draws it to target/start.png
set -euo pipefail
cd "$(dirname "$0")"
bash server/start.sh
trap 'bash server/start.sh stop' EXIT
case "${1:-test}" in
    test) mvn -B test ;;
    start) mvn -B -q test -Dtest=AppStartTest -Dsurefire.printSummary=false ;;
    *) echo "usage: bash run.sh test|start" >&2; exit 2 ;;
esac
