// Stand-in for okhttputils' PostFormBuilder: a POST of form fields, or of a multipart form when
// files are added (each file a part with the given part name and file name).
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Object[]> files = new ArrayList<>();

    /** A field whose value is null is left out. */
    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String fileName, File file) {
        files.add(new Object[]{name, fileName, file});
        return this;
    }

    /** One part named {@code name} per entry, sent under the entry's key as its file name. */
    public PostFormBuilder addFiles(String name, Map<String, File> files) {
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                addFile(name, entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(url, headers, params, files);
    }
}
