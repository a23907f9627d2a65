#!/bin/bash
# stage-sources.sh <repo-root> <out>
# Links every file of <repo-root>/src/main/java into <out>, except those that README.md lists as left out of the
# build (the `path` of each list item between <!-- out-of-build:begin --> and <!-- out-of-build:end -->; a path
# ending in / is a whole folder).  kapt, kotlinc and javac read <out>, so the README's list is the one list the
# build reads.  A listed path that does not exist stops the build.
set -euo pipefail
python3 - "$1" "$2" <<'PY'
import os, re, shutil, sys
root, out = sys.argv[1], sys.argv[2]
text = open(os.path.join(root, 'README.md'), encoding='utf-8').read()
block = text.split('<!-- out-of-build:begin -->')[1].split('<!-- out-of-build:end -->')[0]
left = re.findall(r'^\s*[-*] `([^`]+)`', block, re.M)
src = os.path.join(root, 'src/main/java')
for p in left:
    if not os.path.exists(os.path.join(root, p)):
        sys.exit(f'stage-sources.sh: README lists {p}, which does not exist')
shutil.rmtree(out, ignore_errors=True)
kept = 0
for d, _, files in os.walk(src):
    for f in files:
        path = os.path.relpath(os.path.join(d, f), root)
        if any(path == p or (p.endswith('/') and path.startswith(p)) for p in left):
            continue
        dst = os.path.join(out, os.path.relpath(os.path.join(d, f), src))
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        os.symlink(os.path.join(d, f), dst)
        kept += 1
print(f'stage-sources.sh: {kept} source files in the build, {len(left)} README entries left out')
PY
