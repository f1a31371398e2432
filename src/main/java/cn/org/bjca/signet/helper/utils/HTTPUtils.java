/*
 * Sends requests to the configured service URL. Every connection comes from open, which sets 15 s
 * timeouts, turns off caching and, for https once setTrustCert has stored a non-null array,
 * accepts only servers whose certificate is in that array. postRequest and uploadImageFile write
 * their bodies and then hand the connection to readResponse, which rejects any status other than
 * 200 and returns the body as UTF-8 text. trustCerts is static and shared by every caller, so
 * setTrustCert has to run before any connection that should use the preset certificates.
 */
package cn.org.bjca.signet.helper.utils;

import android.content.Context;

import cn.org.bjca.signet.SignetConfig;
import cn.org.bjca.signet.SignetException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 与业务服务（SERVICE_URL）的 HTTP 交互
 */
public class HTTPUtils {

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * 预置的服务器证书（Base64），https 时只信任这些证书
     */
    private static String[] trustCerts;

    /**
     * Stores the array reference as given; passing null switches https connections opened
     * afterwards back to default trust.
     */
    public static void setTrustCert(String[] certs) {
        trustCerts = certs;
    }

    /**
     * 地址是否可以连通
     */
    public static boolean netWorkAvaliable(String url) {
        // Any exception, including a timeout or a rejected certificate, gives false. Any HTTP
        // status, even an error, counts as reachable, because the code is read but never checked.
        try {
            HttpURLConnection conn = open(url);
            conn.setRequestMethod("GET");
            conn.connect();
            conn.getResponseCode();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * POST 到 SERVICE_URL + path：字符串原样发送，其他对象以 JSON 发送，响应按 JSON 解析为 resultType
     */
    public static <T> T postRequest(String path, Object body, Class<T> resultType) throws SignetException {
        try {
            // path is appended to the configured base URL with no separator added.
            HttpURLConnection conn = open(SignetConfig.getSignetConfigInfo(SignetConfig.SERVICE_URL) + path);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // A String body goes out unchanged as text/plain; any other object is converted by
            // JSONUtils and sent as application/json.
            boolean raw = body instanceof String;
            conn.setRequestProperty("Content-Type", raw ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            String data = raw ? (String) body : JSONUtils.Object2JSON2(body);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(data.getBytes("UTF-8"));
            out.close();
            return JSONUtils.JSON2Object(readResponse(conn), resultType);
        } catch (SignetException e) {
            throw e;
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }
    }

    /**
     * 以 multipart/form-data（字段 file）上传应用私有目录中的图片到 SERVICE_URL + "uploadfile"
     *
     * @return 服务器的 JSON 响应
     */
    public static String uploadImageFile(Context context, String fileName) throws SignetException {
        String end = "\r\n";
        String boundary = UUID.randomUUID().toString();
        try {
            HttpURLConnection conn = open(SignetConfig.getSignetConfigInfo(SignetConfig.SERVICE_URL) + "uploadfile");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            ds.writeBytes("--" + boundary + end);
            // fileName both names the part in the header and locates the file under getFilesDir().
            ds.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + end);
            ds.writeBytes("Content-Type: image/jpeg" + end + end);
            FileInputStream in = new FileInputStream(new File(context.getFilesDir(), fileName));
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    ds.write(buffer, 0, length);
                }
            } finally {
                in.close();
            }
            // The leading CRLF ends the file bytes, and --boundary-- then marks the final part.
            ds.writeBytes(end + "--" + boundary + "--" + end);
            ds.close();
            return readResponse(conn);
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        // Preset certificates apply only to https and only while trustCerts is non-null; otherwise
        // the platform's default trust is used.
        if (conn instanceof HttpsURLConnection && trustCerts != null) {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{new PresetCertTrustManager()}, null);
            ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
        }
        return conn;
    }

    private static String readResponse(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        // Any status other than 200, including other 2xx codes such as 201, becomes an error that
        // carries only the code, for example "HTTP 404".
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new SignetException("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            bos.write(buffer, 0, length);
        }
        in.close();
        conn.disconnect();
        return new String(bos.toByteArray(), "UTF-8");
    }

    /**
     * 服务器证书须为预置证书之一
     */
    private static class PresetCertTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("client certificates are not accepted");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Only the leaf certificate chain[0] is compared, as the base64 of its DER encoding,
            // against each preset entry with all whitespace removed.
            String serverCert = StringUtils.base64Encode(chain[0].getEncoded());
            // Null entries are skipped, and an empty trustCerts array rejects every server.
            for (String cert : trustCerts) {
                if (cert != null && cert.replaceAll("\\s", "").equals(serverCert)) {
                    return;
                }
            }
            throw new CertificateException("untrusted server certificate");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
