/*
 * Stand-in for the OCR SDK's sign-in (the SDK and its account service are not served): hands back
 * an access token made here, which this machine's stub server accepts.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.model.AccessToken;

import java.util.UUID;

public class OCR {
    private static final OCR instance = new OCR();

    public static OCR getInstance(Context context) {
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onResult(new AccessToken(UUID.randomUUID().toString()));
    }
}
