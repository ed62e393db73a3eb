/*
 * Parses a JSON command string into a command name, content text and a params value whose shape
 * decides which field gets filled: an object becomes a string map, an array is kept as is, and a
 * string goes to param.
 */
package net.valvarex.webs.bean;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PrintUtils;

public class CommandBean {
	private String command;
	private String content;
	private HashMap<String, String> params;
	private JSONArray array;
	private String param;

	/**
	 * optString turns a missing command or content into an empty string. Any other params type,
	 * such as a number, leaves all three params fields null. A parse error does the same, and it
	 * is logged rather than thrown.
	 */
	public CommandBean(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			this.command = jsonObject.optString("command");
			this.content = jsonObject.optString("content");
			Object object = jsonObject.opt("params");
			if (object instanceof JSONObject) {
				this.params = handleJSONObject((JSONObject) object);
			} else if (object instanceof JSONArray) {
				array = (JSONArray) object;
			} else if (object instanceof String) {
				param = (String) object;
			}
		} catch (JSONException e) {
			PrintUtils.errorLog.error("CommandBean", "读取H5交互数据异常，原因是：" + e,e);
		}
	}

	/**
	 * Each value is stored as its String.valueOf text, so nested objects or arrays become their
	 * JSON text.
	 */
	private HashMap<String, String> handleJSONObject(JSONObject jsonObject) {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String key = it.next();
			Object opt = jsonObject.opt(key);
			if (opt != null) {
				map.put(key, String.valueOf(opt));
			}
		}
		return map;
	}

	public JSONArray getArray() {
		return array;
	}

	public String getCommand() {
		return command;
	}

	public String getContent() {
		return content;
	}

	public String getParam() {
		return param;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	/**
	 * Returns an empty string, never null, when the map is absent or lacks the key.
	 */
	public String getParamsElement(String key) {
		if (params != null && params.containsKey(key)) {
			return params.get(key);
		} else {
			return "";
		}
	}

	public void setArray(JSONArray array) {
		this.array = array;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
}
