#!/usr/bin/env bash
# Starts the app: the stub server, then SplashScreenActivity under the Robolectric host (stubs/host).
# Each argument is a step standing for a user's touch (see stubs/host/host/AppHost.java), e.g.
#   ./start.sh click:search_btn type:search_text=matrix wait:2000 back
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile -DskipTests
mvn -q -B exec:exec -Dsteps="$*"
