/*
 * Queries the payment status of one order. The request parameters are sorted, prefixed with a
 * configured header and signed with the configured private key. The signed form is POSTed to the
 * query URL. The reply's "ret" field is Base64-decoded to JSON and checked against the provider's
 * public key when a signature is present. It is then reduced to a result map. Configuration comes
 * from the static fields of XiaomipayPropUtil.
 */
package com.cyvolio.xiaomipay.query.query;

import com.cyvolio.xiaomipay.query.bean.PayQueryRes;
import com.cyvolio.xiaomipay.query.util.HttpGetAndPostSender;
import com.cyvolio.xiaomipay.query.util.XiaomipayPropUtil;
import com.cyvolio.xlcommons.util.Json.JsonLibUtil;
import com.cyvolio.xlcommons.util.Map.KeyValueUtil;
import com.cyvolio.xlcommons.util.RSA.RSASignature;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.util.encoders.UrlBase64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XiaomipayQuery {

	private static final Logger LOG = LoggerFactory.getLogger(XiaomipayQuery.class);
	/**
	 * 查询计费返回结果
	 */
	public static Map<String, Object> orderQuery(String xiaomiId,String orderId){
		
		// Every path returns this map with "payRes" and "payMsg". Failures also carry "exception",
		// which is true only when an exception was caught. Success carries "payAmt" instead of
		// "exception".
		Map<String,Object> resultMap = new HashMap<String,Object>();
		try{
			if(StringUtils.isEmpty(xiaomiId)||StringUtils.isEmpty(orderId)){
				
				LOG.info("xiaomiId or orderId is Empty!");
				resultMap.put("payRes", false);
				resultMap.put("payMsg", "查询接口调用异常,小米ID或订单号为空!");
				resultMap.put("exception", false);
				return resultMap;
			}
			//参数TreeMap
			Map<String,Object> reqParam = new TreeMap<String,Object>();
			// TreeMap keeps keys sorted, so the signed string lists orderId, sender and xiaomiId
			// in that order, whatever order they are put in.
			reqParam.put("xiaomiId", xiaomiId);
			reqParam.put("orderId", orderId);
			reqParam.put("sender", XiaomipayPropUtil.sender);
			//排序串签名
			String reqParamStrSign = XiaomipayPropUtil.queryHead + KeyValueUtil.getKeyValueStrTrim(reqParam);
			LOG.info("xiaomiId:{},orderId:{},reqParamStrSign:{}",xiaomiId,orderId,reqParamStrSign);
			// The signature covers the queryHead prefix plus the sorted parameters, but "sign"
			// itself is not yet in the map.
			String signMsg = RSASignature.signByPrivateKey(reqParamStrSign, XiaomipayPropUtil.privateKey);
			
			//参数包含sign的串
			reqParam.put("sign", signMsg);
			// Once "sign" is added, it sorts between "sender" and "xiaomiId" in the sent string.
			String reqParamStr = KeyValueUtil.getKeyValueStrTrim(reqParam);
			
			LOG.info("orderId:{},orderQuery url:{},params:{}",orderId,XiaomipayPropUtil.payQueryUrl,reqParamStr);
			//发送查询:POST查询返回结果
			String resContent = HttpGetAndPostSender.sendPost(XiaomipayPropUtil.payQueryUrl, reqParamStr);
			LOG.info("orderId:{},orderQuery url return:{}",orderId,resContent);
			//转换获取返回值:
			Map<String,Object> returnMap = JsonLibUtil.jsonToMap(resContent);
			
			if(!returnMap.containsKey("ret")){
				
				LOG.error("orderId:{},returnMap does not contains ret!",orderId);
				resultMap.put("payRes", false);
				resultMap.put("payMsg", "查询接口异常,小米未返ret!");
				resultMap.put("exception", false);
				return resultMap;
			}
			
			String retEncode = (String) returnMap.get("ret");
			// "ret" uses the URL-safe Base64 alphabet, and the bytes become text in the platform
			// default charset.
			String retJson = new String(UrlBase64.decode(retEncode.getBytes()));
			//签名验证
			if(returnMap.containsKey("senderSign")){
				//判断是否对其进行验签处理
				String signMsgRemote = (String) returnMap.get("senderSign");
				// The signature is checked against the decoded JSON text, not the encoded "ret". A
				// reply without "senderSign" skips this check here.
				boolean signFlag = RSASignature.verifySignByPublicKey(retJson, signMsgRemote, XiaomipayPropUtil.xiaomipubKey);
				if(!signFlag){
					
					LOG.error("orderId:{},senderSign checkFail!",orderId);
					resultMap.put("payRes", false);
					resultMap.put("payMsg", "查询接口异常,签名信息未通过!");
					resultMap.put("exception", false);
					return resultMap;
				}
			}
			Map<String,Object> retMap = JsonLibUtil.jsonToMap(retJson); 
			
			LOG.info("orderId:{},retMap:{}",orderId,retMap);
			if(!retMap.containsKey("errcode")){
				
				LOG.error("orderId:{},retMap does not contains errCode!",orderId);
				resultMap.put("payRes", false);
				resultMap.put("payMsg", "查询接口异常,小米未返回结果码!");
				resultMap.put("exception", false);
				return resultMap;
			}
			// Appending "" turns a numeric errcode such as 200 into the string "200" so it
			// compares with the enum's code.
			String errCode = retMap.get("errcode") +"";
			if(PayQueryRes.RTN200.getCode().equals(errCode)){
				
				// A success code is accepted only with a signature, which closes the skip left
				// open by the optional check above.
				if(!returnMap.containsKey("senderSign")){
					
					LOG.error("orderId:{},senderSign is missing!",orderId);
					resultMap.put("payRes", false);
					resultMap.put("payMsg", "查询接口异常,签名信息未通过!");
					resultMap.put("exception", false);
					return resultMap;
				}
				// If "orderFee" is absent, the string concatenation makes payAmt the text "null".
				String payAmt = retMap.get("orderFee")+"";
				resultMap.put("payRes", true);
				resultMap.put("payMsg", "支付成功!");
				resultMap.put("payAmt", payAmt);
				return resultMap;
			}else{
				
				resultMap.put("payRes", false);
				resultMap.put("payMsg", PayQueryRes.getErrMsg(errCode));
				resultMap.put("exception", false);
				return resultMap;
			}
		}catch(Exception e){
			
			// Network, decoding, JSON or signing failures all end here.
			LOG.error("orderQuery throws Exception:",e);
			resultMap.put("payRes", false);
			resultMap.put("payMsg", "查询接口异常!");
			resultMap.put("exception", true);
			return resultMap;
		}
		
	}
	
	
}
