package unnamed

import android.annotation.SuppressLint

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * 跨进程锁
 * 
 * 功能：提供跨进程的锁机制，支持进程内和进程间的锁定
 * 业务场景：用于多线程和多进程环境下的资源访问控制
 */
internal class CrossProcessLock(
    name: String, lockDir: File?,
    /**
     * Determines whether this lock should lock across processes or read/write threads in the same process.
     */
    private val processLock: Boolean
) {
    /**
     * Null when no lockDir is given; a process lock then cannot be taken.
     */
    private val lockFile: File?

    /** Lock for use in the current process  */
    @SuppressLint("SyntheticAccessor")
    private val lock: Lock = getLock(name)

    /**
     * Set only when the file lock is obtained; unlock closes it.
     */
    private var channel: FileChannel? = null

    /**
     * Acquires the lock, blocking if necessary.
     * 
     * 功能：获取锁
     * 业务场景：用于获取跨进程锁
     * 
     * 输入：process - 是否使用进程锁，默认为processLock
     * 输出：无返回值，执行锁定操作
     */
    fun lock(process: Boolean = processLock) {
        // The thread lock is taken first. FileChannel.lock throws OverlappingFileLockException if
        // two threads of one JVM lock the same file.
        lock.lock()
        if (process) {
            try {
                val lockFile = lockFile
                    ?: throw IOException("No lock directory was provided.")
                lockFile.parentFile?.mkdirs()
                val randomFile = FileOutputStream(lockFile)
                val newChannel = randomFile.channel
                try {
                    newChannel.lock()
                } catch (e: IOException) {
                    randomFile.close()
                    throw e
                }
                channel = newChannel
            } catch (e: IOException) {
                channel = null
            }
        }
    }

    /**
     * Tries to release the file based global and thread lock if they exist.
     * 
     * 功能：释放锁
     * 业务场景：用于释放跨进程锁
     * 
     * 输入：无
     * 输出：无返回值，执行释放操作
     */
    fun unlock() {
        try {
            // Closing the channel releases the file lock. Close errors are ignored so the thread
            // lock is still released.
            channel?.close()
        } catch (e: IOException) {
            // nop
        }
        // Must be called by the thread that called lock(); otherwise ReentrantLock throws
        // IllegalMonitorStateException.
        lock.unlock()
    }

    companion object {
        /**
         * Lock distributions present in the current class loader.
         */
        private val lockMap: MutableMap<String, Lock> = HashMap()

        /** 获取锁映射表  */
        private fun getLockMap(): MutableMap<String, Lock> {
            return lockMap
        }

        /**
         * Acquire a thread `Lock` for the given name.
         * 
         * 功能：获取指定名称的锁
         * 业务场景：用于获取特定名称的锁
         * 
         * 输入：name - 锁名称
         * 输出：Lock - 获取到的锁对象
         */
        fun getLock(name: String): Lock {
            return getOrCreateLock(name)
        }

        /**
         * 获取或创建锁
         * 
         * 功能：获取指定名称的锁，如果不存在则创建
         * 业务场景：用于获取或创建锁对象
         * 
         * @param name 锁名称
         * @return Lock - 获取到的锁对象
         */
        private fun getOrCreateLock(name: String): Lock {
            // All instances in this class loader share one ReentrantLock per name. The map is
            // synchronized so one name never gets two locks. Entries are never removed.
            synchronized(getLockMap()) {
                var lock = getLockMap()[name]
                if (lock == null) {
                    lock = ReentrantLock()
                    getLockMap()[name] = lock
                }
                return lock
            }
        }
    }

    init {
        // The file is lockDir/name.lck; for example, name "db" gives db.lck.
        this.lockFile =
            if (lockDir == null) null else File(lockDir, "$name.lck")
    }
}
