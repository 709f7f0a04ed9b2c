/*
 * Checks that PayQueryRes resolves a code string to its constant and that constant's message, and
 * that an unknown code or null falls back to RTN99.
 */
package com.cyvolio.xiaomipay.query.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayQueryResTest {

	@Test
	public void findsCodesByConstantName() {
		assertEquals(PayQueryRes.RTN1612.getMsg(), PayQueryRes.getErrMsg("1612"));
		assertEquals(PayQueryRes.RTN1612, PayQueryRes.getResCode("1612"));
		assertEquals(PayQueryRes.RTN1611.getMsg(), PayQueryRes.getErrMsg("1611"));
		assertEquals(PayQueryRes.RTN1611, PayQueryRes.getResCode("1611"));
		// The constant found for "1611" must report that same string as its code.
		assertEquals("1611", PayQueryRes.getResCode("1611").getCode());
	}

	@Test
	public void unknownAndNullCodesFallBackToRtn99() {
		assertEquals(PayQueryRes.RTN99.getMsg(), PayQueryRes.getErrMsg("1234"));
		// A null code must not throw; it gets the same RTN99 message as an unrecognised code.
		assertEquals(PayQueryRes.RTN99.getMsg(), PayQueryRes.getErrMsg(null));
		assertEquals(PayQueryRes.RTN99, PayQueryRes.getResCode("1234"));
		assertEquals(PayQueryRes.RTN99, PayQueryRes.getResCode(null));
	}
}
