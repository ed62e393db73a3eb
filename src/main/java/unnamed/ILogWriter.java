/*
 * One write call receiving level, tag, throwable and a prefix character, plus the writer's tag.
 */
package unnamed;

// 日志输出接口
public interface ILogWriter {
    void write(String level, String tag, Throwable tr, char prefix);
    String getTag();
}
