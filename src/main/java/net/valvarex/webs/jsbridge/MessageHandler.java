package net.valvarex.webs.jsbridge;

/**
 * The function sends a result back to JS only when the JS message carried a callback ID.
 */
public interface MessageHandler {

	/**
	 * 处理来自JavaScript的消息
	 * 
	 * @param data 
	 *            消息数据
	 * @param function 
	 *            用于向JavaScript回传结果的回调
	 */
	void handle(String data, CallBackFunction function);

}
