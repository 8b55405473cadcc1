#!/usr/bin/env bash
# Android steps Maven can't do: unpack the AARs onto the class paths, make R (app + each library
# package with resources) and the resources apk with Debian's aapt, write BuildConfig and
# Robolectric's test_config.properties.  Arg 1: the build directory.
set -euo pipefail
base=$(cd "$(dirname "$0")/../.." && pwd)
out=${1:-$base/target}
manifest=$base/src/main/AndroidManifest.xml
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

split() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
compile=$(split "$out/aar-compile.txt"); runtime=$(split "$out/aar-runtime.txt"); all=$(split "$out/aar-all.txt")
main=$runtime
provided=$(comm -23 <(echo "$compile" | sort) <(echo "$runtime" | sort))
testonly=$(comm -23 <(echo "$all" | sort) <(printf '%s\n%s\n' "$compile" "$runtime" | sort -u))

n=0; resdirs=(); packages=()
unpack() { # aar, classes dir, keep res?
  n=$((n + 1)); local d="$out/aar/$n-$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
  rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"
  if [ "$3" = res ] && [ -d "$d/res" ]; then
    resdirs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
}
# provided first, so a main AAR's copy of a class wins
for a in $provided; do unpack "$a" "$out/classes" nores; done
for a in $main; do unpack "$a" "$out/classes" res; done
for a in $testonly; do unpack "$a" "$out/test-classes" nores; done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v "^$pkg\$" | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"

code=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$manifest" | head -1)
name=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$manifest" | head -1)
mkdir -p "$out/generated-sources/r/${pkg//.//}"
cat > "$out/generated-sources/r/${pkg//.//}/BuildConfig.java" <<JAVA
package $pkg;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$pkg";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${code:-1};
  public static final String VERSION_NAME = "${name:-1.0}";
}
JAVA
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS
