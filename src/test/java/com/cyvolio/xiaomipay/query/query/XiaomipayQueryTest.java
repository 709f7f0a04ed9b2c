/*
 * Drives XiaomipayQuery.orderQuery and XiaomipayTest.main against a local XiaomipayServer that is
 * started once before all tests and stopped after them. The cases are an unpaid sample order, an
 * order marked paid in the server's PAID map, an empty order id, and an answer whose signature
 * fails because the client checks it with the wrong public key.
 */
package com.cyvolio.xiaomipay.query.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolio.query.test.XiaomipayTest;
import com.cyvolio.xiaomipay.query.bean.PayQueryRes;
import com.cyvolio.xiaomipay.query.util.XiaomipayPropUtil;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import xiaomipay.XiaomipayServer;

public class XiaomipayQueryTest {

	/**
	 * Static so the one server started in startServer serves every test, and stopServer can stop
	 * it.
	 */
	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = XiaomipayServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void startPrintsSampleOrderUnpaid() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures everything XiaomipayTest.main prints. The finally block restores the real
		// stream, so a throwing main does not swallow later output.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			XiaomipayTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		// The captured text is passed as the assertion message, so a failure shows what was
		// actually printed.
		assertTrue(text, text.contains("payRes=false") && text.contains("payMsg=" + PayQueryRes.RTN1612.getMsg()));
	}

	@Test
	public void paidOrderAnswersItsFee() {
		// PAID is static, so this entry stays for the rest of the run and affects any later query
		// for "paid-order".
		XiaomipayServer.PAID.put("paid-order", 100);
		Map<String, Object> res = XiaomipayQuery.orderQuery("32322", "paid-order");
		assertEquals(true, res.get("payRes"));
		// The fee is expected as the string "100", not as the Integer 100 stored in PAID.
		assertEquals("100", res.get("payAmt"));
	}

	@Test
	public void emptyOrderIdIsNotSent() {
		Map<String, Object> res = XiaomipayQuery.orderQuery("32322", "");
		assertEquals(false, res.get("payRes"));
		assertEquals(false, res.get("exception"));
		// An empty order id must yield this fixed message with exception false.
		assertEquals("查询接口调用异常,小米ID或订单号为空!", res.get("payMsg"));
	}

	@Test
	public void answerSignedForAnotherKeyIsRefused() {
		String xiaomipubKey = XiaomipayPropUtil.xiaomipubKey;
		// The field is replaced with the merchant's own public key, which does not match the key
		// the server signs with, so checking the answer must fail. Because the field is static,
		// the finally block restores it.
		XiaomipayPropUtil.xiaomipubKey = XiaomipayPropUtil.publicKey;
		try {
			Map<String, Object> res = XiaomipayQuery.orderQuery("32322", "14062335106083130144");
			assertEquals(false, res.get("payRes"));
			assertEquals(false, res.get("exception"));
			assertEquals("查询接口异常,签名信息未通过!", res.get("payMsg"));
		} finally {
			XiaomipayPropUtil.xiaomipubKey = xiaomipubKey;
		}
	}
}
