// Stand-in for the app update server (v1/ApkCheckUpdateService/ApkCheckUpdate and ApkDownloadUpdateFile):
// builds a small APK for each build in its data (a binary AndroidManifest.xml, jar-signed by the stand-in's
// own key and self-signed certificate) and BSDIFF40 patches between builds.
package stubserver;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jdk.security.jarsigner.JarSigner;

import static stubserver.Store.m;

/**
 * Makes a fresh RSA key and hand-encodes a self-signed X.509 certificate over it in DER, then
 * builds, jar-signs and MD5-hashes the APK of every build before any request is served. check and
 * download both take the highest-revision build of the requested package. They offer nothing
 * unless its revision exceeds the client's, and they find the client's own build by a
 * case-insensitive MD5 match. check strips surrounding quotes from its fields, while download
 * reads them as sent. Patches are recomputed by bsdiff on every call, and download records what it
 * serves in served before it waits on hold.
 */
public class Updates {

    /** One published build; apk and md5 are made and recorded when the stand-in starts. */
    public static class Build {
        public String packageName, versionName, description;
        public int revision;
        public boolean forceUpdate;
        public byte[] apk;
        public String md5;
    }

    public final List<Build> builds;
    /** What each download served: "patch" or "apk". */
    public final List<String> served = new ArrayList<>();
    /** When a test sets it, each download waits for it (at most 30 s), as on a slow line. */
    public volatile CountDownLatch hold;
    /** DER of the certificate every APK is signed with. */
    public final byte[] certificate;
    private final KeyPair key;

    Updates(List<Build> builds) throws Exception {
        this.builds = builds;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        key = gen.generateKeyPair();
        byte[] name = der(0x30, der(0x31, der(0x30, hex("0603550403"), der(0x0c, "twinkle".getBytes(StandardCharsets.UTF_8)))));
        byte[] alg = der(0x30, hex("06092A864886F70D01010B0500"));
        byte[] tbs = der(0x30, hex("020101"), alg, name, der(0x30, der(0x17, "200101000000Z".getBytes()), der(0x17, "491231235959Z".getBytes())),
                name, key.getPublic().getEncoded());
        certificate = der(0x30, tbs, alg, der(0x03, new byte[]{0}, sign(tbs)));
        for (Build b : builds) {
            b.apk = apk(b);
            b.md5 = md5(b.apk);
        }
    }

    /** The check: the newest build of the package when newer than the client's, and a patch from the client's build. */
    public Map<String, Object> check(Map<String, String> f) throws Exception {
        Build newest = newest(unquote(f.get("packageName")));
        if (newest == null || newest.revision <= Integer.parseInt(unquote(f.get("revision")))) return m("hasUpdate", false);
        Build from = build(unquote(f.get("clientApkMd5")));
        return m("hasUpdate", true, "forceUpdate", newest.forceUpdate, "apkName", newest.packageName + "-" + newest.revision + ".apk",
                "apkMd5", newest.md5, "description", newest.description,
                "patchName", from == null ? null : newest.packageName + "-" + from.revision + "-" + newest.revision + ".patch",
                "patchMd5", from == null ? null : md5(bsdiff(from.apk, newest.apk)));
    }

    /** The download: ver=2 the patch from the client's build, else the whole APK; null when there is none. */
    public byte[] download(Map<String, String> f) throws Exception {
        Build newest = newest(f.get("pkgname")), from = build(f.get("md5"));
        boolean patch = "2".equals(f.get("ver"));
        if (newest == null || newest.revision <= Integer.parseInt(f.get("revision")) || patch && from == null) return null;
        served.add(patch ? "patch" : "apk");
        if (hold != null) hold.await(30, TimeUnit.SECONDS);
        return patch ? bsdiff(from.apk, newest.apk) : newest.apk;
    }

    private Build newest(String packageName) {
        Build newest = null;
        for (Build b : builds) if (b.packageName.equals(packageName) && (newest == null || b.revision > newest.revision)) newest = b;
        return newest;
    }

    private Build build(String md5) {
        for (Build b : builds) if (b.md5.equalsIgnoreCase(String.valueOf(md5))) return b;
        return null;
    }

    private static String unquote(String s) { return s == null ? "" : s.replaceAll("^\"|\"$", ""); }

