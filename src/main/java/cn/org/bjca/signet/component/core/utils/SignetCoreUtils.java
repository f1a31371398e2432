/*
 * Static helpers for the SDK core: Java object serialization to and from byte arrays, Chinese
 * duration labels, error reporting into the shared static ResultSession.dataMap, routing of named
 * UI actions to a SignetUiCallback, Handler messaging, device details, a permission dialog that
 * opens the app settings screen, and WebView setup. reportError and reportErrorAndSend write the
 * same ERR_CODE and ERR_MSG keys, and the second also posts message 2110 through sendMessage. The
 * WebView client from setupWebView hands SSL errors to handleSslError, which calls
 * loadCertificates and compares the server certificate's text with the bundled PEM files after
 * their markers are stripped.
 */
package cn.org.bjca.signet.component.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.org.bjca.signet.component.core.config2.ConfigLoader;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.interfaces.SignetUiCallback;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.security.cert.X509Certificate;

public final class SignetCoreUtils implements BundleKeys
{
    /**
     * Action names handled by dispatchAction; its switch repeats these same literals rather than
     * using the constants, so renaming a constant here must be matched in the case labels.
     */
    private static final String reactiveAction = "reactive";
    private static final String activeUserAction = "activeUser";
    private static final String userActiveDeviceAction = "userActiveDevice";
    private static final String enterpriseActiveDeviceAction = "enterpriseActiveDevice";
    private static final String signSettingBackAction = "signSettingBack";
    private static final String backToRegisterAction = "backToRegister";
    private static final String alertWarnigAction = "alertWarnig";
    private static final String showToastAction = "showToast";
    private static final String messgeErrorBackAction = "messgeErrorBack";
    private static final String onSubmitIDInfoAction = "onSubmitIDInfo";
    private static final String inputNumberAction = "inputNumber";
    private static String[] certNames;

    /**
     * Reads one object from the byte array with Java serialization. Any failure, including an
     * unknown class or corrupt data, is rethrown as a plain Exception that carries only the
     * original message, so the original type and stack are lost.
     */
    private static Object deserialize(byte[] paramArrayOfByte)
            throws Exception
    {
        ObjectInputStream localObjectInputStream = null;
        ByteArrayInputStream localByteArrayInputStream = null;

        try
        {
            localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
            localObjectInputStream = new ObjectInputStream(localByteArrayInputStream);
            return localObjectInputStream.readObject();
        } catch (Exception localException)
        {
            throw new Exception(localException.getMessage());
        } finally
        {
            // Both streams are closed in finally; a close failure throws here and replaces the
            // returned object or any earlier exception.
            if (localByteArrayInputStream != null)
            {
                try
                {
                    localByteArrayInputStream.close();
                } catch (IOException localIOException3)
                {
                    throw new Exception(localIOException3.getMessage());
                }
            }
            if (localObjectInputStream != null)
            {
                try
                {
                    localObjectInputStream.close();
                } catch (IOException localIOException4)
                {
                    throw new Exception(localIOException4.getMessage());
                }
            }
        }
    }

    /**
     * Writes the object into an in-memory buffer with ObjectOutputStream. A non-serializable
     * object raises NotSerializableException, an IOException, which becomes a plain Exception
     * carrying only its message.
     */
    private static byte[] serialize(Object paramObject)
            throws Exception
    {
        ByteArrayOutputStream localByteArrayOutputStream = null;
        ObjectOutputStream localObjectOutputStream = null;
        try
        {
            localByteArrayOutputStream = new ByteArrayOutputStream();
            localObjectOutputStream = new ObjectOutputStream(localByteArrayOutputStream);
            localObjectOutputStream.writeObject(paramObject);
            // Flushing pushes the stream's buffered block data into the byte buffer; without it,
            // toByteArray could return a truncated stream.
            localObjectOutputStream.flush();
            return localByteArrayOutputStream.toByteArray();
        } catch (IOException localIOException2)
        {
            throw new Exception(localIOException2.getMessage());
        } finally
        {

            // The object stream is closed before the byte stream it wraps; a close failure throws
            // and replaces the result.
            if (localObjectOutputStream != null)
            {
                try
                {
                    localObjectOutputStream.close();
                } catch (IOException localIOException4)
                {
                    throw new Exception(localIOException4.getMessage());
                }
            }
            if (localByteArrayOutputStream != null)
            {
                try
                {
                    localByteArrayOutputStream.close();
                } catch (IOException localIOException5)
                {
                    throw new Exception(localIOException5.getMessage());
                }
            }
        }
    }

