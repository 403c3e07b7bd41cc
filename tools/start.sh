#!/usr/bin/env bash
# Starts the app: the replacement server and the Firebase replacement come up inside the run, SplashActivity is launched
# under Robolectric (the host), the app goes on to MainActivity; each screen's text is printed and a screenshot saved
# under target/screenshots/.
set -euo pipefail
cd "$(dirname "$0")/.."
tools/android-setup.sh
mvn -B -q -Dstyle.color=never test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
