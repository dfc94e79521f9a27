"""Rewrites a library's copied res/ folder into what Debian's aapt (API 29) reads, called by build/android.sh:
<id> tags become <item type="id">, <macro>s are inlined where @macro/ names them, an attribute named twice
in one declare-styleable is kept once (android attributes without a format), a
dimension given as a fraction (aapt 29 takes none) becomes 16dp, ids
in layouts are declared where first named, and the android:lStar attribute (API 31) is left out."""
import os
import re
import sys

res = sys.argv[1]
files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
macros = {}
for path in files:
    text = open(path, encoding='utf-8').read()
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
        macros[name] = value.strip()


def dedupe_styleable(match):
    seen, lines = set(), []
    for line in match.group(0).split('\n'):
        attr = re.search(r'<attr name="([^"]+)"', line)
        if attr and attr.group(1) in seen and line.strip().endswith('/>'):
            continue
        if attr:
            seen.add(attr.group(1))
        lines.append(line)
    return '\n'.join(lines)


for path in files:
    text = original = open(path, encoding='utf-8').read()
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    for _ in range(3):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'(<dimen name="[^"]+">)[0-9.]+%(</dimen>)', r'\g<1>16dp\2', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    if os.sep + 'layout' in path:
        text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe_styleable, text, flags=re.S)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
    if text != original:
        open(path, 'w', encoding='utf-8').write(text)
