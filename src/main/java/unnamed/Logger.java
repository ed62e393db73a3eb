package unnamed;

/**
 * Static logging under the short name: Logger.d(tag, msg), Logger.e(tag, msg),
 * Logger.error(tag, msg, throwable) are AppLogger's.
 */
public class Logger extends AppLogger {
}
