#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied into target/aar, puts their classes on the
# class path, and makes R and the resource apk that Robolectric reads with Debian's aapt.
# Usage: prepare-android.sh <project dir> <build dir>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=(com.android.tataufo com.android.telvara com.avoscloud.leanchatlib com.jalviza com.telvara.tatalib io.rong.imkit
    com.imagezoom com.example.zhaoshuang.videoediting)

unpack() { # unpack <aar folder> <classes folder>: each AAR's classes go to the classes folder, its res/ to aapt
    [ -d "$1" ] || return 0
    while IFS= read -r aar; do
        rel=${aar#"$1"/}
        dir="$target/aar-unpacked/${rel%.aar}"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
        done
        if [ "$2" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # androidx.core 1.0.0 (FlexboxLayout's runtime) is support-compat 28.0.0 renamed: its resources are the
            # same ones, so it gets an R of its own over support-compat's resources instead of a second copy of them
            [[ "$rel" == androidx/core/* ]] || res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done < <(find "$1" -name '*.aar' | sort)
}

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | grep -vx com.talsavan.telvara | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$extra"
