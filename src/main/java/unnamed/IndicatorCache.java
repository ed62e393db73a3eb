/*
 * Reads and writes indicator groups as XML. parseGroup and parseGroupOrNull run a SAX parse with
 * an XMLContentHandler and take its Group; they differ in whether they close the stream and in
 * what they return on failure. saveGroup serializes a Group to XML and passes the text through
 * NameTranslator. It then writes the text as UTF-8 into a file in the app files directory and
 * reports the outcome through a ProgressCallback status code.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.valvarex.quote.chart.entity.Group;
import net.valvarex.quote.chart.entity.XMLContentHandler;

public class IndicatorCache{

    /**
     * 通过指标的xml格式字符串写缓存指标文件。只有写缓存指标失败的情况会返回status不等于200
     */
    private void writeCacheFile(File fileIfAbsent, String nameTxt, ProgressCallback progressCallback) {
        // If creating the file fails the error is only logged; the write below still runs, and
        // FileOutputStream then tries to create the file itself.
        if (!fileIfAbsent.exists()) {
            try {
                boolean newFile = fileIfAbsent.createNewFile();
                if (!newFile) {
                    throw new IOException("createNewFile()接口返回false");
                }
            } catch (IOException e) {
                AppLogger.errorLog.error("创建指标缓存文件失败，无法更新缓存指标文件。", e);
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            // Opening the stream truncates any existing content, so afterwards the cache file
            // holds only nameTxt.
            fileOutputStream = new FileOutputStream(fileIfAbsent);
            byte[] bytes = nameTxt.getBytes(StandardCharsets.UTF_8);
            fileOutputStream.write(bytes, 0, bytes.length);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Status 200 is reported only when a callback is given; the catch blocks report 404
            // when the file cannot be opened and 501 when the write fails.
            if (progressCallback != null) {
                progressCallback.nextStep(200, "Success");
                AppLogger.errorLog.info("完成更新缓存指标文件\n" + nameTxt);
            }
        } catch (FileNotFoundException e) {
            AppLogger.errorLog.error("无法找到缓存文件，无法更新缓存指标文件。", e);
            if (progressCallback != null) {
                progressCallback.nextStep(404, e.getMessage());
            }
        } catch (IOException e) {
            if (progressCallback != null) {
                progressCallback.nextStep(501, e.getMessage());
            }
            AppLogger.errorLog.error("写入缓存文件异常，无法更新缓存指标文件。", e);
        } finally {
            // Closes again in case write or flush threw before the close inside the try; closing
            // an already closed FileOutputStream has no effect.
            if(fileOutputStream != null){
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    AppLogger.errorLog.error("关闭输出流异常，", e);
                }
            }
        }
    }

    /**
     * Never returns null: any exception during parser setup or parsing yields an empty Group. The
     * stream is closed only when parsing succeeds.
     */
    public Group parseGroup(InputStream stream, boolean guessFur) {
        Group group;
        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLContentHandler handler = new XMLContentHandler(guessFur);
            parser.parse(stream, handler);
            stream.close();
            handler.release();
            group = handler.getGroup();
        } catch (Exception e) {
            e.printStackTrace();
            group = new Group();
        }

        return group;
    }

    /**
     * Runs the same parse as parseGroup, but returns null on failure and leaves the stream open
     * for the caller to close.
     */
    public Group parseGroupOrNull(InputStream stream, boolean guessFur) {
        Group group = null;
        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLContentHandler handler = new XMLContentHandler(guessFur);
            parser.parse(stream, handler);
            handler.release();
            group = handler.getGroup();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return group;
    }

    /**
     * Does nothing for a null group, so in that case the callback receives no status at all.
     */
    public void saveGroup(Context context, Group group, String indicatorChartCacheFileName, ProgressCallback progressCallback) {
        if (group != null) {
            String s = group.toXmlString();
            String nameTxt = NameTranslator.INSTANCE.convert(s);
            File cacheFile = FileUtils.getFileInFilesDir(context, indicatorChartCacheFileName);
            writeCacheFile(cacheFile, nameTxt, progressCallback);
        }
    }
}
