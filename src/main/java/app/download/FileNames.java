package app.download;

import android.webkit.MimeTypeMap;

import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.collections.MapsKt;

import kotlin.Pair;

import kotlin.text.StringsKt;

/** Picks a file name, adding an extension from the MIME type when the name
 *  has no extension of 1 to 5 characters. */
public abstract class FileNames {
    /**
     * The extensions for these four types come from this map, ahead of the platform lookup. Keys
     * are lowercase and carry no parameters.
     */
    public static final LinkedHashMap mimeExtensions;

    static {
        Pair[] pairs = {new Pair("application/pdf", "pdf"), new Pair("image/png", "png"),
                new Pair("image/jpeg", "jpg"), new Pair("image/webp", "webp")};
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(4));
        for (int i = 0; i < 4; i++) {
            Pair pair = pairs[i];
            map.put(pair.getFirst(), pair.getSecond());
        }
        mimeExtensions = map;
    }

    public static String fileNameFor(String name, String mime) {
        // Only the part after the last slash is kept. For example, "a/b/c.pdf" gives "c.pdf", and
        // a blank result becomes "download".
        String baseName = StringsKt.substringAfterLast(name, '/', name);
        if (StringsKt.isBlank(baseName)) {
            baseName = "download";
        }
        // An existing extension of 1 to 5 characters is kept as is. "report.pdf" stays unchanged.
        // "data.backup" (6 characters) and "photo." (0 characters) get another extension appended.
        if (StringsKt.contains(baseName, '.', false)) {
            int length = StringsKt.substringAfterLast(baseName, '.', baseName).length();
            if (1 <= length && length < 6) {
                return baseName;
            }
        }
        // Parameters are stripped and case is folded for both lookups, so "IMAGE/PNG; q=1" finds
        // "png".
        String key = StringsKt.trim((CharSequence) StringsKt.substringBefore(mime, ';', mime)).toString().toLowerCase(Locale.ROOT);
        String ext = (String) mimeExtensions.get(key);
        if (ext == null) {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(key);
            if (ext == null) {
                // If no extension is known, "bin" is used, so "download" becomes "download.bin".
                ext = "bin";
            }
        }
        return baseName + "." + ext;
    }
}
