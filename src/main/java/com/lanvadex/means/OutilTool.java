/*
 * Static helpers: resource id lookup by name, short toasts, RSA encryption of text with the
 * embedded public key, and a JSON string of device details that ZSwanCore stores as pdata.
 */
package com.lanvadex.means;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * 工具类
 */
public class OutilTool {
	/**
	 * 账号服务器的RSA公钥(X.509, Base64)
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+ohs5wTrASIQpdmyXU09XcKAY3G0Rhpwoab23yEYVqgHBc1XJq7cs8Bb/tHDbNtFICbhYEhKCC851F9I7erYSsc1kmZc2AkJ17I9vQzkM+qx2NCV8I9IcBdrOlQTEOlz2Ju8iUpwa1q3j6qsanWlRcNWpfarnax1V5LTmnYYDrQIDAQAB";

	/**
	 * 按名称获取资源id
	 */
	public static int getIdByName(String name, String type, String packageName, Context context) {
		// Returns 0 when no resource of that name and type exists in the package.
		return context.getResources().getIdentifier(name, type, packageName);
	}

	public static void showTost_zs(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 公钥加密(RSA/ECB/PKCS1Padding)，返回Base64
	 */
	public static String encryptByPublic(String text) {
		try {
			// The key is decoded and parsed again on every call.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// The result is the ciphertext in Base64 without line breaks. Any failure, including
			// null text or text longer than one RSA block allows, returns "" instead of throwing,
			// so callers must treat "" as a failure.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 设备公共信息(json)
	 */
	public static String addCommonInfo(Context context, String ip, String version) {
		JSONObject json = new JSONObject();
		try {
			json.put("ip", ip);
			json.put("version", version);
			json.put("model", Build.MODEL);
			json.put("release", Build.VERSION.RELEASE);
			// Settings.Secure.getString can return null, and JSONObject.put with a null value
			// removes the key, so androidid is then absent from the JSON.
			json.put("androidid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns whatever fields were added, even if a later put failed.
		return json.toString();
	}
}
