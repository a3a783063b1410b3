#!/usr/bin/env python3
"""Recompute pom.xml's compiler <excludes>: the largest set of first-commit sources that compiles
together with every added source (src/main/java, stubs/, generated R). Run from a checkout's root.
Added (non-first-commit) files that fail are reported and the script exits 1: fix them.
Usage: python3 build/relist.py [--dry] [--strict]"""
import subprocess, re, os, sys
root = os.getcwd()
subprocess.run(['mvn', '-q', '-B', '-Dstyle.color=never', 'generate-sources'], check=True)
cp = subprocess.check_output(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=/dev/stdout', '-Dstyle.color=never'], text=True).strip()
cp = re.sub(r'\x1b\[[0-9;]*m', '', cp).splitlines()[-1] + ':' + os.path.join(root, 'target/classes')
first = set(l for l in subprocess.check_output(['git', 'ls-tree', '-r', '--name-only', subprocess.check_output(['git', 'rev-list', '--max-parents=0', 'HEAD'], text=True).split()[-1]], text=True).split() if l.endswith('.java'))
allf = set(subprocess.check_output("find src/main/java -name '*.java'", shell=True, text=True).split())
extra = subprocess.check_output("find target/generated-sources/r stubs -name '*.java' 2>/dev/null || true", shell=True, text=True).split()
excl = set()
out = '/tmp/relist-out-%d' % os.getpid()
while True:
    files = sorted(allf - excl)
    lst = '/tmp/relist-files-%d.txt' % os.getpid()
    open(lst, 'w').write('\n'.join(files + extra))
    subprocess.run(['rm', '-rf', out]); os.makedirs(out)
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none', '-d', out, '-cp', cp, '@' + lst], capture_output=True, text=True)
    badall = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    bad = set(b for b in badall if b in first)
    other = badall - bad
    if other and not bad:
        # An added file that fails only because it needs first-commit files that are still excluded
        # (a cycle that closes later) is excluded too; one with errors of its own must be fixed.
        own = [l for l in r.stderr.split('\n') if re.match(r'^\S+\.java:\d+: error', l) and 'cannot find symbol' not in l and 'does not exist' not in l]
        if own or '--strict' in sys.argv:
            print(r.stderr[-20000:]); print('ADDED FILES FAIL:', sorted(other)); sys.exit(1)
        print('WARNING: added files excluded until what they need compiles:', sorted(other))
        bad = other
    if not badall: break
    excl |= bad
print('excluded first-commit files:', len(excl))
if '--dry' in sys.argv:
    print('\n'.join(sorted(excl))); sys.exit(0)
p = 'pom.xml'; s = open(p).read()
block = '\n'.join('            <exclude>%s</exclude>' % e.replace('src/main/java/', '') for e in sorted(excl))
s = re.sub(r'^(\s*)<excludes>.*?</excludes>', lambda m: m.group(1) + '<excludes>\n' + block + '\n          </excludes>', s, flags=re.S | re.M)
open(p, 'w').write(s)
