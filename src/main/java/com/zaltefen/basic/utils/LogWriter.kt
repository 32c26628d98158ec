/*
 * Writes queued log entries to rotating text files on one background thread. Entries enqueued
 * while the thread is not alive are dropped; the thread takes them in order, appends each through
 * a shared BufferedWriter and moves to a new file once the current one passes 5 MiB, keeping at
 * most three app_ files. stop() interrupts the thread, which closes the writer and exits; an
 * IOException also ends it, after which isRunning reports false.
 */
package com.zaltefen.basic.utils

import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

internal class LogWriter(val dir: String) {

    private val queue = LinkedBlockingQueue<LogEntry>()

    @Suppress("SpellCheckingInspection", "DEPRECATION")
    private val thread = Thread(Runnable {
        // create log file directory
        FileUtils.createDirectory(File(dir))
        var writer: BufferedWriter? = null
        var logFile: String?
        val fileDir = File(dir)
        while (true) {
            try {
                // take() blocks until an entry arrives; an interrupt from stop() surfaces here as
                // InterruptedException.
                val log = queue.take()
                // collect the existing log files
                val logFiles = fileDir.listFiles()?.filter {
                    it.name.startsWith("app_")
                } ?: emptyList()
                // current log file name
                logFile = "$dir/app_${logFiles.run { if (isNotEmpty()) size else 1 }}.txt"
                // Opened once in append mode and reused for later entries until a rotation or a
                // missing file replaces it.
                if (writer == null) {
                    // create BufferedWriter when writer is null
                    writer = BufferedWriter(FileWriter(logFile, true))
                }
                // write to file
                formatEntry(writer, log.time, log)
                writer.flush()
                val logFileLength = FileUtils.getFileSize(File(logFile))
                if (logFileLength > 1024 * 1024 * 5) {
                    StreamUtils.close(writer)
                    // With three files the oldest is dropped and the others shift down, so new
                    // output goes to app_3; with fewer, for example only app_1 past 5 MiB, writing
                    // moves on to app_2.txt.
                    logFile = if (logFiles.size == 3) {
                        // logFiles[0]-->removed
                        FileUtils.deleteFile("$dir/app_1.txt")
                        // logFiles[1]-->logFiles[0], logFiles[2]-->logFiles[1].
                        FileUtils.renameFile("$dir/app_2.txt", "$dir/app_1.txt")
                        FileUtils.renameFile("$dir/app_3.txt", "$dir/app_2.txt")
                        "$dir/app_3.txt"
                    } else {
                        "$dir/app_${logFiles.size + 1}.txt"
                    }
                    if (!FileUtils.isFileExists(logFile)) {
                        File(logFile).createNewFile()
                    }
                    FileUtils.createFile(File(logFile))
                    writer = BufferedWriter(FileWriter(logFile, true))
                }
                // If the current file was removed from outside, it is recreated and the writer
                // reopened on it.
                if (!FileUtils.isFileExists(logFile)) {
                    File(logFile).createNewFile()
                    StreamUtils.close(writer)
                    writer = BufferedWriter(FileWriter(logFile, true))
                }
            } catch (e: InterruptedException) {
                StreamUtils.close(writer)
                break
            } catch (e: IOException) {
                Log.e("LogUtils", "Write file error, quit log thread, e: $e")
                StreamUtils.close(writer)
                break
            }
        }
    }, "logThread")

    fun start() {
        if (!thread.isAlive) {
            thread.priority = Thread.MAX_PRIORITY
            thread.start()
        }
    }

    fun enqueue(log: LogEntry) {
        if (isRunning()) {
            queue.offer(log)
        }
    }

    fun isRunning(): Boolean {
        return thread.isAlive
    }

    fun stop() {
        thread.interrupt()
    }

    private fun levelChar(level: Int): Char {
        return intArrayOf(
            Log.VERBOSE,
            Log.DEBUG,
            Log.INFO,
            Log.WARN,
            Log.ERROR,
            Log.ASSERT
        ).toTypedArray().asSequence().indexOf(level).let {
            // indexOf gives -1 for an unknown level, which falls back to 'E'; Log.INFO sits at
            // index 2 and yields 'I'.
            if (it in 0..5) "VDIWEA"[it] else 'E'
        }
    }

    /**
     * Joins month-day, time with milliseconds, level letter, tag and content with colons and adds
     * no line break; Logger puts the newline into the content.
     */
    private fun formatEntry(writer: BufferedWriter, date: Date, logEntry: LogEntry) {
        writer.write(SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(date)
                + ":" + levelChar(logEntry.level) + ":" + logEntry.tag + ":" + logEntry.content)
    }
}
