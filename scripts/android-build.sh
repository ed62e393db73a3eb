#!/usr/bin/env bash
# Android side of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs, puts their classes on the class path, compiles res/ with Debian's aapt into R
# for the app and every package that reads an R, writes BuildConfig, copies the sources that are
# in the build (all of src/main/java but those in sources-left-out.txt) and writes Robolectric's
# test_config.properties.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
B="${1:-$ROOT/target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/aar-classes" "$B/generated-sources/r" "$B/generated-test-resources/robolectric/com/android/tools"

# 1. AARs: unpack once each, classes.jar (and libs/*.jar) into the classes folder
for aar in "$B"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$B/aar/$name"
    [ -f "$dir/.done" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d "$B/aar-classes" -x 'META-INF/*' || [ $? -eq 11 ]
            # Kotlin finds a library's top-level functions through its module file
            unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$B/aar-classes" || [ $? -eq 11 ]
        fi
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not take these aapt2-era forms
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
done

# the classes folder starts from the libraries' classes alone, so no class of a source left out stays behind
rm -rf "$B/classes" "$B/test-classes"
cp -a "$B/aar-classes" "$B/classes"

# 2. sources in the build
# (a trial build may name another list: LEFT_OUT=<file> mvn ...)
python3 - "$ROOT" "$B/main-src" "${LEFT_OUT:-$ROOT/sources-left-out.txt}" <<'PY'
import os, shutil, sys
root, out, left_out = sys.argv[1], sys.argv[2], sys.argv[3]
src = os.path.join(root, 'src/main/java')
left = set()
with open(left_out, encoding='utf-8') as f:
    for line in f:
        line = line.split('#', 1)[0].strip()
        if line:
            left.add(line)
keep = set()
for d, _, files in os.walk(src):
    for n in files:
        rel = os.path.relpath(os.path.join(d, n), src)
        if rel in left or not (n.endswith('.kt') or n.endswith('.java')):
            continue
        keep.add(rel)
        s, t = os.path.join(src, rel), os.path.join(out, rel)
        if not os.path.exists(t) or open(s, 'rb').read() != open(t, 'rb').read():
            os.makedirs(os.path.dirname(t), exist_ok=True)
            shutil.copyfile(s, t)
for d, _, files in os.walk(out):
    for n in files:
        rel = os.path.relpath(os.path.join(d, n), out)
        if rel not in keep:
            os.remove(os.path.join(d, n))
PY

# 3. R for the app, its extra packages and the libraries
APP_PACKAGES="com.cyvivio:com.xiaomi:dz.app.quote:net.valvarex.quote:com.igexin.hwp:unnamed:net.valvarex.widget:com.cyvivio.util:com.cyvivio.app.base:com.cyvivio.app.widget.dialog:com.cyvivio.common.activity:com.cyvivio.app.main.market:com.cyvivio.app.main.market.block.ui:com.cyvivio.app.main.market.corehotspot.fragment:net.valvarex.quote.list"
RES_ARGS=(-S "$ROOT/src/main/res")
PKGS="$APP_PACKAGES"
for dir in "$B"/aar/*/; do
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    p="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    [ -n "$p" ] && [ -d "$dir/res" ] && PKGS="$PKGS:$p"
done
ASSETS=()
[ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    "${RES_ARGS[@]}" "${ASSETS[@]}" --extra-packages "$PKGS" \
    -J "$B/generated-sources/r" -F "$B/resources.ap_"

# 4. BuildConfig, for the app's package and every other package whose code reads a bare BuildConfig
for pkg in com.cyvivio.app com.cyvivio.util; do
    dir="$B/generated-sources/r/${pkg//.//}"
    mkdir -p "$dir"
    cat > "$dir/BuildConfig.java" <<JAVA
/** Made by scripts/android-build.sh. */
package $pkg;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cyvivio.app";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
JAVA
done

# 5. Robolectric's view of the app
cat > "$B/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.cyvivio.app
PROPS

# 6. the stand-in of the native indicator library (stubs/jni), found by System.loadLibrary in tests
#    through java.library.path (surefire's argLine in pom.xml)
JDK_HOME="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$B/jni"
SO="$B/jni/libindex2.0.3.so"
if [ ! -f "$SO" ] || [ "$ROOT/stubs/jni/index_stub.c" -nt "$SO" ]; then
    gcc -O2 -shared -fPIC -I"$JDK_HOME/include" -I"$JDK_HOME/include/linux" "$ROOT/stubs/jni/index_stub.c" -o "$SO" -lm
fi
