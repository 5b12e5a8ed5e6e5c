/*
 * Performs a blocking HTTP GET and returns the response body as text.
 */
package com.prirarix.gp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

public class HttpUtils {
    /**
     * 发送 GET 请求 url?param，返回应答内容；失败时抛出异常
     */
    public static String sendGet(String url, String param) throws IOException {
        // param is appended after "?" as given, so it must already be URL-encoded; an error status
        // makes getInputStream throw IOException.
        HttpURLConnection connection = (HttpURLConnection)new URL(url + "?" + param).openConnection();
        try (BufferedReader reader =
            new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            // Lines are rejoined with "\n", so original line endings and a trailing newline are
            // not kept.
            return reader.lines().collect(Collectors.joining("\n"));
        } finally {
            connection.disconnect();
        }
    }
}
