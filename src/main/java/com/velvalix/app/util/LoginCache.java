/*
 * Persists login information and one cached string as JSON text inside Java serialization. Login
 * info is kept in a fixed file under external storage, and the cached string in an app-private
 * directory. Both writes go through writeObject, which turns null into deleting the file. Both
 * reads go through readString, which accepts only a serialized String. The public methods are
 * synchronized on the class, and a load returns null when the file is missing or unreadable.
 */
package com.velvalix.app.util;

import android.content.Context;
import android.os.Environment;

import com.velvalix.app.model.LoginInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class LoginCache {
	/**
	 * Evaluated once, when the class loads; FileUtil.getOrCreateFile creates the directory on the
	 * first save.
	 */
	public static String storageDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/.gaoneng/files/";
	/**
	 * File(parent, child) places this name inside storageDir; the leading slash does not make it
	 * an absolute path.
	 */
	public static String dbFileName = "/ub.db";
	
    public static synchronized LoginInfo loadLoginInfo() {
    	LoginInfo userInfo = null;
        try {
        	String json = readString(new File(storageDir, dbFileName));
            // An empty stored string, which is written when a delete fails, parses to null here.
            userInfo = new Gson().fromJson(json ,LoginInfo.class);
        } catch (Exception e) {
        }
		return userInfo;
    }
    
    public static synchronized String loadCachedString(Context c) {
    	File file = getCacheFile(c) ;
    	 String value ;
		try {
			// The value was stored as the JSON of a String, so Gson removes one level of quoting
			// and escaping. Saving abc stores the text "abc", and loading it returns abc.
			value = new Gson().fromJson(readString( file ), String.class);
		} catch (Exception e) {
			e.printStackTrace();
			value = null ;
		} 
		 
		return value;
    }
    
    public static synchronized void saveCachedString(Context c, String jsonStr) {
    	File file = getCacheFile(c) ;
    	// Passing null deletes the cache file instead of storing a value.
    	writeObject( file , jsonStr );
    }
    
    
    public static synchronized void saveLoginInfo(LoginInfo loginInfo) {
        try {
        	// getOrCreateFile first creates the directory and an empty file; a null loginInfo then
        	// deletes that file again.
        	writeObject( FileUtil.getOrCreateFile(storageDir, dbFileName), loginInfo ) ;
        } catch (Exception e) {
        	e.printStackTrace() ;
        }
    }
    
    
    private static synchronized void writeObject(File file , Object object) {
        try {
        	if (object == null) {
            	 
            	// If the delete fails, an empty string is stored instead, and both loaders read
            	// that back as null.
            	if(!file.delete()){// 无法删除就写空对象进去。
            		FileUtil.writeObject(file, "");
            	}
            } else {
            	// The object becomes JSON first, so only a String ever enters the serialized
            	// stream that readString expects.
            	FileUtil.writeObject(file, new Gson().toJson(object) );
            }
        } catch (Exception ignore) {
        	ignore.printStackTrace() ;
        }
    }
    
    private static String readString(File file) throws IOException, ClassNotFoundException {
        ObjectInputStream inputStream = null ;
        FileInputStream fileInput = null ;
        try {
            fileInput = new FileInputStream(file) ;
            // Every class and proxy descriptor is rejected. Only plain strings, which need no
            // class lookup, can be read, and any other serialized object fails with
            // InvalidClassException.
            inputStream = new ObjectInputStream(fileInput) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException(desc.getName(), "Unexpected serialized class");
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Unexpected serialized proxy class");
                }
            };
            return (String) inputStream.readObject() ;
        } finally {
            // Closing the object stream also closes the file stream under it. The file stream is
            // closed directly only when the object stream was never built.
            if(inputStream != null){
                inputStream.close() ;
            } else if(fileInput != null){
                fileInput.close() ;
            }
        }
    }
    
    private static synchronized File getCacheFile( Context context) {
    	// getDir creates the private directory if it does not exist; the file inside it is created
    	// on the first write.
    	File dir =  context.getDir("ssf", Context.MODE_PRIVATE) ;
    	return new File( dir, "aki" );
    }
    
    
}
