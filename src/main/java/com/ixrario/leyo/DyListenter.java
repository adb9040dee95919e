package com.ixrario.leyo;

/**
 * 充值结果回调，由PayActivity.setPayCallBack设置。
 */
public interface DyListenter {

	/**
	 * @param requestCode 请求码(充值为200)
	 * @param resultCode  结果码
	 * @param errorMsg    错误信息，没有时为空串
	 * @param data        附加数据，没有时为空串
	 * @param message     显示给用户的结果信息
	 */
	void onBackResult(int requestCode, int resultCode, String errorMsg, String data, String message);
}
