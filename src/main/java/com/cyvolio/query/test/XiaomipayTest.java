/*
 * Runs one order query with fixed sample identifiers through XiaomipayQuery and prints the
 * resulting map.
 */
package com.cyvolio.query.test;

import com.cyvolio.xiaomipay.query.query.XiaomipayQuery;

public class XiaomipayTest {

	public static void main(String[] args) {
		XiaomipayTest.testQuery();
	}
	
	
	public static void testQuery(){
		
		String xiaomiId = "32322";
		
		String orderId = "14062335106083130144";
		
		System.out.println(XiaomipayQuery.orderQuery(xiaomiId, orderId));
	}
}
