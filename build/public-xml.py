"""Writes public.xml that pins the ids named in src/main/java/app/resources/*.java, for each of
those resources that exists, so that aapt gives them the same numbers as the code holds.
aapt (v1) gives the attr type the first type id, where the code's ids have anim, so attr and
anim ids are not pinned: the code's AttrIds and AnimRes numbers do not match what aapt gives.
Every other resource of the pinned types is pinned to a number that no constant of its class
holds, so code that uses a constant whose resource is absent fails with "resource not found"
instead of getting another resource that aapt happened to number so.
Usage: public-xml.py RESOURCES_JAVA_DIR AAPT_DUMP OUT_XML"""
import os
import re
import sys

TYPES = {'AnimatorRes': 'animator', 'ArrayRes': 'array',
         'BoolRes': 'bool', 'DimenRes': 'integer', 'Dimens': 'dimen', 'DrawableRes': 'drawable',
         'FontRes': 'font', 'LayoutIds': 'layout', 'MenuRes': 'menu', 'NavGraphRes': 'navigation',
         'PluralRes': 'plurals', 'ResourceIds': 'id', 'StringRes': 'string', 'StyleRes': 'style'}
java_dir, dump, out = sys.argv[1:4]

existing = {}
for line in open(dump, encoding='utf-8', errors='replace'):
    m = re.match(r'\s*spec resource 0x\w+ [\w.]+:(\w+)/(\S+):', line)
    if m:
        existing[(m.group(1), m.group(2).replace('.', '_'))] = m.group(2)

pins, used, taken = [], set(), {}
for cls, kind in sorted(TYPES.items()):
    text = open(os.path.join(java_dir, cls + '.java'), encoding='utf-8').read()
    constants = [(name, int(value, 0))
                 for name, value in re.findall(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', text)]
    taken[kind] = {number for _, number in constants}
    for name, number in constants:
        real = existing.get((kind, name))
        if real is None or number in used or (kind, name) in used:
            continue
        used.update([number, (kind, name)])
        if kind == 'id':
            pins.append('    <item type="id" name="%s" />' % real)
        pins.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, real, number))
for cls, kind in sorted(TYPES.items()):
    base = min(taken[kind]) & 0xffff0000
    free = (n for n in range(base, base + 0x10000) if n not in taken[kind])
    for key in sorted(k for k in existing if k[0] == kind and k not in used):
        parent = re.match(r'(\w+)_\d+$', key[1])
        if kind == 'drawable' and parent and (kind, parent.group(1)) in existing:
            continue  # aapt's own name for an inline <aapt:attr> drawable, which cannot be made public
        if kind == 'id':
            pins.append('    <item type="id" name="%s" />' % existing[key])
        pins.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, existing[key], next(free)))
with open(out, 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(pins))
