/*
 * Maps the query service's result codes to Chinese messages. A code string is turned into an enum
 * constant by adding the "RTN" prefix. Any code with no matching constant resolves to RTN99, the
 * undefined-error entry.
 */
package com.cyvolio.xiaomipay.query.bean;

public enum PayQueryRes {

	RTN200("200", "成功"),
	RTN1007("1007", "签名错误"),
	RTN1501("1501", "参数不合法"),
	RTN1611("1611", "用户或订单不存在"),
	RTN1612("1612", "订单未支付成功"),
	RTN99("99", "未定义错误"),;
	
	private String code;
	
	private String msg;
	
	private PayQueryRes(String code,String msg){
		this.code = code;
		this.msg = msg;
	}
	
	/**
	 * A null code becomes "RTNnull", which matches no constant, so it also yields RTN99's message.
	 */
	public static String getErrMsg(String code){
		try{
			
			// The lookup goes by constant name, so "1611" finds RTN1611.
			String key = "RTN"+code;
			
			return PayQueryRes.valueOf(key).getMsg();
		}catch(IllegalArgumentException e){
			
			// Codes without a constant, such as "1502", land here instead of propagating the
			// exception.
			return PayQueryRes.RTN99.getMsg();
		}
	}
	
	/**
	 * Follows the same prefix rule as getErrMsg but returns the constant itself, so "1612" gives
	 * RTN1612 and unknown codes give RTN99.
	 */
	public static PayQueryRes getResCode(String code){
		try{
			
			String key = "RTN"+code;
			
			return PayQueryRes.valueOf(key);
		}catch(IllegalArgumentException e){
			
			return PayQueryRes.RTN99;
		}
	}
	
	@Override
	public String toString(){
		
		return new StringBuilder("PayQueryRes:[")
						.append("code:").append(code)
						.append("msg:").append(msg)
						.append("]").toString();
		
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
}
