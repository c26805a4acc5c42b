#!/usr/bin/env bash
# Starts the program here: the stand-in content and country servers on localhost, then AndroidLauncher
# under Robolectric with its MainGame under libGDX's headless backend, and the console device
# (reads tap/drag/type/back/background/foreground/wait/quit from standard input, prints the top screen
# after each). COUNTRY (default US) is the country that the country stand-in answers; the Android log
# goes to standard error.
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
python3 stubs/server/content.py 8765 >/dev/null 2>&1 & content=$!
python3 stubs/server/country.py 8766 "${COUNTRY:-US}" >/dev/null 2>&1 & country=$!
trap 'kill $content $country 2>/dev/null' EXIT
cd src/main/assets
java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr --add-opens java.base/java.io=ALL-UNNAMED \
     -Dmusictile.contentUrl=http://127.0.0.1:8765/ \
     -Dmusictile.countryUrl=http://127.0.0.1:8766/country \
     -cp "$root/target/test-classes:$root/target/classes:$root/target/robolectric:$root/target/aar/monitor/classes.jar:$(cat "$root/target/cp.txt")" \
     org.junit.runner.JUnitCore com.bribenex.musictile.ConsoleDevice
