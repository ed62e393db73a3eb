package unnamed

/**
 * Returning false rejects the entry; tag, msg and exception may each be null.
 */
interface ExceptionFilter {
    /**
     * 接受异常信息
     * 
     * 功能：判断是否接受特定的异常信息
     * 业务场景：异常过滤器，用于控制哪些异常需要被记录或处理
     * 
     * @param tag 异常标签
     * @param msg 异常消息
     * @param exception 异常对象
     * @return 是否接受该异常信息，true表示接受，false表示拒绝
     */
    fun accept(tag: String?, msg: String?, exception: Exception?): Boolean
}
