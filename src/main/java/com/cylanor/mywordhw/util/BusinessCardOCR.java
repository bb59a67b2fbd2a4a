package com.cylanor.mywordhw.util;

import android.util.Base64;

import com.cylanor.mywordhw.base.App;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Handwriting recognition through the OCR web service named by the setting R.string.handwriting_url.
 */
public class BusinessCardOCR {
    /**
     * Posts the picture (base64, form field "image") with the access token and returns the service's
     * JSON answer, or null when the request fails.
     */
    public static String handwriting(String path, String token) {
        try {
            String image = Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP);
            return Network.postForm(App.handwritingUrl + "?access_token=" + URLEncoder.encode(token, "UTF-8"),
                    "image=" + URLEncoder.encode(image, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
