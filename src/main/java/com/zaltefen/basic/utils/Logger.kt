/*
 * Sends tagged debug, info and error messages to logcat and, when file logging is on, to a
 * LogWriter too. init stores the switches, level floor and default tag, then calls setFileLogging,
 * which starts, replaces or stops the writer. One-argument calls derive a tag from the calling
 * class, method and line; all calls go through print, which prefixes TD_, filters by enabled and
 * minLevel, and splits text into 1024-character pieces.
 */
package com.zaltefen.basic.utils

import android.os.Environment
import android.util.Log
import com.zaltefen.guess.app.GlobalApplication
import java.io.File

object Logger {
    @Volatile
    private var printStackTrace = false
    private var logWriter: LogWriter? = null

    @Volatile
    private var enabled = true
    private var minLevel = Log.DEBUG
    private var tag = "TD_UNKOWN"

    @JvmStatic
    @JvmOverloads
    fun init(enabled: Boolean, printStackTrace: Boolean = false, minLevel: Int = Log.VERBOSE, tag: String = "ixdatiaTag") {
        this.enabled = enabled
        this.printStackTrace = printStackTrace
        this.minLevel = minLevel
        this.tag = tag

        setFileLogging(this.printStackTrace)
    }

    /**
     * get local class caller
     *
     * @return class name, method name and line number
     */
    private fun callerTag(): String {
        val ste = Throwable().stackTrace[2]
        val className = ste.className
        val lastDot = className.lastIndexOf(".") + 1
        val name = className.substring(lastDot)
        return String.format("%s.%s(L:%d)", name, ste.methodName, ste.lineNumber)
    }

    private fun logDirectory(): String {
        // Prefers the external cache directory when external storage is mounted, using the
        // internal cache if that is null; the path always ends in a log folder and a separator.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // external storage, /sdcard/Android/data/<application-package>/cache/log
            val extCacheDir: File? = GlobalApplication.getAppContext().externalCacheDir

            (extCacheDir?.path
                ?: GlobalApplication.getAppContext().cacheDir.path) + File.separator + "log" + File.separator
        } else {
            // internal storage, /data/data/<application-package>/cache/log
            GlobalApplication.getAppContext().cacheDir.path + File.separator + "log" + File.separator
        }
    }

    /**
     * 获取日志专属路径，日志文件异常或不存在时自动重建，日志路径失败时更换其他路径
     *
     * @param dir 日志路径
     */
    @JvmStatic
    @Synchronized
    fun setFileLogging(printStackTrace: Boolean, dir: String? = null) {
        this.printStackTrace = printStackTrace

        // This flag is also the file-logging switch: false stops the writer thread and drops the
        // writer.
        if (!this.printStackTrace) {
            logWriter?.stop()
            logWriter = null
            return
        }

        // A given dir is used only if it can be created; otherwise the default cache log directory
        // applies.
        val logDir = if (dir == null || !FileUtils.createDirectory(File(dir))) {
            logDirectory()
        } else {
            dir
        }

        // A null writer also differs from logDir, so this branch covers the first start as well as
        // a directory change; a writer for the same directory is rebuilt only once its thread has
        // died, such as after a write error.
        if (logWriter?.dir != logDir) {
            logWriter?.stop()
            logWriter = LogWriter(logDir).apply {
                start()
            }
        } else {
            if (logWriter?.isRunning() == true) {
                // do nothing
            } else {
                logWriter?.stop()
                logWriter = LogWriter(logDir).apply {
                    start()
                }
            }
        }
    }

    /**
     * output debug level message
     *
     * @param msg
     */
    @JvmStatic
    fun debug(msg: Any) {
        // The derived tag is stored in the shared tag field before being passed on.
        tag = callerTag()
        debug(tag, msg)
    }

    /**
     * output debug level message
     *
     * @param tag
     *
     * @param msg
     *
     * @param tr
     */
    @JvmStatic
    @JvmOverloads
    fun debug(tag: String, msg: Any, tr: Throwable? = null) {
        print(tag, msg.toString(), tr, Log.DEBUG)
    }

    /**
     * output info level message
     *
     * @param msg
     */
    @JvmStatic
    fun info(msg: Any) {
        tag = callerTag()
        info(tag, msg)
    }

    /**
     * output info level message
     *
     * @param tag
     *
     * @param msg
     *
     * @param tr
     */
    @JvmStatic
    @JvmOverloads
    fun info(tag: String, msg: Any, tr: Throwable? = null) {
        print(tag, msg.toString(), tr, Log.INFO)
    }

    /**
     * output error level message
     *
     * @param msg
     */
    @JvmStatic
    fun error(msg: Any) {
        tag = callerTag()
        error(tag, msg)
    }

    /**
     * output error level message
     *
     * @param tag
     *
     * @param msg
     *
     * @param tr
     */
    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: Any, tr: Throwable? = null) {
        print(tag, msg.toString(), tr, Log.ERROR)
    }

    private fun print(tag: String, msg: String, tr: Throwable?, level: Int) {
        var theTag = tag
        if (!theTag.contains("TD_")) {
            theTag = "TD_" + theTag
        }

        // With the default VERBOSE floor everything passes; with minLevel set to Log.INFO, a debug
        // call (3 < 4) returns here.
        if (!enabled || level < minLevel) return

        // A 2500-character message becomes pieces of 1024, 1024 and 452 characters, each logged on
        // its own.
        val logSegments = msg.chunked(1024)
        for (logSegment in logSegments) {
            dispatchToLogcat(level, theTag, logSegment)
            // Each file entry carries its piece, a newline and the throwable's stack trace text,
            // so that trace is repeated for every piece.
            if (printStackTrace) writeToFile(level, theTag,
                "$logSegment\n${Log.getStackTraceString(tr)}")
        }
        // The throwable's stack trace reaches logcat too, not only the log file.
        if (tr != null) dispatchToLogcat(level, theTag, Log.getStackTraceString(tr))
    }

    private fun dispatchToLogcat(level: Int, tag: String, msg: String) {
        // Levels outside VERBOSE through ERROR, such as ASSERT, produce no logcat output.
        when (level) {
            Log.VERBOSE -> Log.v(tag, msg)
            Log.DEBUG -> Log.d(tag, msg)
            Log.INFO -> Log.i(tag, msg)
            Log.WARN -> Log.w(tag, msg)
            Log.ERROR -> Log.e(tag, msg)
            else -> {
            }
        }
    }

    @Synchronized
    private fun writeToFile(logLevel: Int, tag: String, logData: String?) {
        if (logData == null) return

        val logEntry = LogEntry(logLevel, tag, logData)
        logWriter?.enqueue(logEntry)
    }
}
