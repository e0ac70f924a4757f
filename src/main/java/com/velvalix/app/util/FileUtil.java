/*
 * File helpers. getOrCreateFile makes sure a directory and a file exist. readObject and
 * writeObject store one Java-serialized object per file and close the stream whether or not the
 * operation succeeds. externalStorageRoot is read once, when the class loads.
 */
package com.velvalix.app.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

 
    private static File externalStorageRoot = Environment.getExternalStorageDirectory() ;


    public static File getOrCreateFile(String dir,  String fileName) throws IOException {
        File dirFile = new File(dir) ;
        if( ! dirFile.exists() ){
            // Existing directories and files are left as they are, so calling this twice returns
            // the same file with its content unchanged.
            dirFile.mkdirs() ;
        }
        File file = new File(dir, fileName) ;
        if( ! file.exists() ) {
            file.createNewFile() ;
        }
        return file ;
    }

    public static <T> T readObject(File file) throws IOException, ClassNotFoundException {
        ObjectInputStream inputStream = null ;
        try {
            inputStream = new ObjectInputStream(
                    new FileInputStream(file));
            // The cast is unchecked; a stored object of another type only fails with
            // ClassCastException where the caller assigns it.
            return (T) inputStream.readObject() ;
        } finally {
            if(inputStream != null){
                inputStream.close() ;
            }
        }
    }

    public static void writeObject(File file, Object obj) throws IOException {
        ObjectOutputStream outputStream = null ;
        try {
            outputStream = new ObjectOutputStream(
                    new FileOutputStream(file)) ;
            outputStream.writeObject(obj) ;
        } finally {
            if(outputStream != null){
                outputStream.close() ;
            }
        }
    }
}
