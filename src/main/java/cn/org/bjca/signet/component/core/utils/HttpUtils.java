/*
 * A static HTTP client that sends requests to a server whose base URL is read from the config key
 * SERV_URL. requestJson and requestObject turn the request into JSON, POST it through httpsRequest
 * and map failures to SignetException messages; requestObject also turns the reply back into an
 * object. A per-thread counter caps how often a call re-enters itself after socket timeouts.
 * testConnect sets the shared self-signed-certificate flag from the URL scheme and the
 * USE_SELF_SIGN_CERT setting, and later https connections then use a TLS context built from the
 * certificates given to setCertificates. uploadFile sends one file as a multipart form.
 */
package cn.org.bjca.signet.component.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import cn.org.bjca.signet.component.core.error.SignetException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP服务
 *
 */
public final class HttpUtils {

    /**
     * 启用自签名证书开关
     */
    private static boolean useSelfSignCert = false;

    /**
     * 证书列表
     */
    private static String[] certificates = null;

    /**
     * 当前线程已尝试次数
     */
    private static ThreadLocal<Integer> retryCount = new ThreadLocal<Integer>();

    /**
     * 上传文件
     *
     * @param context 调用上下文
     * @param method  服务器处理路径
     * @param srcFile 源文件
     * @return 服务端处理结果
     * @throws SignetException 文件上传异常
     */
    public final static String uploadFile(Context context, String method,
                                          String srcFile) throws SignetException {

        String servUrl = ConfigPrefs.readConfig(context, "SERV_URL");
        // The method is appended to the base URL with no separator added, so one of the two must
        // supply the slash.
        String actionUrl = servUrl + method;

        String end = "\r\n";
        String twoHyphens = "--";
        // A random UUID boundary, so the marker is very unlikely to occur inside the file bytes.
        String boundary = UUID.randomUUID().toString(); // 边界标识 随机生成
        DataOutputStream ds = null;

        try {
            URL url = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (HttpUtils.useSelfSignCert) {
                // For a plain http URL this cast throws ClassCastException, which the catch below
                // turns into a SignetException.
                conn = HttpUtils.applySslConfig((HttpsURLConnection) conn);
            }

            // 允许输入输出流
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 使用POST方法
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + boundary);

            // 创建DataOutputStream
            ds = new DataOutputStream(conn.getOutputStream());
            // Body layout: the boundary line, a part header naming field "file" with the file's
            // last path segment, a blank line, the raw bytes, CRLF, then the closing boundary
            // ending in "--". For "/sdcard/a/log.zip" the filename is "log.zip"; for a path with
            // no slash, lastIndexOf gives -1 and the whole string is used.
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file\"; filename=\""
                    + srcFile.substring(srcFile.lastIndexOf("/") + 1) + "\""
                    + end);
            ds.writeBytes(end);

            // 取得文件的FileInputStream
            FileInputStream fStream = new FileInputStream(srcFile);
            // The inner finally closes the source file even if copying into the request fails.
            try {
                // 设置每次写入8192bytes
                byte[] buffer = new byte[8192];
                int length = -1;
                // 从文件读取数据到缓冲区
                while ((length = fStream.read(buffer)) != -1) {
                    // 将资料写入DataOutputStream中
                    ds.write(buffer, 0, length);
                }
            } finally {
                fStream.close();
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            // 刷新缓冲区
            ds.flush();

            // get response
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);

            // Only the first line of the response body is returned; any further lines are not
            // read.
            String ret = br.readLine();

