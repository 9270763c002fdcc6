#!/usr/bin/env bash
# The census: compiles every file of src/main/java, the kept-out list ignored, and writes the
# errors file by file to target/census/ (errors.tsv: file, count, first error; errors/<file>.txt).
# Kotlin files are compiled by kotlinc with every source in view (mvn -Pcensus); Java files by
# javac against the libraries and the classes the last ordinary build made (kept aside before the
# census compile, which starts target/classes again and fails, so that javac sees the build's Kotlin).
set -u
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
out=target/census
rm -rf "$out"; mkdir -p "$out/errors"
cp -a target/classes "$out/build-classes"
mvn -B -Pcensus compile > "$out/kotlin.log" 2>&1
mvn -B -q dependency:build-classpath -Dmdep.outputFile="$out/classpath.txt" > /dev/null
find "$root/target/included-src" -name '*.java' > "$out/java-files.txt"
javac -nowarn -Xmaxerrs 1000000 -proc:none -encoding UTF-8 -d "$out/javac-classes" \
  -cp "$out/build-classes:$(cat "$out/classpath.txt")" @"$out/java-files.txt" > "$out/javac.log" 2>&1
python3 - "$root" "$out" <<'PY'
import collections, os, re, sys
root, out = sys.argv[1], sys.argv[2]
base = os.path.join(root, 'target/included-src') + '/'
errors = collections.defaultdict(list)
for line in open(os.path.join(out, 'kotlin.log'), encoding='utf-8', errors='replace'):
    m = re.match(r'\[ERROR\] file://(\S+?\.kt):(\d+):\d+ (.*)', line.rstrip())
    if m and m.group(1).startswith(base):
        errors[m.group(1)[len(base):]].append('%s: %s' % (m.group(2), m.group(3)))
for line in open(os.path.join(out, 'javac.log'), encoding='utf-8', errors='replace'):
    m = re.match(r'(\S+?\.java):(\d+): error: (.*)', line.rstrip())
    if m and m.group(1).startswith(base):
        errors[m.group(1)[len(base):]].append('%s: %s' % (m.group(2), m.group(3)))
with open(os.path.join(out, 'errors.tsv'), 'w') as tsv:
    tsv.write('file\terrors\tfirst error\n')
    for path in sorted(errors):
        tsv.write('%s\t%d\t%s\n' % (path, len(errors[path]), errors[path][0]))
        target = os.path.join(out, 'errors', path + '.txt')
        os.makedirs(os.path.dirname(target), exist_ok=True)
        open(target, 'w').write('\n'.join(errors[path]) + '\n')
print('%d files with errors, %d errors: %s/errors.tsv' % (len(errors), sum(map(len, errors.values())), out))
PY
