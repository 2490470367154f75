# Run from the repository root after adding resources: writes res/values/ids.xml (every id the
# layouts use, beside those already declared)
# and res/values/public.xml (every resource res/ defines, pinned to its R.java id).
import os, re, glob, sys
ROOT = os.getcwd()  # run from the repository root
RES = ROOT + '/src/main/res'
RJAVA = ROOT + '/src/main/java/com/obverix/activities/R.java'
R = {}; cur = None
for line in open(RJAVA, encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m: cur = m.group(1); continue
    m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+);', line)
    if m and cur != 'styleable': R[(cur, m.group(1))] = m.group(2)

ids = set()
if os.path.exists(RES + '/values/ids.xml'):
    ids |= set(re.findall(r'<item name="(\w+)" type="id"', open(RES + '/values/ids.xml', encoding='utf-8').read()))
for f in glob.glob(RES + '/layout*/*.xml'):
    s = open(f, encoding='utf-8').read()
    if '@+id/' in s: sys.exit('use @id/ in ' + f)
    ids |= set(re.findall(r'"@id/(\w+)"', s))
bad = [i for i in ids if ('id', i) not in R]
if bad: sys.exit('ids missing from R.java: %s' % bad)
with open(RES + '/values/ids.xml', 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids, key=str.lower): o.write('    <item name="%s" type="id" />\n' % i)
    o.write('</resources>\n')

defined = set()
for f in glob.glob(RES + '/*/*'):
    d = os.path.basename(os.path.dirname(f)).split('-')[0]
    name = os.path.basename(f).split('.')[0]
    if d == 'values':
        if os.path.basename(f) == 'public.xml': continue
        s = open(f, encoding='utf-8').read()
        for t, n in re.findall(r'<(string|color|dimen|style|bool|integer|attr|array|string-array|integer-array|plurals)\s+name="([\w.]+)"', s):
            t = {'string-array': 'array', 'integer-array': 'array'}.get(t, t)
            defined.add((t, n.replace('.', '_')))
        for n, t in re.findall(r'<item\s+name="(\w+)"\s+type="(\w+)"', s): defined.add((t, n))
    else:
        defined.add((d, name))
# anim 的别名（见 values/anim_alias.xml）：attr/X 编为 R.anim.X，动画文件编为 0x7f0e 加同样的低位
pins = {}
for t, n in defined:
    if t == 'attr' and ('anim', n) in R: pins[(t, n)] = R[('anim', n)]
    elif t == 'anim' and (t, n) in R: pins[(t, n)] = '0x7f0e' + R[(t, n)][6:]
    elif (t, n) in R: pins[(t, n)] = R[(t, n)]
missing = sorted(x for x in defined if x not in pins)
if missing: sys.exit('defined but not in R.java: %s' % missing)
with open(RES + '/values/public.xml', 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- 每个资源固定为 R.java 中的编号（anim 例外，见 anim_alias.xml） -->\n<resources>\n')
    for t, n in sorted(defined, key=lambda x: int(pins[x], 16)):
        o.write('    <public type="%s" name="%s" id="%s" />\n' % (t, n, pins[(t, n)]))
    o.write('</resources>\n')
print(len(ids), 'ids;', len(defined), 'resources pinned')