    /**
     * Renders seconds as one whole unit with integer division, dropping any remainder: 7200 gives
     * "2小时", 5400 gives "1小时", 90 gives "1分钟", 59 gives "59秒". 3600 is caught by the first branch,
     * so the upper bound of the second test never decides. Negative input falls to the last
     * branch, so -5 gives "-5秒".
     */
    public static String formatDuration(long paramLong)
    {
        String str = null;
        if (paramLong >= 3600L)
            str = String.valueOf(paramLong / 3600L) + "小时";
        else if ((paramLong >= 60L) && (paramLong <= 3600L))
            str = String.valueOf(paramLong / 60L) + "分钟";
        else
            str = String.valueOf(paramLong) + "秒";
        return str;
    }

    /**
     * Stores the error code, translated through ConfigLoader.errorCodeMap when a mapping exists
     * and otherwise kept raw, and then the message. The entries go into the static
     * ResultSession.dataMap, so each call overwrites the previous error and the last report wins.
     */
    public static void reportError(SignetException paramSignetException)
    {
        paramSignetException.printStackTrace();
        if (ConfigLoader.errorCodeMap.containsKey(paramSignetException.getErrorCode()))
            ResultSession.dataMap.put("ERR_CODE", ConfigLoader.errorCodeMap.get(paramSignetException.getErrorCode()));
        else
            ResultSession.dataMap.put("ERR_CODE", paramSignetException.getErrorCode());
        ResultSession.dataMap.put("ERR_MSG", paramSignetException.getMessage());
    }

    /**
     * Same recording as reportError, then posts what=2110 with no obj. The receiving handler must
     * therefore read the error details from ResultSession.dataMap, not from the message.
     */
    public static void reportErrorAndSend(SignetException paramSignetException, Handler paramHandler)
    {
        paramSignetException.printStackTrace();
        if (ConfigLoader.errorCodeMap.containsKey(paramSignetException.getErrorCode()))
            ResultSession.dataMap.put("ERR_CODE", ConfigLoader.errorCodeMap.get(paramSignetException.getErrorCode()));
        else
            ResultSession.dataMap.put("ERR_CODE", paramSignetException.getErrorCode());
        ResultSession.dataMap.put("ERR_MSG", paramSignetException.getMessage());
        sendMessage(2110, null, paramHandler);
    }

    /**
     * Calls the callback method that matches the action name. paramString2 is passed only to the
     * one-argument actions and ignored by the rest. An unknown name does nothing, and a null name
     * throws NullPointerException because switch on a String calls hashCode.
     */
    public static void dispatchAction(SignetUiCallback paramSignetUiCallback, String paramString1, String paramString2)
    {
        switch (paramString1)
        {

            case "reactive":
                paramSignetUiCallback.reactive();
                break;
            case "activeUser":
                paramSignetUiCallback.activeUser(paramString2);
                break;
            case "userActiveDevice":
                paramSignetUiCallback.userActiveDevice(paramString2);
                break;
            case "enterpriseActiveDevice":
                paramSignetUiCallback.enterpriseActiveDevice(paramString2);
                break;
            case "signSettingBack":
                paramSignetUiCallback.signSettingBack();
                break;
            case "backToRegister":
                paramSignetUiCallback.signSettingBack();
                break;
            case "alertWarnig":
                paramSignetUiCallback.alertWarnig(paramString2);
                break;
            case "showToast":
                paramSignetUiCallback.showToast(paramString2);
                break;
            case "messgeErrorBack":
                paramSignetUiCallback.messgeErrorBack();
                break;
            case "onSubmitIDInfo":
                paramSignetUiCallback.onSubmitIDInfo(paramString2);
                break;
            case "inputNumber":
                paramSignetUiCallback.inputNumber(paramString2);
                break;

        }

    }