    /** BSDIFF40 with one control triple: the common length as diff bytes, the rest of the new file as extra bytes. */
    static byte[] bsdiff(byte[] old, byte[] neu) throws IOException {
        int add = Math.min(old.length, neu.length);
        byte[] diff = new byte[add];
        for (int i = 0; i < add; i++) diff[i] = (byte) (neu[i] - old[i]);
        byte[] ctrl = bz(le(24, add, neu.length - add, 0)), d = bz(diff), extra = bz(java.util.Arrays.copyOfRange(neu, add, neu.length));
        return cat("BSDIFF40".getBytes(), le(24, ctrl.length, d.length, neu.length), ctrl, d, extra);
    }

    /** bsdiff's offsets: 8 bytes little-endian each (all non-negative here). */
    private static byte[] le(int size, long... values) {
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        for (long v : values) b.putLong(v);
        return b.array();
    }

    private static byte[] bz(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) { bz.write(data); }
        return out.toByteArray();
    }

    /** A zip holding the binary manifest, signed as a jar (v1 signing) with the stand-in's key and certificate. */
    private byte[] apk(Build b) throws Exception {
        File zip = File.createTempFile("stubserver", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(manifest(b));
        }
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        try (ZipFile in = new ZipFile(zip)) {
            new JarSigner.Builder(key.getPrivate(), CertificateFactory.getInstance("X.509").generateCertPath(Collections.singletonList(
                    CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate))))).build().sign(in, signed);
        }
        zip.delete();
        return signed.toByteArray();
    }

    /** Binary XML of <manifest package=.. android:versionCode=.. android:versionName=..>. */
    private static byte[] manifest(Build b) {
        String[] strings = {"versionCode", "versionName", "package", "android", "http://schemas.android.com/apk/res/android", "manifest",
                b.versionName, b.packageName};
        ByteArrayOutputStream pool = new ByteArrayOutputStream();
        byte[] offsets = new byte[0];
        for (String s : strings) {
            offsets = cat(offsets, u32(pool.size()));
            pool.write(s.length() & 0xff);
            pool.write(s.length() >> 8);
            byte[] chars = (s + "\0").getBytes(StandardCharsets.UTF_16LE);
            pool.write(chars, 0, chars.length);
        }
        while (pool.size() % 4 != 0) pool.write(0);
        byte[] stringPool = chunk(0x0001, 28, cat(u32(strings.length), u32(0), u32(0), u32(28 + offsets.length), u32(0)), offsets, pool.toByteArray());
        byte[] resourceMap = chunk(0x0180, 8, u32(0x0101021b), u32(0x0101021c));
        byte[] node = cat(u32(1), u32(-1));
        byte[] startNs = chunk(0x0100, 16, node, u32(3), u32(4)), endNs = chunk(0x0101, 16, node, u32(3), u32(4));
        byte[] start = chunk(0x0102, 16, node, u32(-1), u32(5), u32(20 | 20 << 16), u32(3), u32(0),
                u32(4), u32(0), u32(-1), u32(8 | 0x10 << 24), u32(b.revision),
                u32(4), u32(1), u32(6), u32(8 | 0x03 << 24), u32(6),
                u32(-1), u32(2), u32(7), u32(8 | 0x03 << 24), u32(7));
        byte[] endElement = chunk(0x0103, 16, node, u32(-1), u32(5));
        return chunk(0x0003, 8, stringPool, resourceMap, startNs, start, endElement, endNs);
    }

    private static byte[] chunk(int type, int headerSize, byte[]... body) {
        byte[] all = cat(body);
        return cat(new byte[]{(byte) type, (byte) (type >> 8), (byte) headerSize, 0}, u32(8 + all.length), all);
    }

    private byte[] sign(byte[] data) throws Exception {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(key.getPrivate());
        s.update(data);
        return s.sign();
    }

    private static byte[] der(int tag, byte[]... parts) {
        byte[] body = cat(parts);
        int n = body.length;
        byte[] len = n < 128 ? new byte[]{(byte) n} : n < 256 ? new byte[]{(byte) 0x81, (byte) n} : new byte[]{(byte) 0x82, (byte) (n >> 8), (byte) n};
        return cat(new byte[]{(byte) tag}, len, body);
    }

    private static byte[] hex(String s) {
        byte[] b = new BigInteger("01" + s, 16).toByteArray();
        return java.util.Arrays.copyOfRange(b, 1, b.length);
    }

    private static byte[] u32(int v) { return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array(); }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    public static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
