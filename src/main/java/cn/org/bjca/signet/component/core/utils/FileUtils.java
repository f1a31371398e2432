/*
 * Two static file helpers: one creates each missing directory along a slash-separated path, and
 * the other writes a byte array to a file, replacing its content.
 */
package cn.org.bjca.signet.component.core.utils;

import java.io.File;
import java.io.FileOutputStream;

/**
  * 文件操作类
  *
 */
public final class FileUtils {
    /**
     * 创建目录
     *
     * @param path 目录
     */
    public static void mkdirs(String path) {
        // For "/data/app/x" the split gives ["", "data", "app", "x"], and the loop creates
        // "/data", "/data/app" and "/data/app/x" in turn; for the relative "a/b", s[0] is "a" and
        // only "a/b" is created. mkdir results are not checked.
        String[] s = path.split("/");
        String ps = "";
        for (int i = 1; i < s.length; i++) {
            ps += "/" + s[i];
            File mLocalFile = new File(s[0] + ps);
            if (!mLocalFile.exists()) {
                mLocalFile.mkdir();
            }
        }
    }
    /**
     * 字节数据写入文件
     *
     * @param buf  字节数据
     * @param desc 目标文件
     * @throws Exception 写入或关闭文件失败
     */
    public static void writeBytesToFile(byte[] buf, String desc)
            throws Exception {
        File f = null;
        FileOutputStream fout = null;
        try {
            f = new File(desc);
            // The stream is opened without the append flag, so an existing file is truncated
            // first.
            fout = new FileOutputStream(f.getCanonicalPath());
            fout.write(buf);
            fout.flush();
        } catch (Exception e) {
            throw e;
        } finally {
            // Closed in the finally block, so the file handle is released even when the write
            // fails.
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    throw e;
                }

            }
        }
    }
}
