/*
 * A network request whose body is decoded to a String, using the charset named in the Content-Type
 * header, and passed to a response listener.
 */
package app.ads;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringRequest extends NetworkRequest<String> {
    public final Object mLock = new Object();
    @GuardedBy("mLock")
    @Nullable
    public final ResponseListener<String> listener;

    public StringRequest(int method, String url, ResponseListener<String> listener, @Nullable ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public void deliverResponse(String response) {
        ResponseListener<String> responseListener;
        // The listener is read under mLock and called after the lock is released, so the callback
        // runs without holding it.
        synchronized (this.mLock) {
            responseListener = this.listener;
        }
        responseListener.onResponse(response);
    }

    @Override
    public final ParsedResponse<String> parseResponse(RawResponse response) {
        String dataString;
        try {
            byte[] data = response.data;
            Map<String, String> headers = response.headers;
            // Falls back to ISO-8859-1 when no charset is given in Content-Type.
            String charset = "ISO-8859-1";
            if (headers != null) {
                String contentType = headers.get("Content-Type");
                if (contentType != null) {
                    // Only the parameters after the first semicolon are scanned. The first one
                    // whose key is exactly charset wins, and that match is case sensitive.
                    // Example: "text/html; charset=UTF-8" gives params[1] " charset=UTF-8", which
                    // is trimmed and split into charset and UTF-8.
                    String[] params = contentType.split(";", 0);
                    for (int i = 1; i < params.length; i++) {
                        // A parameter without exactly one equals sign, such as a=b=c, is skipped.
                        String[] pair = params[i].trim().split("=", 0);
                        if (pair.length == 2 && pair[0].equals("charset")) {
                            charset = pair[1];
                            break;
                        }
                    }
                }
            }
            dataString = new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not support falls back to the platform's default
            // charset.
            dataString = new String(response.data);
        }
        // The cache entry is derived from the same raw response.
        return ParsedResponse.success(dataString, HeaderParser.parseCacheEntry(response));
    }
}
