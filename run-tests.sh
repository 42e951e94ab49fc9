#!/usr/bin/env bash
# Builds and tests the app (as root): installs Debian's aapt v1 + API 29 framework-res when missing, then one Maven build.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
exec mvn -B test "$@"
