// Part of the shop back-end stand-in (see ShopServer): app config, version check, hot patch and downloads (server.md
// 1.16, F1-F4), plus small helpers the route classes of domains 1.9-1.16 share (generated code images).
package shopserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static shopserver.GoodsRoutes.o;

public class ConfigRoutes {

    static void register(ShopServer s) {
        JsonObject version = o("key", "version", "mode", 0, "version_code", 1, "version_name", "1.0.0",
                "update_logs", "1. 修复已知问题\n2. 优化体验");
        s.db.table("app_config").add(version);
        s.db.table("app_config").add(o("key", "switch", "sales_switch", 1, "sign_switch", 1));
        s.db.table("app_config").add(o("key", "patch", "versionCode", 1, "versionName", "1.0.0", "patchMessage", "修复已知问题"));

        // F1: mode 0 = no update; a test raises it with offerUpdate
        s.on("api/version/check", call -> {
            JsonObject v = config(call.db, "version").deepCopy();
            v.remove("key");
            v.addProperty("download_url", call.server.baseUrl() + "download/app-" + v.get("version_code").getAsInt() + ".apk");
            return v;
        });
        // F2
        s.on("api/user/getSwitchStatus", call -> {
            JsonObject v = config(call.db, "switch").deepCopy();
            v.remove("key");
            return v;
        });
        // F3: a patch for the installed version, whose md5 matches the bytes F4 serves unless the row stores one
        s.on("api/version/patch", call -> {
            JsonObject v = config(call.db, "patch").deepCopy();
            v.remove("key");
            String name = "patch-" + v.get("versionCode").getAsInt() + ".apk";
            v.addProperty("downloadUrl", call.server.baseUrl() + "download/" + name);
            if (!v.has("md5")) { // a stored md5 (a test's wrong one) is served as it is
                v.addProperty("md5", md5(download(name)));
            }
            return v;
        });
        serveDownloads(s, 1);
    }

    /** Test hook: serve a newer app version (mode 0 none, 1 optional, 2 forced) from now on. */
    public static void offerUpdate(ShopServer s, int versionCode, String versionName, int mode) {
        JsonObject v = config(s.db, "version");
        serveDownloads(s, versionCode);
        synchronized (s.db) {
            v.addProperty("version_code", versionCode);
            v.addProperty("version_name", versionName);
            v.addProperty("mode", mode);
        }
    }

    /** F4: the update APK and the patch of a version, served as raw bytes. */
    private static void serveDownloads(ShopServer s, int code) {
        for (String name : new String[]{"app-" + code + ".apk", "patch-" + code + ".apk"}) {
            s.on("download/" + name, call -> new ShopServer.Raw(download(name), "application/vnd.android.package-archive"));
        }
    }

    static JsonObject config(Db db, String key) {
        return db.byField("app_config", "key", key);
    }

    /** The bytes of a downloadable file: generated from its name, so the same name always gives the same bytes. */
    static byte[] download(String name) {
        byte[] seed = ("shop stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[4096];
        for (int i = 0; i < out.length; i++) {
            out[i] = seed[i % seed.length];
        }
        return out;
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- shared helpers ----

    /** A field as a string, "" when absent. */
    static String s(JsonObject row, String field) {
        String v = row == null ? null : Db.str(row, field);
        return v == null ? "" : v;
    }

    static String yuan(double v) {
        return String.format("%.2f", v);
    }

    /** Base64 of a generated PNG that stands for a scannable code of the text (a pattern, not a real QR code). */
    static String codeImage(String text) {
        return Base64.getEncoder().encodeToString(png(text, 64));
    }

    /** A small PNG: a colour from the name's hash with a pattern of blocks from it, so names tell images apart. */
    static byte[] png(String name, int size) {
        int h = name.hashCode();
        int r = 64 + (h & 0x7f), g = 64 + ((h >> 8) & 0x7f), b = 64 + ((h >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                int cell = (x * 8 / size) + (y * 8 / size) * 8;
                boolean dark = ((h * 31 + cell * 17) >> (cell % 7)) % 3 == 0;
                raw.write(dark ? r / 3 : r);
                raw.write(dark ? g / 3 : g);
                raw.write(dark ? b / 3 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
