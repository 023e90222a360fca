#!/usr/bin/env python3
"""Test-compiles the whole program: every file of src/main/java
except those named in build/left-out.md. build/excluded.txt is restored afterwards. The full log goes
to target/wholebuild.log; prints the error count per file (only files matching the optional regex args).
Usage (at the root, MAVEN_OPTS as in .ci/run): python3 build/wholebuild.py [regex ...]"""
import re, subprocess, sys, collections, os, itertools
def left_out():
    out = set()
    if not os.path.exists('build/left-out.md'): return out
    for line in open('build/left-out.md'):
        m = re.match(r'- (\S+)', line)
        if not m: continue
        path = m.group(1)
        b = re.search(r'\{([^}]*)\}', line.split(' — ')[0])
        if b:
            pre = line[2:line.index('{')]; post = line.split('}')[1].split(' ')[0]
            for name in b.group(1).split(','):
                out.add('src/main/java/com/belromex/' + pre + name.strip() + post)
        else:
            out.add('src/main/java/com/belromex/' + path)
    return out
orig = open('build/excluded.txt').read()
lo = left_out()
keep = [l for l in orig.splitlines() if l.startswith('#') or l in lo]
try:
    open('build/excluded.txt', 'w').write('\n'.join(keep) + '\n')
    r = subprocess.run(['mvn', '-q', '-B', 'compile'], capture_output=True, text=True)
finally:
    open('build/excluded.txt', 'w').write(orig)
log = r.stdout + r.stderr
os.makedirs('target', exist_ok=True)
open('target/wholebuild.log', 'w').write(log)
if r.returncode == 0:
    print('the whole program compiles'); sys.exit(0)
errs = re.findall(r'^\[ERROR\] /\S*?src-included/(\S+?\.(?:kt|java)):\[(\d+),(\d+)\] (.*)$', log, re.M)
if not errs:
    print(log[-3000:]); sys.exit(1)
stage = 'kotlinc' if any(f.endswith('.kt') for f, *_ in errs) else 'javac'
c = collections.Counter(f for f, *_ in errs)
pats = [re.compile(p) for p in sys.argv[1:]]
print(f'{stage} errors: {len(errs)} in {len(c)} files (log: target/wholebuild.log)')
for f, n in c.most_common():
    if not pats or any(p.search(f) for p in pats):
        print(f'{n:5d} {f}')
