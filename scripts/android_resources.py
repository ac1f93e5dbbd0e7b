#!/usr/bin/env python3
"""Run by Maven: unpacks the AARs, makes R and the resources apk with Debian's aapt, compiles R
into target/classes and tells Robolectric where the apk is. Args: TARGET_DIR AAR[:AAR...]"""
import glob, os, re, subprocess, sys, zipfile

target, aar_files = sys.argv[1], [a for a in sys.argv[2].split(os.pathsep) if a]
base = os.path.dirname(target)
classes, r_dir, apk = target + "/classes", target + "/generated-sources/r", target + "/resources.ap_"
manifest = base + "/src/main/AndroidManifest.xml"
os.makedirs(r_dir, exist_ok=True)


def patch(pattern, regex, replacement):
    """Rewrites what Debian's aapt v1 rejects in the unpacked library resources."""
    for name in glob.glob(pattern):
        with open(name, encoding="utf-8") as f:
            text = re.sub(regex, replacement, f.read())
        with open(name, "w", encoding="utf-8") as f:
            f.write(text)


res_dirs, packages = [], []
for aar in aar_files:
    out = target + "/aars/" + os.path.basename(aar)[:-len(".aar")]
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    patch(out + "/res/values*/*.xml", r"<id name=", '<item type="id" name=')
    patch(out + "/res/values*/*.xml", r'format="[^"]*"\s+(name="android:)', r"\1")
    patch(out + "/res/layout*/*.xml", r'"@id/', '"@+id/')
    # The library classes go where compile and tests see them
    for jar in glob.glob(out + "/classes.jar") + glob.glob(out + "/libs/*.jar"):
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes)
    if os.path.isdir(out + "/res"):
        res_dirs += ["-S", out + "/res"]
    if os.path.exists(out + "/R.txt") and os.path.getsize(out + "/R.txt") > 0:
        with open(out + "/AndroidManifest.xml", encoding="utf-8") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "--extra-packages", ":".join(packages),
                "-M", manifest, "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base + "/src/main/res"] + res_dirs + ["-J", r_dir, "-F", apk], check=True)
subprocess.run(["javac", "-nowarn", "-d", classes] + glob.glob(r_dir + "/**/*.java", recursive=True), check=True)

# Robolectric reads the merged manifest and the resources apk from this file
os.makedirs(target + "/test-classes/com/android/tools", exist_ok=True)
with open(target + "/test-classes/com/android/tools/test_config.properties", "w", encoding="utf-8") as f:
    f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n")
