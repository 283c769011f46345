#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs, makes a kotlinc-only copy of android-all,
and runs Debian's aapt for R and the resources apk that Robolectric reads.

usage: prepare.py TARGET_DIR ANDROID_ALL_JAR FRAMEWORK_RES_APK
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")


def newer(target, *sources):
    return not os.path.exists(target) or any(os.path.getmtime(s) > os.path.getmtime(target) for s in sources)


def unpack_aars(target):
    aars = os.path.join(target, "aars")
    out = os.path.join(target, "aar")
    classes = os.path.join(target, "aar-classes")
    os.makedirs(classes, exist_ok=True)
    packages, res_dirs = [], []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith(".aar"):
            continue
        aar = os.path.join(aars, name)
        folder = os.path.join(out, name[:-4])
        stamp = os.path.join(folder, ".unpacked")
        if newer(stamp, aar):
            shutil.rmtree(folder, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(folder)
            jars = [os.path.join(folder, "classes.jar")]
            libs = os.path.join(folder, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes)
            open(stamp, "w").close()
        manifest = os.path.join(folder, "AndroidManifest.xml")
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if m:
                packages.append(m.group(1))
        res = os.path.join(folder, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
    # kotlinc 1.7 rejects modules whose metadata is newer than 1.8
    meta = os.path.join(classes, "META-INF")
    for f in os.listdir(meta) if os.path.isdir(meta) else []:
        if f.endswith(".kotlin_module"):
            data = open(os.path.join(meta, f), "rb").read()
            size = struct.unpack(">i", data[:4])[0]
            version = struct.unpack(">%di" % size, data[4:4 + 4 * size])
            if tuple(version[:2]) > (1, 8):
                os.remove(os.path.join(meta, f))
    return sorted(set(packages)), res_dirs


def kotlinc_android_all(target, android_all):
    copy = os.path.join(target, "android-all-kotlinc.jar")
    if not newer(copy, android_all):
        return
    tmp = copy + ".tmp"
    with zipfile.ZipFile(android_all) as src, zipfile.ZipFile(tmp, "w", zipfile.ZIP_DEFLATED) as dst:
        for info in src.infolist():
            if not info.filename.endswith(".class"):
                continue
            data = src.read(info)
            data = data.replace(b"Landroid/annotation/Nullable;", b"Landroid/annotation/Nullablx;")
            data = data.replace(b"Landroid/annotation/NonNull;", b"Landroid/annotation/NonNulx;")
            dst.writestr(info.filename, data)
    os.replace(tmp, copy)


def run_aapt(target, framework_res, packages, res_dirs):
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", framework_res, "-J", gen, "-F", apk]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_custom_package=com.jalvenor.melchemistry\n")


def main():
    target, android_all, framework_res = sys.argv[1:4]
    packages, res_dirs = unpack_aars(target)
    kotlinc_android_all(target, android_all)
    run_aapt(target, framework_res, packages, res_dirs)


if __name__ == "__main__":
    main()
