package com.zenlenix.apiadapter;

import android.app.Activity;

import com.zenlenix.BaseCallBack;

/**
 * Extension features are addressed by integer function codes; isFunctionSupported reports whether
 * a code is handled by the channel.
 */
public interface IExtendAdapter {
	
	/**
	 * 查询渠道是否支持这个功能
	 * @param functionId 功能编码
	 */
	boolean isFunctionSupported(int functionId);
	
	/**
	 * 调用渠道扩展功能，不带参数，带返回值
	 * @param functionId 功能编码
	 */
	String callFunction(Activity activity, int functionId);

	/**
	 * 调用渠道扩展功能
	 * @param functionId 功能编码
	 * @param params 参数
	 */
	void callFunctionWithParams(Activity activity, int functionId, Object... params);
		 
	/**
	 * 调用渠道扩展功能，带有回调的
	 * @param functionId 功能编码
	 * @param callBack 回调
	 * @param params 参数
	 */
	void callFunctionWithParamsCallBack(Activity activity, int functionId, BaseCallBack callBack, Object... params);
}
