/*
 * Checks a content-type string and pulls out its charset parameter, keeping the string exactly as
 * given.
 */
package com.ucweb.union.net;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A content type such as "application/json; charset=utf-8"
 */
public final class MediaType {
    /**
     * Whole-string match: type/subtype made of word characters, dots, pluses and hyphens, optional
     * spaces, then optional parameters after a semicolon; "text" alone fails, so parse gives null.
     */
    private static final Pattern TYPE = Pattern.compile("\\s*[\\w.+-]+/[\\w.+-]+\\s*(;.*)?");
    private static final Pattern CHARSET = Pattern.compile(";\\s*charset\\s*=\\s*\"?([^\\s;\"]+)\"?", Pattern.CASE_INSENSITIVE);

    public final String charset;
    private final String mediaType;

    private MediaType(final String mediaType, final String charset) {
        this.mediaType = mediaType;
        this.charset = charset;
    }

    /**
     * @return null if the string is not a media type
     */
    public static MediaType parse(final String string) {
        if (string == null || !TYPE.matcher(string).matches()) {
            return null;
        }
        final Matcher m = CHARSET.matcher(string);
        // The first charset is taken without quotes and lower-cased, so "text/html;
        // Charset=\"UTF-8\"" gives "utf-8".
        return new MediaType(string, m.find() ? m.group(1).toLowerCase(Locale.US) : null);
    }

    @Override
    public final String toString() {
        return mediaType;
    }
}
