/*
 * Sends HTTP requests to the service address held by SignetCossApiCore: JSON POSTs with a
 * per-thread retry on timeouts, and multipart file uploads. postWithRetry and postWithRetryTyped
 * turn the payload into text and build the address with serviceUrl. They then go through
 * postRequest and sendRequest, which gets its timeouts and headers from createConnection. Static
 * state is shared by all callers: setServerCerts stores the certificate texts, and testConnection
 * sets useSsl from the probed address, so both must run before requests if TLS settings are to be
 * applied. While useSsl is on, applySslSettings gives each HTTPS connection a TLS context built on
 * a PinnedTrustManager over those certificates.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.exception.CossException;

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

public class CossHttpClient {


	/**
	 * Certificate texts handed to PinnedTrustManager; must be set through setServerCerts before
	 * testConnection, which reads its length.
	 */
	private static String[] serverCerts = null;
	/**
	 * Written only by testConnection and read by every request method to decide whether to call
	 * applySslSettings.
	 */
	private static boolean useSsl = false;
	/**
	 * Attempt counter per thread for the two retry methods; each entry increments it, and every
	 * exit path removes it so the next call on the thread starts again from zero.
	 */
	private static ThreadLocal<Integer> retryCount = new ThreadLocal<Integer>();
	/**
	 * 文件上传.
	 * @param c
	 * @param uri
	 * @param asFilePath
	 * @return
	 * @throws CossException
	 */
	public static String uploadFile(Context c,String uri,String asFilePath) throws CossException {
		String result = null;
		String url = serviceUrl(uri);
		// 换行符
		String newLine = "\r\n";
		String prefix = "--";
		// 定义数据分隔线
		String boundary = UUID.randomUUID().toString();

		HttpURLConnection conn = null;
		try {
			URL url1 = new URL(url);
			// Opened directly rather than through createConnection, so the 60-second timeouts set
			// there do not apply to uploads.
			conn = (HttpURLConnection)url1.openConnection();
			if(useSsl ){
				applySslSettings((HttpsURLConnection) conn);
			}
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			// 写入数据
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			sb.append(prefix);
			sb.append(boundary);
			sb.append(newLine);
			// Only the last path segment is sent as the filename: /sdcard/docs/a.pdf gives a.pdf;
			// a path without / gives lastIndexOf -1, so the whole path is used.
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ asFilePath.substring(asFilePath.lastIndexOf("/") + 1) + "\"" + newLine);
			sb.append(newLine);
			out.writeBytes(sb.toString());

			// 写入文件数据
			FileInputStream fs = new FileInputStream(asFilePath);
			try {
				byte[] bufferByte = new byte[8192];
				int len = 0;
				while ((len = fs.read(bufferByte)) != -1) {
					out.write(bufferByte, 0, len);
				}
			} finally {
				fs.close();
			}
			out.writeBytes(newLine);
			// The closing delimiter has -- on both sides of the boundary, which ends the multipart
			// body.
			out.writeBytes(prefix + boundary + prefix + newLine);
			out.flush();

			// 返回数据
			InputStream in = conn.getInputStream();
			InputStreamReader isReader = new InputStreamReader(in ,"utf-8");
			BufferedReader bufReader = new BufferedReader(isReader);
			// Only the first line of the response is returned; any further lines are ignored, and
			// an empty body gives null.
			result = bufReader.readLine();
			bufReader.close();
			isReader.close();
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new CossException(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
        return result;
	}

	/**
	 * 执行POST请求
	 * @param uri 待请求的地址
	 * @param data 待发送的数据
	 * @return 执行POST请求后服务器返回的内容
	 * @throws Exception
	 */
	private static String postRequest(String uri, String data) throws Exception{
		return sendRequest(uri, data,"POST");
	}
	/**
	 * 根据请求方法发起请求
	 * @param urlParam 待请求的地址
	 * @param data 待发送的数据
	 * @param methodName 待发起请求的方法
	 * @return 执行请求后服务器返回的内容
	 * @throws Exception
	 */
	private static String sendRequest(String urlParam, String data,String methodName)throws Exception{
		// The TLS context is attached before connect, so it takes part in the handshake.
		HttpURLConnection httpConn =  createConnection(new URL(urlParam));
		if(useSsl){
			httpConn = applySslSettings(httpConn);
		}
		int rspCode = 0;
		httpConn.setRequestMethod(methodName);
		httpConn.addRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
		httpConn.setRequestProperty("Content-Type","application/json");
		try {
		httpConn.connect();


		OutputStream out = null;
		DataOutputStream of = null;

		// Only POST writes a body, encoded as UTF-8; any other method goes straight to reading the
		// response.
		if(methodName.equals("POST")){
			try {
				out = httpConn.getOutputStream();
				of = new DataOutputStream(out);
			} catch (Exception e) {
				if (out != null&&of!=null) {
					out.close();
					of.close();
				}
				httpConn.disconnect();
				throw new Exception(e);
			}

			of.write(data.getBytes("UTF-8"));//UTF-8
			of.flush();
			of.close();
		}
		InputStream in = null;
		BufferedReader rd = null;
		// Any status other than 200 raises a plain Exception whose message is HTTP ERROR : plus
		// the code, e.g. HTTP ERROR :404; the retry methods branch on that type and message.
		if((rspCode = httpConn.getResponseCode())!= HttpURLConnection.HTTP_OK) {
			httpConn.disconnect();
			throw new Exception("HTTP ERROR :" + rspCode);
		} else {
			in = httpConn.getInputStream();
			rd = new BufferedReader(new InputStreamReader(in));

			String line;
			StringBuffer response = new StringBuffer("");
			// Lines are joined without separators, so a multi-line body comes back as a single
			// line.
			while ((line = rd.readLine()) != null) {
				response.append(new String(line.getBytes(), "utf-8"));
			}
			rd.close();
			in.close();
			httpConn.disconnect();
			return response.toString();
		}
		} finally {
			// Runs on every exit, including after the explicit disconnects above and when connect
			// or the write throws.
			httpConn.disconnect();
		}
	}


		/**
		 * 处理HTTP请求
		 * @param c 调用方Context
		 * @param uri 待请求的地址
		 * @param param 待发送的数据
		 * @return 执行HTTP请求后服务器返回的内容
		 * @throws CossException
		 */
	public static String postWithRetry(Context c,String uri,Object param) throws CossException{
		if(retryCount.get() == null){
			retryCount.set(0);
		}
		// Counter trace: the first call goes from 0 to 1, and a timeout recurses from 1 to 2, then
		// from 2 to 3. The next entry sees 3, which is greater than 2, so at most three attempts
		// are made before 网络不可用 is thrown.
		if(retryCount.get()>2){
			retryCount.remove();
			throw new CossException("网络不可用");
		}else{
			retryCount.set(retryCount.get() + 1);
		}
		String strs0 = null;
		// A String is sent as is; any other object is converted to JSON first.
		if(param instanceof String){
			strs0 = (String) param;
		}else{
			try {
				strs0 = JsonUtils.toJson(param);
			} catch (Exception e) {
				retryCount.remove();
				throw new CossException("计算错误");
			}
		}
		String postURL = serviceUrl(uri);
		String resp ;
		try {
			resp = postRequest(postURL, strs0);
			Log.i("POSTOUT", uri);
		}
		catch (Exception e) {
			// Only a timeout retries, by recursing with the same arguments; the inner call clears
			// the counter on its own exit, and the remove here covers the return path.
			if(e instanceof SocketTimeoutException){
				String string = postWithRetry(c, uri,param);
				retryCount.remove();
				return string;
			}else if(e instanceof IOException){
				retryCount.remove();
				throw new CossException("网络不可用");
			}else if(e instanceof GeneralSecurityException){
				retryCount.remove();
				throw new CossException("本地文件被破坏,请重新安装应用");
			}else{
				retryCount.remove();
				throw new CossException("服务端返回错误");
			}
		}
		retryCount.remove();
		return resp;
	}
	/**
	 * 处理HTTP请求
	 * @param c 调用方Context
	 * @param uri 待请求的地址
	 * @param param 待发送的数据
	 * @param clazz 待解析目标类对象
	 * @return 执行HTTP请求后服务器返回的内容
	 * @throws CossException
	 */
	@SuppressWarnings("unchecked")
	public static <T> T postWithRetryTyped(Context c,String uri,Object param,Class<T> clazz) throws CossException{
		if(retryCount.get() == null){
			retryCount.set(0);
		}
		if(retryCount.get()>2){
			retryCount.remove();
			throw new CossException("网络不可用");
		}else{
			retryCount.set(retryCount.get() + 1);
		}
		String strs0 = null;
		if(param instanceof String){
			strs0 = (String) param;
		}else{
			try {
				strs0 = JsonUtils.toJson(param);
			} catch (Exception e) {
				retryCount.remove();
				throw new CossException("计算错误");
			}
		}
		String postURL = serviceUrl(uri);
		String resp ;
		try {
			resp = postRequest(postURL, strs0);
			Log.i("resp",resp);
			Log.i("POSTOUT", uri);
		}
		catch (Exception e) {
			if(e instanceof SocketTimeoutException){
				T string = postWithRetryTyped(c, uri,param,clazz);
				retryCount.remove();
				return string;
			}
			else if(e.getMessage() != null && e.getMessage().contains("404")){
				retryCount.remove();
				throw new CossException("0x81400010", "ERR_404_NOT_FOUND");
			}
			else if(e instanceof IOException){
				retryCount.remove();
				throw new CossException("网络不可用");
			}else if(e instanceof GeneralSecurityException){
				retryCount.remove();
				throw new CossException("本地文件被破坏,请重新安装应用");
			}
			else{
				retryCount.remove();
				throw new CossException("服务端返回错误");
			}
		}

		T type = (T) JsonUtils.fromJson(resp, clazz);
		// A response that JsonUtils parses to null is reported as a server error rather than
		// returned.
		if(type==null){
			retryCount.remove();
			throw new CossException("服务端返回错误");
		}
		retryCount.remove();
		return type;
	}
	/**
	 * 服务地址与接口路径拼接：路径有的以 / 开头（/mobile/v1/...），有的没有（m2/...），接合处只留一个 /
	 * @param uri 接口路径
	 * @return 请求地址
	 */
	private static String serviceUrl(String uri){
		return String.valueOf(SignetCossApiCore.getInstance().getServURL()).replaceAll("/+$", "") + "/" + uri.replaceAll("^/+", "");
	}
	/**
	 * 配置证书
	 * @param certs
	 */
	public static void setServerCerts(String[] certs){
		CossHttpClient.serverCerts = certs;
	}
	/**
	 * 发起测试请求,探测连接是否正常
	 * @param ctx
	 * @param url
	 * @return
	 */
	public static boolean testConnection(Context ctx,String url){
		if(url==null){
			return false;
		}
		// SSL settings are switched on only for https addresses while serverCerts holds at least
		// one entry; the result stays in useSsl for every later request.
		if(url.startsWith("https")&&serverCerts.length!=0){
			useSsl = true;
		}else{
			useSsl  = false;
		}
		Log.d("testConnect===",url);
		HttpURLConnection conn = null;
		try {
			URL url1 = new URL(url);
			conn = createConnection(url1);
			if(useSsl){
				conn = applySslSettings(conn);
			}
			// Success means the connection, and for HTTPS the handshake, completed; no body is
			// sent and the status code is not read.
			conn.connect();
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}catch (SSLHandshakeException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	/**
	 * 创建一个HttpUrlConnection对象
	 * @param url 待创建对象的URL
	 * @return 创建的HttpUrlConnection对象
	 * @throws IOException
	 */
	public static HttpURLConnection createConnection(URL url) throws IOException{
		HttpURLConnection connection;
		connection = (HttpURLConnection)url.openConnection();
		// A connect or read timeout surfaces as SocketTimeoutException, which the retry methods
		// treat as retryable.
		connection.setReadTimeout(60 * 1000);      //60秒
		connection.setConnectTimeout(60 * 1000);   //60秒
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setInstanceFollowRedirects(true);
		connection.setRequestProperty("Accept-Charset", "utf-8");
		connection.setRequestProperty("contentType", "utf-8");
		return connection;
	}
	/**
	 * 应用证书设定
	 * @param conn
	 * @return
	 * @throws GeneralSecurityException
	 */
	@SuppressLint("TrulyRandom")
	public static HttpURLConnection applySslSettings(HttpURLConnection conn) throws GeneralSecurityException{
		// Connections that are not HTTPS are returned unchanged.
		if(conn instanceof HttpsURLConnection){
			SSLContext context = null;
			// A new TLS context is built on each call from the current serverCerts, so a later
			// setServerCerts call takes effect on the next connection.
			PinnedTrustManager trustManager = new PinnedTrustManager(serverCerts);
			X509TrustManager[] trustManagerArray = { trustManager };
			try {
				context = SSLContext.getInstance("TLS");
				context.init(null, trustManagerArray, new SecureRandom());
			} catch (GeneralSecurityException e) {
				throw new GeneralSecurityException(e.getMessage());
			}
			if(context!=null){
				((HttpsURLConnection)conn).setSSLSocketFactory(context.getSocketFactory());
			}
			((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {

				@Override
				public boolean verify(String hostname, SSLSession session) {
					// Host name checking is left to the platform's default verifier.
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});
		}
		return conn;
	}

}
