/*
 * HTTP helpers. postForm sends URL-encoded form fields with HttpURLConnection and reads the whole
 * reply into a string. postFile sends one file plus text fields as a multipart request through
 * OkHttp. buildQuery builds the encoded body that postForm sends, and readStream buffers a stream
 * fully into memory. Every request blocks, so callers on Android have to run these methods off the
 * main thread.
 */
package com.velvalix.app.net.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // read returns -1 only at end of stream. Each pass copies just the len bytes that were
        // read, so a final short read of 300 bytes writes 300 bytes, not 1024.
        while((len=inputStream.read(buffer)) != -1){
            bout.write(buffer, 0, len);
        }
        // Decodes with the platform default charset, whatever charset the server used.
        return new String(bout.toByteArray());
    }

    public static String postForm(String actionUrl, Map<String,String> params, String charset) throws IOException {

        StringBuffer query = buildQuery(params, charset);

        // Content-Length is set from this same byte array, so the header matches the body that is
        // written.
        byte[] bytes = query.toString().getBytes();
        HttpURLConnection connection = (HttpURLConnection) new URL(actionUrl).openConnection();
        // Only the connect phase has a 3-second limit; no read timeout is set here.
        connection.setConnectTimeout(3000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        connection.setRequestProperty("Content-Length",
                String.valueOf(bytes.length));
        connection.getOutputStream().write(bytes);
        // Closing the output stream ends the request body before getResponseCode waits for the
        // reply.
        connection.getOutputStream().close();
        // Get the response
        int responseCode = connection.getResponseCode();
        // Any status except 200, including other 2xx codes, throws an unchecked RuntimeException
        // that carries the code, not an IOException.
        if(responseCode != HttpURLConnection.HTTP_OK){
            connection.disconnect();
            throw new RuntimeException("服务器响应失败:" + responseCode);
        }
        InputStream inputStream = connection.getInputStream();
        String result = readStream(inputStream);
        inputStream.close();
        connection.disconnect();
        return result;
    }

    public static String postFile(String actionUrl, Map<String,String> params, String fileField, File file) throws IOException {
        // The file part is always labelled as generic binary data, whatever the file holds.
        MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");
        MultipartBody body = null;
        RequestBody requestBody = null;
        requestBody = RequestBody.create(MEDIA_TYPE, file);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart(fileField, file.getName(), requestBody);

        Set<String> keys = params.keySet();
        for (String key : keys) {
            // Text fields come after the file part, in the map's iteration order.
            builder.addFormDataPart(key, params.get(key));
        }

        body = builder.build();
        Request request = new Request.Builder().url(actionUrl).post(body).build();
        // Each upload builds a new client, with a 50-second connect limit and a 10-second read
        // limit.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(50, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Response response = client.newCall(request).execute();
        // The status code is only printed. The body is returned for every status, so an error
        // reply comes back as an ordinary string.
        int code = response.code();
        System.out.println("postFileV2 code : " + code);
        return response.body().string();
    }

    public static StringBuffer buildQuery(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        StringBuffer query = new StringBuffer();
        for(Map.Entry<String,String> entry : params.entrySet()){
            // Keys are appended as given, and only values are percent-encoded in the given
            // charset. For example, {a="x y"} with UTF-8 gives a=x+y.
            query.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), charset))
                    .append("&");
        }
        // Removes the trailing ampersand. An empty map leaves an empty buffer, so postForm then
        // sends a zero-length body.
        if (query.length() > 0) {
            query.deleteCharAt(query.length()-1);///去掉最后一个&符号
        }
        return query;
    }
}
