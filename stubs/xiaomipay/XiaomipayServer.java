/*
 * Stand-in for the Xiaomi Pay order-query server, a billing service that can't be had here. It
 * listens at payQueryUrl, checks the query's signature against the merchant public key and
 * answers every order unpaid (1612), but for an order that test code has put in PAID.
 */
package xiaomipay;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.security.spec.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks the signature over queryHead followed by the remaining parameters in key order, joined by
 * '&', with sign left out. A missing or empty xiaomiId, orderId, sender or sign gives 1501, and a
 * failed check gives 1007. The reply JSON goes out as URL-safe Base64 in ret, with '=' turned to
 * '.', and senderSign is made with the stub's own private key.
 */
public class XiaomipayServer {

	/** orderId → fee of the orders marked paid; only test code fills it. */
	public static final Map<String, Integer> PAID = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		start();
	}

	public static HttpServer start() throws Exception {
		Properties props = new Properties();
		props.load(new FileInputStream("src/main/resources/xiaomipay.properties"));
		URI url = URI.create(props.getProperty("payQueryUrl"));
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		PublicKey merchantKey = rsa.generatePublic(new X509EncodedKeySpec(readKey("src/main/resources/" + props.getProperty("publicKeyPath"))));
		PrivateKey ownKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(readKey("stubs/xiaomipay/xiaomi_private_key.pem")));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			Map<String, String> params = new TreeMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			String sign = params.remove("sign"), orderId = params.get("orderId");
			StringJoiner signed = new StringJoiner("&", props.getProperty("queryHead"), "");
			params.forEach((k, v) -> signed.add(k + "=" + v));
			String json = "{\"errcode\":1612}";
			byte[] answer;
			try {
				if (Arrays.asList(params.get("xiaomiId"), orderId, params.get("sender"), sign).stream().anyMatch(v -> v == null || v.isEmpty())) {
					json = "{\"errcode\":1501}";
				} else if (!verified(signed.toString(), sign, merchantKey)) {
					json = "{\"errcode\":1007}";
				} else if (PAID.containsKey(orderId)) {
					json = "{\"errcode\":200,\"orderFee\":" + PAID.get(orderId) + "}";
				}
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(ownKey);
				signer.update(json.getBytes(UTF_8));
				answer = ("{\"ret\":\"" + Base64.getUrlEncoder().encodeToString(json.getBytes(UTF_8)).replace('=', '.')
						+ "\",\"senderSign\":\"" + Base64.getEncoder().encodeToString(signer.sign()) + "\"}").getBytes(UTF_8);
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static boolean verified(String text, String sign, PublicKey key) throws GeneralSecurityException {
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(key);
		verifier.update(text.getBytes(UTF_8));
		try {
			return verifier.verify(Base64.getDecoder().decode(sign));
		} catch (SignatureException | IllegalArgumentException e) {
			return false;
		}
	}

	private static byte[] readKey(String path) throws IOException {
		return Base64.getDecoder().decode(Files.readString(Path.of(path)).replaceAll("-----[A-Z ]+-----|\\s", ""));
	}
}
