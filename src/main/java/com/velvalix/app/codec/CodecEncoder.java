package com.velvalix.app.codec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Writes a cache file (read back by CodecDecoder); encode gives the Base64 text of a request signature.
 */
public class CodecEncoder extends FileOutputStream {

    public CodecEncoder(File file) throws FileNotFoundException {
        super(file);
    }

    public static String encode(byte[] bytes) {
        return CodecHolder.getEncoder().encodeToString(bytes);
    }
}
