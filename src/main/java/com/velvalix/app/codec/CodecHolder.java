package com.velvalix.app.codec;

import java.util.Base64;

/**
 * Base64 of the AES payloads exchanged at app.init: standard alphabet, no line breaks.
 */
public class CodecHolder {

    public static Base64.Encoder getEncoder() {
        return Base64.getEncoder();
    }

    public static Base64.Decoder getDecoder() {
        return Base64.getDecoder();
    }
}
