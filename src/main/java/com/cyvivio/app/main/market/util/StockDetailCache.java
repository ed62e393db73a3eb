/*
 * Persists a list of BaseStock as JSON in stockDetail.txt under the app's files directory, read
 * and written as GBK text. Both methods lock on the class, so within this process a load never
 * runs at the same time as a save.
 */
package com.cyvivio.app.main.market.util;

import android.content.Context;

import com.cyvivio.app.entity.BaseStock;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileUtils;
import unnamed.JsonUtils;

public class StockDetailCache {

    public static List<BaseStock> loadStockDetails(Context context) {
        synchronized (StockDetailCache.class) {
            try {
                final String fileName = "stockDetail.txt";
                final File file = FileUtils.getFileInFilesDir(context, fileName);
                // A missing file, a null read or any exception all end in an empty list.
                if (file.exists()) {
                    final StringBuilder builder = FileUtils.readFileTextGbk(file.getAbsolutePath());
                    if (builder == null) {
                        return new ArrayList<>();
                    }
                    final String content = builder.toString();
                    final Type type = new TypeToken<List<BaseStock>>() {
                    }.getType();
                    return JsonUtils.fromJson(content, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public static void saveStockDetails(Context context, List<BaseStock> data) {
        synchronized (StockDetailCache.class) {
            try {
                final String fileName = "stockDetail.txt";
                final File file = FileUtils.getFileInFilesDir(context, fileName);
                // Each stock is rebuilt from marketId and code and then copied, so the serialized
                // objects are new instances rather than the caller's own.
                final List<BaseStock> copy = new ArrayList<>();
                for (BaseStock stock :
                        data) {
                    final BaseStock baseStock = new BaseStock(stock.marketId, stock.code);
                    baseStock.copy(stock);
                    copy.add(baseStock);
                }
                final String json = JsonUtils.toJson(copy);
                FileUtils.writeGbkText(file.getAbsolutePath(), json, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