    /**
     * Message.obtain takes a pooled Message, and obj is left unset when null is passed. The
     * handler must be non-null or this throws.
     */
    public static void sendMessage(int paramInt, Object paramObject, Handler paramHandler)
    {
        Message localMessage = Message.obtain();
        localMessage.what = paramInt;
        if (paramObject != null)
            localMessage.obj = paramObject;
        paramHandler.sendMessage(localMessage);
    }

    /**
     * Builds the device record from the id given by DeviceInfo2.getDeviceId2, the subscriber id,
     * the OS release, the model and Wi-Fi info. The subscriber id and Wi-Fi info come from system
     * services, which need the matching permissions granted to the app.
     */
    public static DeviceInfo collectDeviceInfo(Context paramContext)
    {
        DeviceInfo localDeviceInfo = new DeviceInfo();
        String deviceInfo = DeviceInfo2.getDeviceId2(paramContext);

        String keyRandom = ConfigPrefs.readDefaultPreference(paramContext, "KEY_SEED_RANDOM");
        // When the KEY_SEED_RANDOM preference holds any non-blank value, a suffix is appended, so
        // the same device reports a different id depending on that preference: an id "abc" becomes
        // "abcSIGNET_SDK2.1".
        if (!StringUtils.isBlank(keyRandom)) {
            deviceInfo += "SIGNET_SDK2.1";
        }

        localDeviceInfo.setImei(deviceInfo);
        // getSubscriberId needs the phone-state permission; without it the platform throws
        // SecurityException and no DeviceInfo is returned.
        localDeviceInfo.setImsi(((TelephonyManager) paramContext.getSystemService("phone")).getSubscriberId());

        localDeviceInfo.setOsVersion("Android " + String.valueOf(Build.VERSION.RELEASE));
        localDeviceInfo.setDeviceName(new Build().MODEL);
        WifiInfo localWifiInfo = ((WifiManager) paramContext.getSystemService("wifi")).getConnectionInfo();
        localDeviceInfo.setWifiSSID(localWifiInfo.getSSID());
        localDeviceInfo.setWifiSSID("");
        localDeviceInfo.setAppVersion("");
        return localDeviceInfo;
    }

    /**
     * paramContext must be an Activity for the dialog and a SignetCoreApiActivity for the button,
     * or a ClassCastException follows. paramInt both selects the text from
     * ConfigLoader.permissionMessages and becomes the request code, so the activity's
     * onActivityResult can tell which permission prompt returned.
     */
    public static void showPermissionDialog(final Context paramContext, final int paramInt)
    {
        AuthDialogs.showDialog((Activity) paramContext, "提示", ConfigLoader.permissionMessages.get(Integer.valueOf(paramInt)), "确定", new View.OnClickListener()
        {
            @SuppressLint("InlinedApi")
            public final void onClick(View paramView)
            {
                AuthDialogs.dismissInfo();
                Intent localIntent = new Intent();
                // Opens this app's own details screen in system settings, identified by a package:
                // URI built from the context's package name, so the user can grant the permission
                // there.
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", paramContext.getPackageName(), null));
                ((SignetCoreApiActivity) paramContext).startActivityForResult(localIntent, paramInt);
            }
        });
    }

