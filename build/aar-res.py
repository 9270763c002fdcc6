"""Copies an AAR's res folder and rewrites what Debian's aapt (Android 10) cannot read of the
newer resource syntax: <macro> values are put in place of their @macro/ references, <id> tags
become <item type="id">, ids are declared where layouts first name them, folders for API
levels past Android 10 are left out, framework attrs lose the format they are redeclared with,
a dimen given as a percentage becomes a float, and an attr named twice in one declare-styleable is kept once.
Framework attrs that Android 10 lacks are dropped from styleables and styles.
Usage: aar-res.py SOURCE_RES TARGET_RES FRAMEWORK_ATTRS"""
import os
import re
import shutil
import sys

src, dst, framework_attrs = sys.argv[1], sys.argv[2], sys.argv[3]
known = set(open(framework_attrs).read().split())
shutil.rmtree(dst, ignore_errors=True)
shutil.copytree(src, dst)
# Resources for API levels past the framework aapt links against (Android 10) are left out.
for d in os.listdir(dst):
    m = re.search(r'-v(\d+)$', d)
    if m and int(m.group(1)) > 29:
        shutil.rmtree(os.path.join(dst, d))

MACRO = re.compile(r'<macro name="([^"]+)">(.*?)</macro>\s*', re.S)
files = [os.path.join(d, f) for d, _, fs in os.walk(dst) for f in fs if f.endswith('.xml')]
texts = {f: open(f, encoding='utf-8').read() for f in files}
macros = {}
for f, text in texts.items():
    for name, value in MACRO.findall(text):
        macros[name] = value.strip()
    texts[f] = MACRO.sub('', text)

def expand(text):
    for _ in range(10):
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text

def dedupe_styleable(match):
    seen, out = set(), []
    for line in match.group(0).split('\n'):
        m = re.match(r'\s*<attr (?:format="[^"]*" )?name="([^"]+)"\s*/>\s*$', line)
        if m:
            if m.group(1) in seen:
                continue
            seen.add(m.group(1))
        out.append(line)
    return '\n'.join(out)

for f, text in texts.items():
    text = expand(text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    if os.path.basename(os.path.dirname(f)).startswith('layout'):
        text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">(\d+)%</dimen>',
                  lambda m: '<item format="float" name="%s" type="dimen">%s</item>'
                  % (m.group(1), int(m.group(2)) / 100), text)
    text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>',
                  lambda m: m.group(0) if m.group(1) in known else '', text)
    text = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else '', text)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe_styleable, text, flags=re.S)
    with open(f, 'w', encoding='utf-8') as out:
        out.write(text)
