#!/usr/bin/env bash
# Android resources without the Android SDK. Run by exec-maven-plugin in generate-sources, from the
# project root, with ANDROID_ALL (android-all jar), APP_RES (res folders, first wins) and
# EXTRA_PACKAGES (more R packages sharing the app's ids, ':'-separated) from pom.xml.
#  1. unpacks each AAR of target/aar-files into target/aar/<name>/, its classes into target/classes
#  2. makes the AARs' res (built for aapt2) readable by Debian's aapt (v1)
#  3. one aapt run over app + AAR resources: R.java for the app, EXTRA_PACKAGES and every AAR
#     package (all with the same ids) in target/generated-sources/r, linked resources in target/resources.ap_
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Android 10 (API 29)
STUB=$T/framework-stub/stub.apk

# -- 1. unpack AARs (again only when the set of AARs changed) ----------------------------------------
stamp=$(ls -l "$T"/aar-files/*.aar | md5sum)
if [ "$(cat "$T/aar/.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$T/aar"; mkdir -p "$T/aar" "$T/classes"
  for aar in "$T"/aar-files/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do   # keep META-INF/*.kotlin_module: kotlinc needs them
      if [ -f "$j" ]; then unzip -q -o "$j" -x META-INF/MANIFEST.MF -d "$T/classes" 2>/dev/null || true; fi
    done
  done
  # -- 2. aapt2-only syntax -> aapt: <id name=x/> -> <item type="id" .../>; no format= on android: attrs;
  #       <dimen>30%</dimen> -> fraction item; inline <macro>s (material) where @macro/x is used
  find "$T/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0777 -ne \
    'while (/<macro name="([^"]+)">(.*?)<\/macro>/gs) { print "$1\t$2\n" }' > "$T/aar/macros.tsv"
  find "$T/aar" -path '*/res/*' -name '*.xml' -print0 | MACROS=$T/aar/macros.tsv xargs -0 -r perl -0777 -i -pe '
    BEGIN { local $/ = "\n"; open F, "<", $ENV{MACROS}; while (<F>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
    s{<dimen name="([^"]+)">(-?[\d.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    s{\s*<macro name="[^"]+">.*?</macro>}{}gs;
    1 while s{\@macro/([\w.]+)}{$m{$1}}g;'
  echo "$stamp" > "$T/aar/.stamp"
fi

# -- framework stub: the AARs use framework resources newer than API 29 (android:attr/lStar,
#    @android:color/system_*). Put just those, at their real ids from android-all's android.R,
#    in a stub "android" package (aapt -x) included beside framework-res.apk.
if [ ! -f "$STUB" ]; then
  mkdir -p "$T/framework-stub/res/values"
  aapt dump resources "$FRAMEWORK" | perl -ne 'print "$1 $2\n" if m{spec resource 0x\w+ android:(\w+)/(\S+):}' > "$T/framework-stub/have.txt"
  for t in attr color dimen string id integer bool drawable; do
    javap -classpath "$ANDROID_ALL" -constants "android.R\$$t" | perl -ne "print \"$t \$1 \$2\\n\" if /static final int (\w+) = (\d+);/"
  done | perl -e '
    open H, "<", shift; while (<H>) { chomp; $have{$_} = 1 }
    my %v = (attr => q{<attr name="%s"/>}, color => q{<color name="%s">#ff000000</color>},
             dimen => q{<dimen name="%s">0dp</dimen>}, string => q{<string name="%s">x</string>},
             id => q{<item type="id" name="%s"/>}, integer => q{<integer name="%s">0</integer>},
             bool => q{<bool name="%s">false</bool>}, drawable => q{<drawable name="%s">#00000000</drawable>});
    print "<resources>\n";
    while (<>) { my ($t, $n, $id) = split; next if $have{"$t $n"};
      printf "  $v{$t}\n  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $n, $t, $n, $id }
    print "</resources>\n";' "$T/framework-stub/have.txt" > "$T/framework-stub/res/values/values.xml"
  echo '<manifest package="android"/>' > "$T/framework-stub/AndroidManifest.xml"
  aapt package -f -x -M "$T/framework-stub/AndroidManifest.xml" -S "$T/framework-stub/res" -F "$STUB"
fi

# -- 3. aapt, unless nothing changed since the last run -----------------------------------------------
if [ -f "$T/resources.ap_" ] && [ -d "$T/generated-sources/r" ] && \
   [ -z "$(find $APP_RES src/main/assets src/main/AndroidManifest.xml "$T/aar/.stamp" -newer "$T/resources.ap_" | head -1)" ]; then
  exit 0
fi
resdirs=() pkgs=()
for d in $APP_RES; do resdirs+=(-S "$d"); done
for d in "$T"/aar/*/; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue     # an AAR without resources needs no R
  resdirs+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
# aapt (v1) rejects @id/x used in a file compiled before the one holding @+id/x: declare all up front
mkdir -p "$T/aar-ids/values"
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' $APP_RES "$T"/aar/*/res | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/aar-ids/values/ids.xml"
resdirs+=(-S "$T/aar-ids")

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
if ! aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${resdirs[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -I "$STUB" \
    --extra-packages "$EXTRA_PACKAGES:$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1; then
  # the stub makes aapt warn a lot ("ResourceType W ...", "Package not found for resource #0101..."): hide that
  grep -vE 'ResourceType W|Package not found for resource' "$T/aapt.log" >&2
  rm -f "$T/resources.ap_"; exit 1
fi