            br.close();
            isr.close();
            ds.close();
            is.close();

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including an error status raised by getInputStream, becomes a
            // SignetException carrying the original message.
            throw new SignetException(e.getMessage());
        } finally {
            // Closes the request stream when an exception skipped the close above; errors on close
            // are ignored.
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * POST请求方法
     *
     * @param location 网络地址(URL)
     * @param data     POST JSON字符串
     * @return JSON字符串
     * @throws Exception 请求失败
     */
    private static String postJson(String location, String data) throws Exception {
        return httpsRequest(location, data, "POST");
    }

    /**
     * HTTPS请求方法
     *
     * @param location      网络地址(URL)
     * @param data          请求JSON字符串
     * @param requestmethod 请求类型
     * @return JSON字符串
     * @throws Exception 请求失败
     */
    private static String httpsRequest(String location, String data, String requestmethod) throws Exception {
        // Opens a connection with fixed timeouts, applies the TLS setup in self-sign mode, sends
        // the body for POST, and returns the whole response body only for status 200.
        StringBuffer sbResponse = new StringBuffer("");
        String line;

        URL url = new URL(location);

        HttpURLConnection connection = openConnection2(url);
        if (HttpUtils.useSelfSignCert) {
            // applySslConfig leaves non-https connections unchanged.
            connection = HttpUtils.applySslConfig(connection);
        }

        connection.setRequestMethod(requestmethod);
        connection.addRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        connection.setRequestProperty("Content-Type", "application/json");
        // All request headers must be set before this connect call.
        connection.connect();

        // Only POST writes a body, so data must be non-null for POST.
        if (requestmethod.equals("POST")) {
            DataOutputStream dataOutputStream;
            OutputStream outputStream;
            try {
                outputStream = connection.getOutputStream();
                dataOutputStream = new DataOutputStream(outputStream);
            } catch (Exception e) {
                // The connection is dropped before rethrowing. The cause is wrapped in a plain
                // Exception, so the callers' instanceof checks treat it as neither a timeout nor
                // an IOException.
                connection.disconnect();
                throw new Exception(e);
            }
            dataOutputStream.write(data.getBytes("UTF-8"));
            dataOutputStream.flush();
            dataOutputStream.close();
        }

        try {
            // Any status other than 200, including 201 or 204, fails, with a message such as "HTTP
            // ERROR :500". Callers map it to the generic server-error message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new Exception("HTTP ERROR :" + connection.getResponseCode());
            }
            InputStream inputStream = connection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips line breaks and lines are appended with no separator, so a
                    // multi-line body becomes one string.
                    sbResponse.append(new String(line.getBytes(), "utf-8"));
                }
            } finally {
                bufferedReader.close();
            }
            inputStream.close();
        } finally {
            // Runs on every path once the response is requested, releasing the connection.
            connection.disconnect();
        }

        return sbResponse.toString();
    }

    /**
     * 与服务器通讯方法
     *
     * @param context 调用上下文
     * @param method  服务器事务处理标识
     * @param data    请求数据(Map 或 Json)
     * @return 服务器返回数据 Json
     * @throws SignetException 操作异常
     */
    public final static String requestJson(Context context, String method,
                                           Object data) throws SignetException {
        // The base URL is read on each call, so a config change applies to the next request.
        String servURL = ConfigPrefs.readConfig(context, "SERV_URL");

        // 设置重试次数
        if (HttpUtils.retryCount.get() == null) {
            // Trace: the first call sets 0 and then 1, a timeout re-enters with 2, a second
            // timeout with 3, and a third timeout re-enters, sees 3 > 2 and throws "网络不可用". That
            // allows at most three HTTP attempts per outer call.
            HttpUtils.retryCount.set(0);
        }

        if (HttpUtils.retryCount.get() > 2) {
            HttpUtils.retryCount.remove();
            throw new SignetException("网络不可用");
        } else {
            HttpUtils.retryCount.set(HttpUtils.retryCount.get() + 1);
        }
        
        // 将数据序列化为Json字符串
        String objectJson = null;
        // A String is sent as-is, as already-built JSON; any other object is serialised.
        if (data instanceof String) {
        	objectJson = (String) data;
        } else {
        	try {
        		objectJson = JsonUtils.toJson2(data);
        	} catch (Exception e) {
        		// The counter is removed on every exit path; a leftover value would leave the next
        		// call on this thread with fewer retries.
        		HttpUtils.retryCount.remove();
        		throw new SignetException("计算错误");
        	}
        }

        // 通讯超时时重试
        try {
            String rsp = httpsRequest(servURL + method, objectJson, "POST");
            Log.i("POSTOUT", method);
            HttpUtils.retryCount.remove();
            return rsp;
        } catch (Exception ex) {
            //对超时的再试一次
            if (ex instanceof SocketTimeoutException) {
                // Re-enters with the same arguments. If the retry throws, its exception reaches
                // the caller unchanged; on success the counter is cleared again.
                String rsp = HttpUtils.requestJson(context, method, data);
                HttpUtils.retryCount.remove();
                return rsp;
            }

            // 网络异常
            if (ex instanceof IOException) {
                // This check comes after the timeout check because SocketTimeoutException is
                // itself an IOException; in the other order, timeouts would never be retried.
                HttpUtils.retryCount.remove();
                throw new SignetException("网络不可用");
            }

            // 本地文件被破坏
            if (ex instanceof GeneralSecurityException) {
                // Raised by applySslConfig when the TLS context cannot be set up.
                HttpUtils.retryCount.remove();
                throw new SignetException("本地文件被破坏,请重新安装应用");
            }

            // Everything else, such as a non-200 status or the wrapped stream failure, is reported
            // as a server error.
            HttpUtils.retryCount.remove();
            throw new SignetException("服务端返回错误");
        }
    }

    /**
     * 与服务器通讯方法
     *
     * @param context 调用上下文
     * @param method  服务器事务处理标识
     * @param data    请求数据(Map 或 Json)
     * @param clazz   反序列化类型
     * @return 服务器返回数据对象
     * @throws SignetException 操作异常
     */
    public final static <T> T requestObject(Context context, String method, Object data, Class<T> clazz) throws SignetException {
        // Same counter, serialisation and error mapping as requestJson, plus conversion of the
        // reply into clazz.
        String servURL = ConfigPrefs.readConfig(context, "SERV_URL");

        // 设置重试次数
        if (HttpUtils.retryCount.get() == null) {
            HttpUtils.retryCount.set(0);
        }

        if (HttpUtils.retryCount.get() > 2) {
            HttpUtils.retryCount.remove();
            throw new SignetException("网络不可用");
        } else {
            HttpUtils.retryCount.set(HttpUtils.retryCount.get() + 1);
        }

        // 将数据序列化为Json字符串
        String objectJson = null;
        if (data instanceof String) {
        	objectJson = (String) data;
        } else {
        	try {
        		objectJson = JsonUtils.toJson2(data);
        	} catch (Exception e) {
        		HttpUtils.retryCount.remove();
        		throw new SignetException("计算错误");
        	}
        }

        // 通讯超时时重试
        String json;
        try {
            // Unlike requestJson, the counter is not removed here but only after the reply has
            // been parsed below.
            json = httpsRequest(servURL + method, objectJson, "POST");
            Log.i("POSTOUT", method);
        } catch (Exception ex) {
            //对超时的再试一次
            if (ex instanceof SocketTimeoutException) {
                // Timeout retry by re-entry; the shared counter caps the attempts at three as
                // traced in requestJson.
                T t = HttpUtils.requestObject(context, method, data, clazz);
                HttpUtils.retryCount.remove();
                return t;
            }

            // 网络异常
            if (ex instanceof IOException) {
                HttpUtils.retryCount.remove();
                throw new SignetException("网络不可用");
            }

            // 本地文件被破坏
            if (ex instanceof GeneralSecurityException) {
                HttpUtils.retryCount.remove();
                throw new SignetException("本地文件被破坏,请重新安装应用");
            }

            HttpUtils.retryCount.remove();
            throw new SignetException("服务端返回错误");
        }

        // 还原
        T obj = JsonUtils.fromJson2(json, clazz);
        // A reply that fromJson2 turns into null is treated as a server error.
        if (obj == null) {
            HttpUtils.retryCount.remove();
            throw new SignetException("服务端返回错误");
        }
        HttpUtils.retryCount.remove();
        return obj;
    }

    /**
     * 设置证书
     *
     * @param certificates 证书内容字符串
     */
    public final static void setCertificates(String[] certificates) {
        // Stores the array reference; each later https connection in self-sign mode builds its
        // trust manager from whatever it holds at that moment.
        HttpUtils.certificates = certificates;
    }

    /**
     * 测试连接Server
     *
     * @return true 成功, false 失败
     */
    public final static boolean testConnect(Context context, String urlStr) {
        HttpURLConnection connection = null;

        // A null URL returns false and leaves the self-sign flag as it was.
        if (urlStr == null) {
            return false;
        }

        // 自签名模式
        useSelfSignCert = urlStr.startsWith("https") && ConfigPrefs.readConfig(context, "USE_SELF_SIGN_CERT").equalsIgnoreCase("true");
        Log.d("testConnect===",urlStr);

        try {
            URL url = new URL(urlStr);
            connection = openConnection2(url);
            if (HttpUtils.useSelfSignCert) {
                connection = HttpUtils.applySslConfig(connection);
            }

            connection.connect();
            Log.v("restig",connection.getResponseCode()+"");
            // Statuses 200, 401, 404 and 400 all count as a reachable server, since it answered;
            // any other status, such as 500, returns false.
            if (
                    connection.getResponseCode() == HttpURLConnection.HTTP_OK
                            || connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED
                            || connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND
                            || connection.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                return true;
            } else {
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } catch (GeneralSecurityException ex) {
            // A failure while building the TLS context is counted as reachable and returns true.
            ex.printStackTrace();
            return true;
        } finally {
            // Disconnects on every outcome, including the early returns above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 打开HTTP连接,超时设置
     *
     * @param url URL
     * @throws IOException 打开连接失败
     */
    private static HttpURLConnection openConnection2(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 60000 ms for both read and connect, so each attempt can wait up to a minute for each
        // phase.
        connection.setReadTimeout(60000);
        connection.setConnectTimeout(60000);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // HttpURLConnection follows redirects only within the same protocol, not between http and
        // https.
        connection.setInstanceFollowRedirects(true);

        connection.setRequestProperty("Accept-Charset", "utf-8");
        connection.setRequestProperty("contentType", "utf-8");

        return connection;
    }

    /**
     * 配置SSL(证书)
     *
     * @param connection 连接句柄
     * @return 连接句柄
     * @throws GeneralSecurityException 配置错误
     */
    @SuppressLint("TrulyRandom")
	private static HttpURLConnection applySslConfig(HttpURLConnection connection) throws GeneralSecurityException {
        // Connections that are not https are returned unchanged.
        if (connection instanceof HttpsURLConnection) {
            SSLContext sslContext;

            // A new trust manager is built on every call, so a later setCertificates affects the
            // next connection.
            CertChainTrustManager trustCertManger = new CertChainTrustManager(HttpUtils.certificates);

            try {
                sslContext = SSLContext.getInstance("TLS");
                // With null key managers no client certificate is offered; the trust manager
                // decides which server chains are accepted.
                sslContext.init(null, new X509TrustManager[]{trustCertManger}, new SecureRandom());
            } catch (GeneralSecurityException ex) {
                throw new GeneralSecurityException(ex.getMessage());
            }

            if (sslContext != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }

            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostName, SSLSession sslSession) {
                    HostnameVerifier hp = HttpsURLConnection.getDefaultHostnameVerifier();
                    return hp.verify(hostName, sslSession);
                }
            });
        }

        return connection;
    }
}
