#!/usr/bin/env bash
# README start command: builds the app and starts it under Robolectric, its host, with the
# stand-in servers (src/test/java/com/belravel/nba/mobile/host/AppHost.java). Each argument is a
# step: "tap:TEXT", "tapid:NAME", "longpress:TEXT", "type:FIELD=TEXT", "pick:FILE", "menu:TEXT", "scroll", "back" or
# "url:yc://FEATURE?...". Screens are printed and saved in target/host.
set -euo pipefail
cd "$(dirname "$0")/.."
steps="$(IFS=';'; echo "$*")"
mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dhost.steps="$steps" \
  -Dsurefire.useFile=false -DtrimStackTrace=false
