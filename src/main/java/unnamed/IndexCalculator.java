/*
 * Runs one technical indicator for one instrument. The indicator is looked up by name through the
 * K-line provider. Name, line type, market and code, finance data, parameters and K-line data are
 * packed into one JSON text. A filter may rewrite the formula, and formula, JSON and provider then
 * go to TechIndexLibHelper. computeIndex returns the raw result text or null, and
 * computeIndexAsync parses it and reports an IndexResult through the callback even when computing
 * fails.
 */
package unnamed;

import android.text.TextUtils;

import com.fx.plusplus.IndexCallbackHandlerFactory;
import com.fx.plusplus.TechIndexLibHelper;

import net.valvarex.quote.chart.entity.Index;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指标计算：组装指标参数、K线数据等，并调用TechIndexLibHelper计算指标
 */
public final class IndexCalculator {
private final String indexName;
private final int ltype;
private final int marketId;
private final String code;
final private KlineDataSource klineProvider;
private IndexCallbackHandlerFactory callbackFactory;

public IndexCalculator(String indexName, int ltype, int marketId, String code, KlineDataSource klineProvider, IndexCallbackHandlerFactory callbackFactory) {
	// Only the provider is checked here; the other arguments may be null.
	if (klineProvider == null) {
		throw new NullPointerException("指标数据&K线数据提供器是null，无法计算" + indexName + "指标数据。");
	}

	this.klineProvider = klineProvider;
	this.callbackFactory = callbackFactory;
	this.indexName     = indexName;
	this.ltype          = ltype;
	this.marketId = marketId;
	this.code = code;
}

/**
 * 获取指标的Finance参数
 */
private JSONObject getFinanceInfo(JsonProvider financeInfoProvider) {
	// A failing or null provider yields an empty object, so the Finance entry is never missing.
	JSONObject financeInfo = null;
	try {
		financeInfo = financeInfoProvider.toJson();
	} catch (Exception e) {
		financeInfo = new JSONObject();
	}
	return financeInfo;
}

/**
 * 查找指标对象
 */
private Index findIndex() {
	Index index =null;
	try {
		index = klineProvider.findIndex(indexName);

	} catch (Exception e){
		AppLogger.errorLog.error(e.getMessage(), e);
	}
	return index;
}

/**
 * 指标的参数
 */
private JSONArray buildParams(Index index) {
	// One object per parameter, with its defaultStr as "value"; a null index or parameter list
	// gives an empty array, and a parameter that fails to serialize is skipped.
	JSONArray params = new JSONArray();

	JSONObject param = null;
	if(index != null && index.paramList != null) {
		for (int i = 0; i < index.paramList.size(); i++) {
			try {
				param = new JSONObject();

				param.put("name", index.paramList.get(i).name);
				param.put("min", index.paramList.get(i).min);
				param.put("max", index.paramList.get(i).max);
				param.put("value", index.paramList.get(i).defaultStr);

				params.put(param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	return  params;
}


/**
 * 获取K线数据
 */
private JSONArray getKlineJson() {
	try {
		return klineProvider.getKlineData();
	} catch (Exception e) {
		return new JSONArray();
	}
}

// 商品信息：市场id和代码
private JSONObject buildMerchInfo() {
	JSONObject jsonMerchInfo = new JSONObject();
	try {
		jsonMerchInfo.put("marketId", marketId);
		jsonMerchInfo.put("code", code);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return jsonMerchInfo;
}

/**
 * 构建指标Json对象
 */
private JSONObject buildIndexJson(JsonProvider financeInfoProvider, Index index) {
	final JSONObject json = new JSONObject();

	try {
		json.put("IndexName", indexName);
		json.put("Ltype",      ltype);
		json.put("MerchInfo",  buildMerchInfo());
		json.put("Finance", getFinanceInfo(financeInfoProvider));
		json.put("params", buildParams(index));
		json.put("KLine", getKlineJson());
	} catch (JSONException e) {
		e.printStackTrace();
	}

	return json;
}

/**
 * 计算指标数据
 */
String computeIndex(JsonProvider financeInfoProvider, IndexNameFilter filter) {
	try {
		// 根据指标的名字查找指标，同时组装了一个json包，包括财务数据、指标参数等
		Index index = findIndex();
		// The JSON is built before the null check, so it is assembled even when the lookup failed.
		String json = buildIndexJson(financeInfoProvider, index).toString();

		if (index == null) {
			throw new NullPointerException(indexName + "：指标信息不存在！");
		}

		// A matching filter replaces the formula on the Index object itself, and a null or empty
		// formula is passed to it as "".
		if ((filter != null) && filter.matchesIndexName(index.content, indexName)) {
			String content = index.content;
			if (TextUtils.isEmpty(content)) {
				content = "";
			}
			index.content = filter.create(indexName, content);
		}

		// Checked after filtering because the filter may return an empty formula.
		if (TextUtils.isEmpty(index.content)) {
			throw new NullPointerException(indexName + "：指标公式内容是空！");
		}
		//在这里计算指标，把计算指标需要的所有信息都传入算法库
		return TechIndexLibHelper.computeTechIndex(index.content, indexName, json, klineProvider, callbackFactory, marketId, code);
	} catch (Throwable er) {
		// Every failure, including the checks above, is logged here and the method returns null.
		AppLogger.errorLog.error(er.getMessage(), er);
	}
	return null;
}

/**
 * 计算指标数据，并通过回调返回结果
 */
public void computeIndexAsync(JsonProvider financeInfoProvider, IndexNameFilter filter, ResultCallback2<IndexResult> callback) {
	try {
		Index index = findIndex();
		String json = buildIndexJson(financeInfoProvider, index).toString();

		// Failures in this inner block are logged at debug level only and leave a blank
		// IndexResult for the name check below to fill.
		IndexResult indexResult = null;
		try {
			if (index == null) {
				throw new NullPointerException(indexName + "：指标信息不存在！");
			}

			if ((filter != null) && filter.matchesIndexName(index.content, indexName)) {
				String content = index.content;
				if (TextUtils.isEmpty(content)) {
					content = "";
				}
				index.content = filter.create(indexName, content);
			}

			if (TextUtils.isEmpty(index.content)) {
				throw new NullPointerException(indexName + "：指标公式内容是空！");
			}

			String jsonData = TechIndexLibHelper.computeTechIndex(index.content, indexName, json, klineProvider, callbackFactory, marketId, code);
			indexResult = IndexCalculatorUtils.parseIndex(jsonData, klineProvider);
		}catch (Exception e){
			indexResult = new IndexResult();
			AppLogger.debugLog.debug("computeTechIndex，计算指标异常："+e.getMessage());
		}

		// A result without a name gets the indicator name and a fixed range of 100 and 0.
		if(TextUtils.isEmpty(indexResult.getName())){
			indexResult.setName(indexName);
			indexResult.setRange(100d, 0d);
		}
		// The callback gets code 0 and an empty message whether or not computing succeeded.
		callback.onResult(indexResult, 0, "");

	} catch (Throwable e) {
		AppLogger.errorLog.errorWithTag(IndexCalculator.class.getSimpleName(), e.getMessage(), e);
		// Anything thrown outside the inner block is logged as an error and gets the same fallback
		// result.
		IndexResult indexResult = new IndexResult();

		indexResult.setName(indexName);
		indexResult.setRange(100d, 0d);

		callback.onResult(indexResult, 0, "");
	}
}
}
