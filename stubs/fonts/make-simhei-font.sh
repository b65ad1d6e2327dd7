#!/bin/sh
# Stand-in for the SimHei font, which can't be had here. Copies a free CJK TrueType font
# (Droid Sans Fallback from Debian's fonts-droid-fallback) to DIR/fonts/simhei.ttf and makes
# DIR/fonts/simhei.xml from it with FOP's own TTFReader: the two files FopConfig names.
# Usage: make-simhei-font.sh [DIR [CLASSPATH]]; DIR defaults to ".", CLASSPATH to the
# blog collector's 001_asprise/target/lib/* (there after the build).
set -e
dir=${1:-.}
cp=${2:-"$(dirname "$0")/../../001_asprise/target/lib/*"}
ttf=/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf
[ -s "$dir/fonts/simhei.ttf" ] && [ -s "$dir/fonts/simhei.xml" ] && exit 0
mkdir -p "$dir/fonts"
cp "$ttf" "$dir/fonts/simhei.ttf"
java -cp "$cp" org.apache.fop.fonts.apps.TTFReader "$dir/fonts/simhei.ttf" "$dir/fonts/simhei.xml.tmp" >/dev/null
mv "$dir/fonts/simhei.xml.tmp" "$dir/fonts/simhei.xml"
