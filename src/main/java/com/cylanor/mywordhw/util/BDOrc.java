package com.cylanor.mywordhw.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of the OCR services.
 */
public class BDOrc {
    /**
     * The "words" of each "words_result" entry, one line each; "" for an error answer or bad JSON.
     */
    public static String getStringByBDjson(String json) {
        try {
            JSONArray results = new JSONObject(json).getJSONArray("words_result");
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < results.length(); i++) {
                if (i > 0) {
                    text.append('\n');
                }
                text.append(results.getJSONObject(i).getString("words"));
            }
            return text.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