    /**
     * Lists the assets under MsspClient/certs and reads each file whole as UTF-8. The PEM BEGIN
     * and END markers are removed and the text is trimmed, giving one string per file in the order
     * the asset listing returns them. An empty directory yields an empty array.
     */
    public static String[] loadCertificates(Context paramContext)
            throws Exception
    {
        Resources localResources = paramContext.getResources();
        AssetManager localAssetManager = localResources.getAssets();
        String[] arrayOfString1 = localAssetManager.list("MsspClient/certs");
        InputStream localInputStream = null;
        String[] arrayOfString2 = new String[arrayOfString1.length];
        for (int i = 0; i < arrayOfString1.length; i++)
        {
            try
            {
                localInputStream = localAssetManager.open("MsspClient/certs/" + arrayOfString1[i]);
                byte[] arrayOfByte = new byte[localInputStream.available()];
                localInputStream.read(arrayOfByte);
                arrayOfString2[i] = new String(arrayOfByte, "UTF-8").replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "").trim();
            } catch (IOException localIOException)
            {
                throw new SignetException(ConfigLoader.errorMessages.get(Integer.valueOf(2002)));
            } catch (Exception localException)
            {
                throw new SignetException(localException.getMessage());
            } finally
            {
                localInputStream.close();
            }
        }
        return arrayOfString2;
    }

    /**
     * Blocks file and content access for pages, turns off password saving, and enables JavaScript,
     * DOM storage, plugins, automatic images and script-opened windows. The page start, finish and
     * error overrides only call super; only SSL errors get custom handling.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public static void setupWebView(WebView paramWebView, final Context paramContext)
    {
        paramWebView.setWebChromeClient(new WebChromeClient());

        WebSettings localWebSettings = paramWebView.getSettings();
        localWebSettings.setAllowFileAccess(false);
        localWebSettings.setAllowFileAccessFromFileURLs(false);
        localWebSettings.setAllowContentAccess(false);
        localWebSettings.setAllowUniversalAccessFromFileURLs(false);
        localWebSettings.setCacheMode(0);
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setSavePassword(false);
        localWebSettings.setPluginState(WebSettings.PluginState.ON);
        localWebSettings.setLoadsImagesAutomatically(true);
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        paramWebView.setWebViewClient(new WebViewClient()
        {

            @Override
            public final void onPageStarted(WebView paramAnonymousWebView, String paramAnonymousString, Bitmap paramAnonymousBitmap)
            {
                super.onPageStarted(paramAnonymousWebView, paramAnonymousString, paramAnonymousBitmap);
            }

            @Override
            public final void onPageFinished(WebView paramAnonymousWebView, String paramAnonymousString)
            {
                super.onPageFinished(paramAnonymousWebView, paramAnonymousString);
            }

            @Override
            public final void onReceivedError(WebView paramAnonymousWebView, int paramAnonymousInt, String paramAnonymousString1, String paramAnonymousString2)
            {
                super.onReceivedError(paramAnonymousWebView, paramAnonymousInt, paramAnonymousString1, paramAnonymousString2);
            }

            // SSL errors go to handleSslError with the context captured at setup, in place of the
            // default WebViewClient handling.
            public final void onReceivedSslError(WebView paramAnonymousWebView, SslErrorHandler paramAnonymousSslErrorHandler, SslError paramAnonymousSslError)
            {
                SignetCoreUtils.handleSslError(paramContext, paramAnonymousSslErrorHandler, paramAnonymousSslError);
            }
        });
    }

    // Proceeds only when the server certificate equals one of the certificates bundled under MsspClient/certs.
    public static void handleSslError(Context mContext, SslErrorHandler handler, SslError error)
    {
        // certs stays null if loading fails; the check further down then cancels the load.
        String[] certs = null;
        try
        {
            certs = loadCertificates(mContext);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        SslCertificate sc = error.getCertificate();
        X509Certificate x509Certificate = null;
        // SslCertificate keeps the X509Certificate in a private field
        Field[] fields = sc.getClass().getDeclaredFields();
        // Every declared field is made accessible and checked by name. If no field is called
        // mX509Certificate on this platform, x509Certificate stays null and the load is cancelled.
        for (int i = 0; i < fields.length; i++)
        {
            fields[i].setAccessible(true);
            if (fields[i].getName().equals("mX509Certificate"))
                try
                {
                    x509Certificate = (X509Certificate) fields[i].get(sc);
                } catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
        }
        // Starting from an empty string means that a missing certificate and an encoding failure
        // both end in the blank check and a cancel.
        String certStr = "";
        try
        {
            if (x509Certificate != null)
                certStr = StringUtils.encodeBase64(x509Certificate.getEncoded());
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
        // With no readable server certificate, or no bundled certificates, the load is cancelled.
        if (StringUtils.isBlank(certStr))
        {
            handler.cancel();
            return;
        }
        if((certs == null) || (certs.length == 0)){
            handler.cancel();
            return;
        }
        // Plain string equality, so a bundled file's text after marker removal and trimming must
        // match the encodeBase64 output character for character. Any difference in line breaks
        // between the two texts prevents a match.
        for (int i=0;i < certs.length; i++)
        {
            if (certs[i].equals(certStr))
            {
                handler.proceed();
                return;
            }
        }
        // No bundled certificate matched, so the page load is refused.
        handler.cancel();

    }

}
