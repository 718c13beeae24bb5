#!/usr/bin/env python3
"""Builds the app's binary resources with Debian's aapt, keeping the ids of the committed R.java.

Copies src/main/res to target/res, adds values/public.xml (the R.java id of every resource that
exists) and values/public_ids.xml (each pinned id declared), then runs
aapt package -M src/main/AndroidManifest.xml -S target/res -A src/main/assets -F target/vsocial.ap_.
"""
import os, re, shutil, subprocess, sys

root = sys.argv[1] if len(sys.argv) > 1 else "."
src_res = os.path.join(root, "src/main/res")
res = os.path.join(root, "target/res")
r_java = open(os.path.join(root, "src/main/java/com/syvenia/vsocial/R.java"), encoding="utf-8").read()

ids = {}  # (type, field name) -> id
for block in re.finditer(r"class (\w+) \{(.*?)\n    \}", r_java, re.S):
    for name, value in re.findall(r"int (\w+)=(0x[0-9a-f]+);", block.group(2)):
        ids[(block.group(1), name)] = value

shutil.rmtree(res, ignore_errors=True)
shutil.copytree(src_res, res)

present = {}  # (type, field name) -> name as written in the resources
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for fname in sorted(os.listdir(os.path.join(res, folder))):
        text = open(os.path.join(res, folder, fname), encoding="utf-8", errors="replace").read()
        for name in re.findall(r'@\+id/(\w+)', text):
            present[("id", name)] = name
        if kind != "values":
            name = fname.split(".")[0]
            present[(kind, name)] = name
            continue
        for tag, name in re.findall(r'<([\w-]+)\s+name="([\w.]+)"', text):
            kind_of = {"string-array": "array", "integer-array": "array", "declare-styleable": None}.get(tag, tag)
            if tag == "item":
                m = re.search(r'<item\s+name="%s"\s+type="(\w+)"|<item\s+type="(\w+)"\s+name="%s"' % (name, name), text)
                kind_of = m and (m.group(1) or m.group(2))
            if kind_of:
                present[(kind_of, name.replace(".", "_"))] = name

publics, declared = [], []
for (kind, field), name in sorted(present.items()):
    if (kind, field) in ids:
        publics.append('  <public type="%s" name="%s" id="%s"/>' % (kind, name, ids[(kind, field)]))
        if kind == "id":
            declared.append('  <item type="id" name="%s"/>' % name)
os.makedirs(os.path.join(res, "values"), exist_ok=True)
for fname, lines in (("public.xml", publics), ("public_ids.xml", declared)):
    with open(os.path.join(res, "values", fname), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n" % "\n".join(lines))

command = ["aapt", "package", "-f", "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-S", res,
           "-I", "/usr/share/android-framework-res/framework-res.apk",
           "-F", os.path.join(root, "target/vsocial.ap_")]
assets = os.path.join(root, "src/main/assets")
if os.path.isdir(assets):
    command[5:5] = ["-A", assets]
sys.exit(subprocess.call(command))
