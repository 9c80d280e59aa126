// Stand-in for okhttputils' RequestCall: hands the built request on to OkHttp 3, runs it off the
// main thread and delivers exactly one StringCallback call on the main thread.
package com.zhy.http.okhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final Executor WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "okhttputils");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static OkHttpClient client;

    private final String url;
    private final List<String[]> headers;
    private final Map<String, String> params;
    private final List<Object[]> files;

    /** params null means a GET; otherwise a POST, multipart when there are files. */
    RequestCall(String url, List<String[]> headers, Map<String, String> params, List<Object[]> files) {
        this.url = url;
        this.headers = new ArrayList<>(headers);
        this.params = params;
        this.files = files == null ? null : new ArrayList<>(files);
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                Call call = null;
                String body = null;
                Exception error = null;
                try {
                    call = client().newCall(request());
                    Response response = call.execute();
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + response.message() + " from " + response.request().url());
                        }
                        ResponseBody responseBody = response.body();
                        body = responseBody == null ? "" : responseBody.string();
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    error = e.getMessage() != null ? e : new IOException(e.toString(), e);
                }
                final Call doneCall = call;
                final String doneBody = body;
                final Exception doneError = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (doneError != null) {
                            callback.onError(doneCall, doneError);
                        } else {
                            callback.onResponse(doneBody);
                        }
                    }
                });
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private Request request() throws IOException {
        if (url == null) {
            throw new IOException("No URL given");
        }
        HttpUrl httpUrl = HttpUrl.parse(encodeLeniently(url.trim()));
        if (httpUrl == null) {
            throw new IOException("Bad URL: " + url);
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (String[] header : headers) {
            if (header[0] != null && header[1] != null) {
                builder.addHeader(header[0], header[1]);
            }
        }
        if (params != null) {
            builder.post(files.isEmpty() ? formBody() : multipartBody());
        }
        return builder.build();
    }

    private RequestBody formBody() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() != null && param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        return form.build();
    }

    private RequestBody multipartBody() throws IOException {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() != null && param.getValue() != null) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        for (Object[] part : files) {
            String fileName = (String) part[1];
            File file = (File) part[2];
            if (file == null || !file.isFile() || !file.canRead()) {
                throw new FileNotFoundException("Cannot read the file for part " + part[0] + ": " + file);
            }
            String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
            multipart.addFormDataPart((String) part[0], fileName,
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        return multipart.build();
    }

    /**
     * Callers build query strings by hand with unencoded text (Chinese addresses, JSON). Percent-
     * encodes, as UTF-8, every character a URL may not hold as it is: non-ASCII, spaces and
     * controls, {@code " < > \ ^ ` { | }}, a '%' not starting an escape, and in the query also
     * {@code [ ] #} (a '#' there is part of the text, not a fragment).
     */
    static String encodeLeniently(String url) {
        StringBuilder out = new StringBuilder(url.length() + 16);
        boolean query = false;
        for (int i = 0; i < url.length(); ) {
            int c = url.codePointAt(i);
            int next = i + Character.charCount(c);
            boolean escape = c == '%' && isHex(url, next) && isHex(url, next + 1);
            if (c > 0x7e || c <= 0x20 || "\"<>\\^`{|}".indexOf(c) >= 0 || (c == '%' && !escape)
                    || (query && (c == '[' || c == ']' || c == '#'))) {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    out.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
                }
            } else {
                out.appendCodePoint(c);
            }
            if (c == '?') {
                query = true;
            }
            i = next;
        }
        return out.toString();
    }

    private static boolean isHex(String s, int i) {
        return i < s.length() && "0123456789ABCDEFabcdef".indexOf(s.charAt(i)) >= 0;
    }
}
