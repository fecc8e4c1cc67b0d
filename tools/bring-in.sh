#!/bin/bash
# usage: tools/bring-in.sh [checkout dir]
# Finds which first-commit files compile now: starts from an empty not-yet-built list, builds (mvn -o compile),
# puts every first-commit file that has an error back on the list, and repeats until the build passes.
# Stops and prints the errors if a file that is NOT a first-commit file has errors (fix those yourself).
# Rewrites <app.excludedSources> in pom.xml. Full log of the last build: <dir>/target/bring-in.log
D=$(cd "${1:-.}" && pwd); cd "$D" || exit 2
FIRST=$(git rev-list --max-parents=0 HEAD | tail -1)
git ls-tree -r --name-only "$FIRST" src/main/java | sed 's#^src/main/java/##' | grep -v 'R\$' | sort > /tmp/first.$$
# new (not first-commit) files already on the list stay parked there
sed -n '/<app.excludedSources>/,/<\/app.excludedSources>/p' pom.xml | sed 's/<[^>]*>//g; s/^ *//' | grep -v '^$' | grep -v 'R\$' \
  | grep -vxFf /tmp/first.$$ > /tmp/excl.$$ || true
[ -s /tmp/excl.$$ ] && echo "parked (kept on the list): $(tr '\n' ' ' < /tmp/excl.$$)"
for round in $(seq 1 20); do
  python3 - "$D" /tmp/excl.$$ <<'PY'
import sys
d,f=sys.argv[1],sys.argv[2]
s=open(d+'/pom.xml').read()
lst=[l.strip() for l in open(f) if l.strip()]
i=s.index('<app.excludedSources>')+len('<app.excludedSources>'); j=s.index('</app.excludedSources>')
s=s[:i]+'nl/vallelix/vallelix/R$*.java\n'+''.join('      '+x+'\n' for x in lst)+'    '+s[j:]
open(d+'/pom.xml','w').write(s)
PY
  mkdir -p target
  if mvn -q -o compile > target/bring-in.log 2>&1; then
    echo "build OK after round $round; $(wc -l < /tmp/excl.$$) first-commit files stay on the list"; rm -f /tmp/*.$$; exit 0; fi
  python3 - "$D" /tmp/excl.$$ /tmp/first.$$ <<'PY' || { rm -f /tmp/*.$$; exit 1; }
import re,os,sys
d,exf,firstf=sys.argv[1:4]
log=open(d+'/target/bring-in.log').read()
base=d+'/src/main/java/'
first=set(l.strip() for l in open(firstf))
ex=set(l.strip() for l in open(exf) if l.strip())
new=set(); own=set()
for m in re.finditer(re.escape(d)+r'/target/(kaptStubs/compile|kapt-src)/([^\s:]+?\.(java|kt))', log):
    kind,p,ext=m.groups()
    cands=[p]
    if kind=='kaptStubs/compile': cands=[p[:-5]+'.kt', re.sub(r'Kt\.java$','.kt',p), p]
    for c in cands:
        if os.path.exists(base+c):
            (new if c in first else own).add(c); break
added=new-ex
if own and not added:
    print('errors in files that are not first-commit files (fix them):', *sorted(own), sep='\n  ')
    for l in log.splitlines():
        if 'ERROR' in l and any(o.split('/')[-1][:-3] in l for o in own): print(l)
    sys.exit(1)
if not added:
    print('no progress; see target/bring-in.log'); os.system('grep ERROR '+d+'/target/bring-in.log | head -40'); sys.exit(1)
print('round: %d more files stay excluded' % len(added))
open(exf,'w').write(''.join(x+'\n' for x in sorted(ex|new)))
PY
done
