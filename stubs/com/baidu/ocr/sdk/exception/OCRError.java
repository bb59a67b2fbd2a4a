/* Stand-in for the OCR SDK (not served): a failed SDK call. */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
}
