package org.kymjs.kjframe.http.httpclient;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request of an HttpClient. GET and DELETE send params in the query string; POST, PUT and
 * PATCH send them as a form body, or, with files, as a multipart body. content(bytes, type) sends
 * those bytes as the body instead, and the params then go in the query string.
 */
public class HttpRequest {

    private final HttpClient client;
    private final String method;
    private final String url;
    private Map<String, String> params;
    private byte[] content;
    private String contentType;

    HttpRequest(HttpClient client, String method, String url) {
        this.client = client;
        this.method = method;
        this.url = url;
    }

    public HttpRequest params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest content(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
        return this;
    }

    public HttpResponse execute() throws IOException {
        return execute(null);
    }

    /**
     * Sends the request and reads the whole answer. Throws when the address is not a valid
     * http(s) URL, the server can't be reached or a GET is given a body.
     */
    public HttpResponse execute(Map<String, File> files) throws IOException {
        boolean hasFiles = files != null && !files.isEmpty();
        boolean formInBody = content == null
                && (hasFiles || !("GET".equals(method) || "DELETE".equals(method)));
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (!formInBody && params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        RequestBody body = null;
        if (content != null) {
            body = RequestBody.create(content, MediaType.get(contentType));
        } else if (hasFiles) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        multipart.addFormDataPart(e.getKey(), e.getValue());
                    }
                }
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(e.getValue(), MediaType.get("application/octet-stream")));
            }
            body = multipart.build();
        } else if (formInBody) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
            }
            body = form.build();
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).method(method, body);
        String cookie = client.cookieHeader();
        if (cookie != null) {
            request.header("Cookie", cookie);
        }
        try (Response response = client.okHttp().newCall(request.build()).execute()) {
            return new HttpResponse(response.code(), response.body().bytes(),
                    response.body().contentType(), response.headers("Set-Cookie"));
        }
    }
}
