/*
 * Loads payment settings from the "xiaomipay" resource bundle into static fields when the class is
 * first used. Three key paths are read and the key text is loaded through RSASignature. Callers
 * read the public fields directly.
 */
package com.cyvolio.xiaomipay.query.util;

import com.cyvolio.xlcommons.util.RSA.RSASignature;

import java.util.ResourceBundle;

public class XiaomipayPropUtil {

	public static String sender;
	
	public static String notifyUrl;
	
	public static String expireTime;
	
	public static String orderHead;
	
	private static String privateKeyPath;
	
	private static String publicKeyPath;
	
	private static String xiaomipubKeyPath;
	
	public static String privateKey;
	
	public static String publicKey;
	
	public static String xiaomipubKey;
	
	public static String payQueryUrl;
	
	public static String queryHead;
	
	static{
		
		// A missing bundle or key makes getString throw MissingResourceException. That aborts
		// class initialisation, so any later use of this class fails.
		init();
	}
	
	private static void init(){
		
		ResourceBundle res = ResourceBundle.getBundle("xiaomipay");
		sender = res.getString("sender");
		notifyUrl = res.getString("notifyUrl");
		expireTime = res.getString("expireTime");
		orderHead = res.getString("orderHead");
		privateKeyPath = res.getString("privateKeyPath");
		publicKeyPath = res.getString("publicKeyPath");
		// Each path must be read from the bundle before its key is loaded, which fixes the order
		// of the lines in init.
		privateKey = RSASignature.readSourceKey(privateKeyPath);
		publicKey =  RSASignature.readSourceKey(publicKeyPath);
		xiaomipubKeyPath = res.getString("xiaomipubKeyPath");
		xiaomipubKey = RSASignature.readSourceKey(xiaomipubKeyPath);
		payQueryUrl = res.getString("payQueryUrl");
		queryHead = res.getString("queryHead");
		
	}
	
	
	
}
