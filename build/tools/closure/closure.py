#!/usr/bin/env python3
"""Flatten the dependency closure of Android libraries (Gradle-published POMs) for Maven.

Why: Gradle-written POMs name AAR dependencies without <type>aar</type> (material,
appcompat, ...), use exact ranges like [1.7.1] that make Maven's collector fail, and
KMP roots (lifecycle-runtime, navigation-runtime, annotation, collection) only redirect
to -android / -jvm artifacts.  Maven itself collects the graph here (it reads parents,
properties and BOM imports right); this script only
  1. pins every group:artifact to the highest version requested anywhere (Gradle rule),
     re-running `dependency:tree -Dverbose` until the pins are stable,
  2. drops KMP roots and decides aar vs jar from each POM's <packaging>,
  3. writes the flat lists (every entry with exclusions *:*) for aar-libs / aar-test-libs.

Input : align.txt   lines  groupId version     (one version for a whole group)
        roots.txt   lines  g:a:v  [test]      (top-level libraries of the app)
        forced.txt  lines  g:a:v               (versions never raised; optional)
        dropped.txt lines  g:a                 (left out of the closure; optional)
Output: deps-main.xml, deps-test.xml (<dependency> snippets), closure.tsv (not kept in git: apply.sh turns them into the poms)
"""
import os, re, subprocess, sys, xml.etree.ElementTree as ET

HERE = os.path.dirname(os.path.abspath(__file__))
M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'


def vkey(v):
    parts = re.split(r'[.\-]', v)
    key = []
    for p in parts:
        if p.isdigit():
            key.append((2, int(p), ''))
        else:
            low = p.lower()
            rank = 0 if re.match(r'(alpha|a|beta|b|rc|cr|m|dev|snapshot)\d*$', low) else 1
            key.append((rank, 0, low))
    while key and key[-1] == (2, 0, ''):
        key.pop()
    return key


def vmax(a, b):
    return a if vkey(a) >= vkey(b) else b


def read_lines(name):
    p = os.path.join(HERE, name)
    if not os.path.exists(p):
        return []
    return [l.split('#')[0].strip() for l in open(p) if l.split('#')[0].strip()]


roots = []
for l in read_lines('roots.txt'):
    f = l.split()
    g, a, v = f[0].split(':')
    roots.append((g, a, v, 'test' if len(f) > 1 and f[1] == 'test' else 'compile'))
forced = {':'.join(l.split(':')[:2]): l.split(':')[2] for l in read_lines('forced.txt')}
dropped = set(read_lines('dropped.txt'))
# align.txt: 'groupId version' -> every artifact of that group takes that version (Gradle's
# group constraints, which Maven does not see)
align = {l.split()[0]: l.split()[1] for l in read_lines('align.txt')}

pins = {}
for g, a, v, s in roots:
    pins[g + ':' + a] = v
pins.update(forced)


def write_pom():
    deps, mgmt = [], []
    for g, a, v, s in roots:
        deps.append(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                    f'<type>pom</type><scope>{s}</scope></dependency>')
    for ga, v in sorted(pins.items()):
        g, a = ga.split(':')
        for t in ('jar', 'aar', 'pom'):
            mgmt.append(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                        f'<type>{t}</type></dependency>')
    excl = ''.join(f'<exclusion><groupId>{d.split(":")[0]}</groupId><artifactId>{d.split(":")[1]}</artifactId></exclusion>'
                   for d in dropped)
    if excl:
        deps = [d.replace('</scope>', f'</scope><exclusions>{excl}</exclusions>') for d in deps]
    pom = f'''<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>closure</groupId><artifactId>closure</artifactId><version>1</version><packaging>pom</packaging>
<dependencyManagement><dependencies>{''.join(mgmt)}</dependencies></dependencyManagement>
<dependencies>{''.join(deps)}</dependencies></project>'''
    os.makedirs(os.path.join(HERE, 'work'), exist_ok=True)
    with open(os.path.join(HERE, 'work', 'pom.xml'), 'w') as f:
        f.write(pom)


COORD = re.compile(r'([A-Za-z0-9_.\-]+):([A-Za-z0-9_.\-]+):(jar|aar|pom|bundle|klib|module)(?::([A-Za-z0-9_.\-]+))?:([^:\s()]+):(compile|runtime|test|provided|system)')


