/*
 * Stores a user's chosen indicator in two forms: JSON through toJson and toAttrs for storage, and
 * a Parcel through writeToParcel and the Parcel constructor. Both forms carry id, name, desc,
 * isMainSkill and cycleList.
 */
package net.valvarex.quote.chart.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户选用的一个指标：id、名称、说明、是否主图指标，以及适用的 K 线周期（为空时不限）。
 * 以 JSON 存在 SharedPreferences 中（toJson / toAttrs）。
 */
public class IndexCacheData implements Parcelable {
	public String id;
	public String name;
	public String desc;
	public boolean isMainSkill;
	/**
	 * Starts empty, so toJson writes an empty cycleList array unless the list is set to null.
	 */
	private int[] cycleList = new int[0];

	public IndexCacheData() {
	}

	public IndexCacheData(String id, boolean isMainSkill) {
		this.id = id;
		// The name starts out equal to the id until toAttrs or a caller changes it.
		this.name = id;
		this.isMainSkill = isMainSkill;
	}

	public int[] getCycleList() {
		return cycleList;
	}

	public void setCycleList(int[] cycleList) {
		this.cycleList = cycleList;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("name", name);
			json.put("desc", desc);
			json.put("isMainSkill", isMainSkill);
			// A null cycleList leaves the key out, and toAttrs then keeps whatever array the
			// object already had.
			if (cycleList != null) {
				JSONArray cycles = new JSONArray();
				for (int cycle : cycleList) {
					cycles.put(cycle);
				}
				json.put("cycleList", cycles);
			}
		} catch (Exception e) {
			// Any exception is only printed, and the keys put so far are still returned.
			e.printStackTrace();
		}
		return json;
	}

	public void toAttrs(JSONObject json) {
		id = json.optString("id", null);
		// A missing name falls back to the id just read, so an object saved without a name shows
		// its id.
		name = json.optString("name", id);
		desc = json.optString("desc", null);
		isMainSkill = json.optBoolean("isMainSkill", false);
		JSONArray cycles = json.optJSONArray("cycleList");
		if (cycles != null) {
			cycleList = new int[cycles.length()];
			for (int i = 0; i < cycleList.length; i++) {
				cycleList[i] = cycles.optInt(i);
			}
		}
	}

	protected IndexCacheData(Parcel in) {
		id = in.readString();
		name = in.readString();
		desc = in.readString();
		// Reads the values in exactly the order writeToParcel writes them; changing one side
		// without the other misreads every later value.
		isMainSkill = in.readByte() != 0;
		cycleList = in.createIntArray();
	}

	/** Passed in intents (the "mainSkill" extra of "chart.view.change_skill"). */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeByte((byte) (isMainSkill ? 1 : 0));
		dest.writeIntArray(cycleList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<IndexCacheData> CREATOR = new Creator<IndexCacheData>() {
		@Override
		public IndexCacheData createFromParcel(Parcel in) {
			return new IndexCacheData(in);
		}

		@Override
		public IndexCacheData[] newArray(int size) {
			return new IndexCacheData[size];
		}
	};
}
