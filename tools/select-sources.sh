#!/usr/bin/env bash
# Called by Maven (phase initialize): mirrors src/main/java into target/src-main as symlinks, leaving out
# every file that matches a pattern of pom.xml's one exclusion list (property build.excludes, one pattern a
# line, '*' also matches '/'). kotlinc has no excludes of its own, so kapt, kotlinc and javac read the mirror.
set -euo pipefail
SRC=$1/src/main/java OUT=$2/src-main
mapfile -t PATS < <(printf '%s\n' "$3" | sed -e 's/#.*//' -e 's/^[[:space:]]*//' -e 's/[[:space:]]*$//' | grep -v '^$' || true)
rm -rf "$OUT"; n=0; left=0
while IFS= read -r f; do
  for p in "${PATS[@]}"; do [[ $f == $p ]] && { left=$((left+1)); continue 2; }; done
  mkdir -p "$OUT/$(dirname "$f")"; ln -s "$SRC/$f" "$OUT/$f"; n=$((n+1))
done < <(cd "$SRC" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort)
echo "sources: $n in the build, $left left out by build.excludes"
