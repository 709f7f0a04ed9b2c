/*
 * Loads a key file from the classpath as one bare Base64 string, and signs or verifies UTF-8 text
 * with SHA1withRSA. The signing and verifying methods take keys in the same Base64 form that
 * readSourceKey returns.
 */
package com.cyvolio.xlcommons.util.RSA;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class RSASignature {

	/**
	 * 从classpath读取密钥文件,返回去掉-----首尾行与换行的Base64内容
	 */
	public static String readSourceKey(String path) {
		try (InputStream in = RSASignature.class.getClassLoader().getResourceAsStream(path)) {
			// getResourceAsStream gives null for a missing resource, so this reports the path here
			// rather than failing later with a NullPointerException.
			if (in == null) {
				throw new IllegalStateException("key file not found: " + path);
			}
			StringBuilder key = new StringBuilder();
			// \R matches any line break, so CRLF and LF files give the same result. Marker lines
			// beginning with ----- are dropped, and the remaining lines are trimmed and
			// concatenated.
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
				if (!line.startsWith("-----")) {
					key.append(line.trim());
				}
			}
			return key.toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * SHA1withRSA签名,privateKey为Base64的PKCS#8私钥,返回Base64签名
	 */
	public static String signByPrivateKey(String content, String privateKey) throws GeneralSecurityException {
		Signature signature = Signature.getInstance("SHA1withRSA");
		// The decoded bytes must be a PKCS#8 key; a key in another encoding makes generatePrivate
		// throw InvalidKeySpecException.
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
		signature.update(content.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	/**
	 * SHA1withRSA验签,publicKey为Base64的X.509公钥
	 */
	public static boolean verifySignByPublicKey(String content, String sign, String publicKey) throws GeneralSecurityException {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
		signature.update(content.getBytes(StandardCharsets.UTF_8));
		// If sign is not valid Base64, the decoder throws IllegalArgumentException instead of this
		// method returning false.
		return signature.verify(Base64.getDecoder().decode(sign));
	}
}
