package ads.core.download.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Address and header helpers of the download engine. */
public final class UrlUtils {
    private static final Pattern DISPOSITION = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }

    /** The address with its host replaced by ip (port, path and query kept). */
    public static String replaceHost(String url, String ip) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) return null;
        return uri.buildUpon().encodedAuthority(uri.getPort() == -1 ? ip : ip + ":" + uri.getPort()).build().toString();
    }

    /** The length a Content-Length header gives, -1 when unknown. */
    public static long parseContentLength(String value) {
        try {
            return TextUtils.isEmpty(value) ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The MIME type without parameters, in lower case. */
    public static String normalizeMime(String contentType) {
        return TextUtils.isEmpty(contentType) ? "" : contentType.split(";")[0].trim().toLowerCase();
    }

    /** The file name the server gives (Content-Disposition), else the address's last segment, else one for the type. */
    public static String resolveFileName(String url, String contentDisposition, String mime) {
        if (!TextUtils.isEmpty(contentDisposition)) {
            Matcher m = DISPOSITION.matcher(contentDisposition);
            if (m.find()) return Uri.decode(m.group(1));
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (!TextUtils.isEmpty(name)) return name;
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return "download" + (ext == null ? "" : "." + ext);
    }

    /** The name without path separators or characters file systems refuse. */
    public static String sanitizeFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
    }
}
