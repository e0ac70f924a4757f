package com.velvalix.app.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads a cache file written by CodecEncoder.
 */
public class CodecDecoder extends FileInputStream {

    public CodecDecoder(File file) throws FileNotFoundException {
        super(file);
    }
}
