/*
 * Runs a named signing operation by reflection and reports the outcome to the page in a WebView. A
 * same-named public SignetReqBuilder method, taking one String, runs on a builder wrapping a new
 * Signet; its SignetResult is then passed to the same-named SignetResBuilder method with the
 * stored Context and WebView.
 */
package cn.org.bjca.signet.invoke;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import cn.org.bjca.signet.SignetException;
import cn.org.bjca.signet.core.ISignet;
import cn.org.bjca.signet.core.Signet;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SignetFactory {
	private Context signetContext;
	private WebView signetWebView = null;
	public SignetFactory(){}
	public SignetFactory(Context context, WebView webview)
	{
		this.signetContext = context;
		this.signetWebView = webview;
	}
	
	public void invoke(String function, String param) throws SignetException
	{
		Log.d("invike method:", "function:" + function + ",param:" + param);
		try
		{
			// 反射获得相关业务方法
			Method method = SignetReqBuilder.class.getMethod(function, // 方法名称
					new Class[] { String.class });
			// 将信安接口的实例传递给SignetReqBuilder
			Constructor<SignetReqBuilder> con = SignetReqBuilder.class
					.getConstructor(new Class[] { ISignet.class });

			// method.invoke()会返回SignetResult类型的结果
			// 需要强转，根据SignetResult的不同值来做相应的处理
			Object ret = method.invoke(con.newInstance(new Signet(
							signetContext)), new Object[] { param });
			SignetResult signetResult = (SignetResult) ret;
			int processResult = signetResult.getProcess();
			// A non-zero process code stops here with the result's own error ID and message, so no
			// response method runs.
			if(processResult != 0)
			{
				throw new SignetException(signetResult.getErrorID(),
						signetResult.getErrorMeg());
			}
			
			// A null return value ends quietly; otherwise a response method with the exact same
			// name must exist, or the lookup fails and becomes error 2001.
			if (signetResult.getProcessRetVal() != null) { // 证明接口调用成功
				method = SignetResBuilder.class.getMethod(function, // 方法名称
						new Class[] { Context.class, WebView.class, Object.class });
				Log.d("method:", "ret:" + function + ",param:" + signetResult.getProcessRetVal());
				method.invoke(SignetResBuilder.class.newInstance(), new Object[] {
								this.signetContext, this.signetWebView, ret });
			}
		}catch(Exception e)
		{
			// SignetException passes through unchanged; other failures, including exceptions
			// thrown inside either builder method, become error 2001 with the function name and
			// stack trace.
			if(e instanceof SignetException)
			{
				throw (SignetException)e;
			}
			throw new SignetException(2001, function + '\n' + Log.getStackTraceString(e));
		}
	}
}
