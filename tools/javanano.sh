#!/usr/bin/env bash
# Build step (Maven's generate-sources): generates the protocol messages in src/main/proto with protoc 3.5.1's javanano
# generator. javanano puts a file's classes in "<java_package>.nano" unless told the package, so each file's own
# java_package option is handed to the generator as its package.
# Usage: javanano.sh <project dir> <build dir>
set -euo pipefail
base=$1
target=$2
out="$target/generated-sources/javanano"
rm -rf "$out"
mkdir -p "$out"
[ -d "$base/src/main/proto" ] || exit 0
cd "$base/src/main/proto"
mapfile -t files < <(find . -name '*.proto' | sed 's|^\./||' | sort)
[ ${#files[@]} -gt 0 ] || exit 0
params=()
for f in "${files[@]}"; do
    pkg=$(sed -n 's/^[[:space:]]*option[[:space:]]\+java_package[[:space:]]*=[[:space:]]*"\([^"]*\)".*/\1/p' "$f" | head -1)
    [ -n "$pkg" ] && params+=("java_package=$f|$pkg")
done
protoc="$target/protoc/protoc.exe"
chmod +x "$protoc"
"$protoc" -I. "--javanano_out=ignore_services=true,$(IFS=,; echo "${params[*]}"):$out" "${files[@]}"
