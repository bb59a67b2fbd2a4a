package com.cylanor.mywordhw.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylanor.mywordhw.base.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Calls of the send-to-computer server at https://App.ip.
 */
public class Network {
    /** Keeps a text on the server; the form holds id, content and remark. */
    public static JSONObject InsertSmwContent(String form) {
        return smw("/smwinsert", form);
    }

    /** Removes the text kept under that id. */
    public static JSONObject delSmwContent(String id) {
        return smw("/smwdel", "id=" + URLEncoder.encode(id));
    }

    /** The server's JSON answer; on any failure an object whose "Result" is "0". */
    private static JSONObject smw(String path, String form) {
        try {
            JSONObject answer = JSON.parseObject(postForm("https://" + App.ip + path, form));
            if (answer != null && answer.getString("Result") != null) {
                return answer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject failed = new JSONObject();
        failed.put("Result", "0");
        return failed;
    }

    /** POSTs a url-encoded form and returns the answer's body; an error status throws. */
    static String postForm(String address, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
