/*
 * Builds a multipart/form-data body in memory from text fields and files for a Volley request,
 * then hands the reply, parsed as a JSON object, to the listener. Volley calls getBodyContentType
 * and getBody to send the request, then parseNetworkResponse on a worker thread, then
 * deliverResponse with the parsed result. The boundary field is shared by the content type header
 * and every delimiter in the body, so both always carry the same value.
 */
package com.jallerex.android.app_config;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Map;

/**
 * Sends stringParts and files as one multipart/form-data body and parses the answer as a JSON
 * object.
 */
public class CustomMultipartRequest extends Request<JSONObject> {

    /**
     * Multipart framing needs CRLF line ends, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    private final Response.Listener<JSONObject> listener;
    private final Map<String, File> files;
    private final Map<String, String> stringParts;
    private final Map<String, String> headers;
    /**
     * Set once from the clock when the request is built, so the header and all delimiters in
     * getBody match; no part's content may contain this text, or the parser would split the part
     * there.
     */
    private final String boundary = "----JalleRexBoundary" + System.currentTimeMillis();

    public CustomMultipartRequest(int method, Context context, String url,
                                  Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener,
                                  Map<String, File> files,
                                  Map<String, String> stringParts,
                                  Map<String, String> headers) {
        super(method, url, errorListener);
        this.listener = listener;
        this.files = files;
        this.stringParts = stringParts;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Text fields come first. Each one is a delimiter line, a disposition naming the
            // field, a content type, a blank line (the doubled LINE_END) and the value followed by
            // CRLF. Key a with value b gives --boundary, Content-Disposition: form-data; name="a",
            // the type line, an empty line, then b.
            for (Map.Entry<String, String> part : stringParts.entrySet()) {
                write(body, "--" + boundary + LINE_END);
                write(body, "Content-Disposition: form-data; name=\"" + part.getKey() + "\"" + LINE_END);
                write(body, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                write(body, part.getValue() + LINE_END);
            }
            for (Map.Entry<String, File> part : files.entrySet()) {
                File file = part.getValue();
                // The type is guessed from the file name's extension; when nothing matches, the
                // generic binary type is used instead.
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                if (contentType == null) {
                    contentType = "application/octet-stream";
                }
                write(body, "--" + boundary + LINE_END);
                write(body, "Content-Disposition: form-data; name=\"" + part.getKey()
                        + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                write(body, "Content-Type: " + contentType + LINE_END + LINE_END);
                // The file is copied in 8 KB chunks straight into the body, and the finally block
                // closes it even when a read fails.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        body.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                // This CRLF ends the file's bytes before the next delimiter begins.
                write(body, LINE_END);
            }
            // The closing delimiter ends in two dashes, which marks the end of the whole body.
            write(body, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // A file read error is rethrown unchecked, because getBody may declare only
            // AuthFailureError.
            throw new RuntimeException(e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Headers and text values are all encoded as UTF-8, matching the charset that the text
        // parts declare.
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, with UTF-8 when none is
            // given; cache headers are read from the same reply.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A bad charset and a body that is not a JSON object both become a ParseError, which
            // Volley passes to the error listener instead of the listener.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