def run_tree():
    out = os.path.join(HERE, 'work', 'tree.txt')
    cmd = ['mvn', '-B', '-q', '-f', os.path.join(HERE, 'work', 'pom.xml'),
           'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree', '-Dverbose=true', f'-DoutputFile={out}']
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        text = r.stdout + r.stderr
        m = re.search(r'Could not resolve version conflict among \[(.*?)\] ->', text)
        if m:  # exact ranges such as [1.7.1] clash: pin that artifact to the highest of them
            best = {}
            for g, a, v in re.findall(r'([\w.\-]+):([\w.\-]+):(?:jar|aar|pom):\[?([\w.\-]+)', m.group(1)):
                best[g + ':' + a] = vmax(best.get(g + ':' + a, v), v)
            for ga, v in best.items():
                pins[ga] = vmax(pins.get(ga, v), v)
            print('pinned after conflict:', best, file=sys.stderr)
            return None
        sys.stderr.write(text[-6000:])
        sys.exit('mvn dependency:tree failed')
    return open(out).read().splitlines()


def pom_path(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')


def pom_info(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        return None, []
    root = ET.parse(p).getroot()
    pk = root.find(NS + 'packaging')
    packaging = pk.text.strip() if pk is not None else 'jar'
    deps = []
    d = root.find(NS + 'dependencies')
    if d is not None:
        for dep in d.findall(NS + 'dependency'):
            deps.append(((dep.findtext(NS + 'groupId') or '').strip(), (dep.findtext(NS + 'artifactId') or '').strip(),
                         (dep.findtext(NS + 'version') or '').strip(), (dep.findtext(NS + 'scope') or 'compile').strip()))
    return packaging, deps


for it in range(40):
    write_pom()
    lines = run_tree()
    if lines is None:
        continue
    changed = False
    nodes = {}
    for line in lines:
        for m in COORD.finditer(line):
            g, a, t, c, v, s = m.groups()
            ga = g + ':' + a
            if ga in dropped:
                continue
            if g in align and ga not in forced:
                forced[ga] = align[g]
                if pins.get(ga) != align[g]:
                    pins[ga] = align[g]
                    changed = True
            nodes.setdefault(ga, set()).add(s)
            wanted = [v]
            mm = re.search(r'version managed from ([^;\s)]+)', line)
            if mm:
                wanted.append(mm.group(1))
            mm = re.search(r'omitted for conflict with ([^;\s)]+)', line)
            if mm:
                wanted.append(mm.group(1))
            for w in wanted:
                w = w.strip('[]')
                if not re.match(r'^[0-9][A-Za-z0-9.\-]*$', w):
                    continue
                if ga in forced:
                    continue
                if ga not in pins or vkey(w) > vkey(pins[ga]):
                    pins[ga] = w
                    changed = True
    print(f'iteration {it}: {len(nodes)} nodes, changed={changed}', file=sys.stderr)
    if not changed:
        break

rows = []
kmp_roots = set()
for ga in sorted(nodes):
    g, a = ga.split(':')
    v = pins[ga]
    packaging, deps = pom_info(g, a, v)
    if packaging is None:
        rows.append((ga, v, 'MISSING-POM', nodes[ga]))
        continue
    for dg, da, dv, ds in deps:
        if dg == g and da in (a + '-android', a + '-jvm') and ds in ('compile', 'runtime'):
            kmp_roots.add(ga)
    t = 'aar' if packaging == 'aar' else ('pom' if packaging == 'pom' else 'jar')
    rows.append((ga, v, t, nodes[ga]))

main, test = [], []
with open(os.path.join(HERE, 'closure.tsv'), 'w') as f:
    for ga, v, t, scopes in rows:
        kind = 'kmp-root' if ga in kmp_roots else t
        only_test = scopes <= {'test'}
        f.write(f'{ga}\t{v}\t{kind}\t{"test" if only_test else "main"}\n')
        if kind in ('kmp-root', 'pom', 'MISSING-POM'):
            continue
        g, a = ga.split(':')
        typ = '' if t == 'jar' else f'<type>{t}</type>'
        x = (f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}'
             f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n')
        (test if only_test else main).append(x)
open(os.path.join(HERE, 'deps-main.xml'), 'w').write(''.join(main))
open(os.path.join(HERE, 'deps-test.xml'), 'w').write(''.join(test))
print(f'{len(main)} main, {len(test)} test-only entries; see closure.tsv', file=sys.stderr)
