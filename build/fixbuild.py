#!/usr/bin/env python3
"""Builds (mvn -q -B compile) and puts each file of src/main/java that fails back on
build/excluded.txt, until the build is green. Prints what it excluded. Run in a worktree root.
Errors in files outside src/main/java (stubs, generated R) stop it."""
import re, subprocess, sys
rounds = 0
added_all = []
while True:
    rounds += 1
    r = subprocess.run(['mvn', '-q', '-B', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    if r.returncode == 0:
        print(f'green after {rounds} build(s); excluded again: {len(added_all)}')
        for f in added_all: print('  ' + f)
        sys.exit(0)
    bad = set(re.findall(r'target/src-included/(\S+?\.(?:kt|java))', out))
    if not bad:
        print(out[-4000:]); print('build failed outside src/main/java'); sys.exit(1)
    lines = open('build/excluded.txt').read().splitlines()
    have = set(lines)
    for f in sorted(bad):
        p = 'src/main/java/' + f
        if p not in have:
            lines.append(p); added_all.append(p)
    open('build/excluded.txt', 'w').write('\n'.join(lines) + '\n')
