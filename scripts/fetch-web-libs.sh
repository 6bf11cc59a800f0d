#!/usr/bin/env bash
# Usage: scripts/fetch-web-libs.sh TARGET_DIR
# Puts the page library files named in fragment/WebViewHelper.kt (libFileNames) into TARGET_DIR,
# each under exactly that name, taken from npm packages (npm pack + tar). Files already present
# are skipped; tarballs are cached in ~/.cache/tdc-web-libs.
# Versions not on npm, replaced by the nearest published version of the same line:
#   swiper 4.1.1    -> swiper@4.1.0      (published 4.1.x: 4.1.0, 4.1.5, 4.1.6)
#   v-charts 1.16.15 -> v-charts@1.16.13 (published neighbours: 1.16.13, 1.16.19)
# weui@1.1.3.min.css comes from the weui package, weui@1.1.4.min.js from the weui.js package.
set -euo pipefail
[ $# -eq 1 ] || { echo "usage: $0 TARGET_DIR" >&2; exit 2; }
target=$1
cache=${HOME}/.cache/tdc-web-libs
mkdir -p "$target" "$cache"
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT

# file name in the app | npm package@version | file inside the tarball
libs="
axios@0.18.0.min.js|axios@0.18.0|package/dist/axios.min.js
dayjs@1.7.5.min.js|dayjs@1.7.5|package/dayjs.min.js
echarts@4.1.0.common.min.js|echarts@4.1.0|package/dist/echarts.common.min.js
minirefresh@2.0.2.min.css|minirefresh@2.0.2|package/dist/minirefresh.min.css
minirefresh@2.0.2.min.js|minirefresh@2.0.2|package/dist/minirefresh.min.js
swiper@4.1.1.min.css|swiper@4.1.0|package/dist/css/swiper.min.css
swiper@4.1.1.min.js|swiper@4.1.0|package/dist/js/swiper.min.js
vcharts@1.16.15.min.js|v-charts@1.16.13|package/lib/index.min.js
vue@2.5.17.min.js|vue@2.5.17|package/dist/vue.min.js
weui@1.1.3.min.css|weui@1.1.3|package/dist/style/weui.min.css
weui@1.1.4.min.js|weui.js@1.1.4|package/dist/weui.min.js
"

failed=0
while IFS='|' read -r name spec inner; do
  [ -n "$name" ] || continue
  if [ -s "$target/$name" ]; then echo "skip $name (present)"; continue; fi
  case "$name" in swiper@*|vcharts@*) echo "note: $name is taken from $spec (the listed version is not on npm)";; esac
  tgz="$cache/${spec%@*}-${spec##*@}.tgz"
  if [ ! -s "$tgz" ]; then
    mkdir -p "$tmp/pack"
    if ! packed=$(cd "$tmp/pack" && npm pack --silent "$spec" | tail -n1) || [ ! -s "$tmp/pack/$packed" ]; then
      echo "error: npm pack $spec failed" >&2; failed=1; continue
    fi
    mv "$tmp/pack/$packed" "$tgz"
  fi
  if tar -xzf "$tgz" -O "$inner" > "$tmp/out" 2>/dev/null && [ -s "$tmp/out" ]; then
    mv "$tmp/out" "$target/$name"; echo "got  $name <- $spec:${inner#package/}"
  else
    echo "error: $inner not found in $tgz" >&2; failed=1
  fi
done <<< "$libs"
exit $failed
