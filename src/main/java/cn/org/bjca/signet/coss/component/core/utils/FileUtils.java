/*
 * Provides small file helpers: creating a directory together with its parents, writing a byte
 * array to a path, and reading a whole file into memory.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtils {

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void writeBytes(byte[] data, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            // FileOutputStream replaces any existing content, and the stream is closed even when
            // write throws.
            out.close();
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            byte[] data = new byte[(int) file.length()];
            // readFully fills the whole buffer, or throws EOFException if fewer bytes arrive than
            // file.length reported.
            in.readFully(data);
            return data;
        } finally {
            in.close();
        }
    }
}
