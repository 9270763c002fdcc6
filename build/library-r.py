"""Writes R.java for each library package from the library's own R.txt (the names it uses) and the
app's R.txt from aapt (the ids they got), as the Android build does for libraries.
Usage: library-r.py APP_R_TXT OUT_DIR [PACKAGE LIBRARY_R_TXT]..."""
import os
import sys

app_r, out_dir, pairs = sys.argv[1], sys.argv[2], sys.argv[3:]

def read(path):
    entries = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            entries[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return entries

ids = read(app_r)
packages = {}
for package, lib_r in zip(pairs[0::2], pairs[1::2]):
    # Libraries that share a package get one R with the names of both.
    types = packages.setdefault(package, {})
    for (kind, name), (java_type, _) in read(lib_r).items():
        value = ids.get((kind, name), (java_type, '{ }' if java_type == 'int[]' else '0'))[1]
        types.setdefault(kind, set()).add('    public static %s %s = %s;' % (java_type, name, value))
for package, types in packages.items():
    folder = os.path.join(out_dir, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as out:
        out.write('package %s;\n\npublic final class R {\n' % package)
        for kind in sorted(types):
            out.write('  public static final class %s {\n%s\n  }\n' % (kind, '\n'.join(sorted(types[kind]))))
        out.write('}\n')
