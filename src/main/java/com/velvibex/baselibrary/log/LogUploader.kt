/*
 * Buffers log lines in memory, appends them in batches to files in an internal "log" folder, and
 * hands finished files to InitRepository.LogUploadApi. init must run first: it creates the folder,
 * queues leftover non-empty files for upload and opens the current file. recordLog filters by
 * level and submits writes to a thread pool, where a ReentrantLock guards the cache and the
 * current file. A file is rotated and uploaded past 512 KiB or on flushAndUploadImmediate, then
 * deleted after a successful upload or the last failed retry.
 */
package com.velvibex.baselibrary.log

import android.util.Log
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.PathUtils
import com.velvibex.baselibrary.data.model.http.LogResponse
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.net.http.HttpCallback
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.postDelay
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock

class LogUploader {

    companion object {
        /**
         * With this default threshold, entries above Log.VERBOSE (2), such as Log.DEBUG (3), are
         * kept.
         */
        const val LOG_LEVEL_UPLOAD_DEFAULT = Log.VERBOSE
    }

    private val LOG_FOLDER = PathUtils.getInternalAppFilesPath() + "/log"
    /**
     * Set by init; any write before init throws UninitializedPropertyAccessException. It is
     * replaced under lock when a file is rotated.
     */
    private lateinit var logFile: File

    private val lock = ReentrantLock()
    /**
     * Shared by recordLog and newLogFile, so each format call synchronizes on it because
     * SimpleDateFormat holds mutable state.
     */
    private val sdf: SimpleDateFormat = SimpleDateFormat("")
    /**
     * Up to eight tasks run at once, so cached entries follow the order in which tasks take the
     * lock.
     */
    private val executorService = Executors.newFixedThreadPool(8)
    private val logCacheList = arrayListOf<String>()

    //超过这个等级才上传
    private var uploadLogLevel = LOG_LEVEL_UPLOAD_DEFAULT

    fun init() {
        val folder = File(LOG_FOLDER)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        // 判断是否有之前没上传完的日志文件,进行上传
        folder.listFiles()?.let { files ->
            files.forEach { file ->
                if (file.length() == 0L) {
                    LogUtils.logDebug("delete empty file->${file.name}")
                    file.delete()
                } else {
                    executorService.submit(LogFileUploadTask(file, this))
                }
            }
        }
        // Opened after the scan so the new, empty file is not queued or deleted as a leftover.
        logFile = newLogFile()
    }

    /**
     * 不超过这个等级的将不上传
     */
    fun setUploadLogLevel(level: Int) {
        this.uploadLogLevel = level
    }

    /**
     * only transfer to background thread to write to file
     */
    fun recordLog(priority: Int, tag: String, msg: String?) {
        // Entries at or below the threshold are dropped; with the level set to Log.WARN (5), WARN
        // is dropped and ERROR (6) kept.
        if (priority <= uploadLogLevel) {
            return
        }
        val time = synchronized(sdf) { sdf.format(Date()) }
        val level = when (priority) {
            Log.VERBOSE -> ""
            Log.DEBUG -> ""
            Log.INFO -> ""
            Log.WARN -> ""
            Log.ERROR -> ""
            Log.ASSERT -> ""
            else -> ""
        }
        writeLog(time + "" + level + "" + tag + "" + msg + "")
    }

    private fun writeLog(log: String) {
        executorService.submit {
            lock.lock()
            try {
                logCacheList.add(log)
                // Writes only once ten entries have built up, so up to nine stay in memory until
                // the next write or flushAndUploadImmediate.
                if (logCacheList.size >= 10) {
                    LogUtils.logDebug("do write log to file")
                    val list = ArrayList(logCacheList)
                    logCacheList.clear()
                    val file = logFile
                    FileOutputStream(file, true).use { fos ->
                        list.forEach { str ->
                            fos.write(str.toByteArray())
                        }
                        fos.flush()
                    }
                    checkNeedUpload(file)
                }
            } catch (e: IOException) {
                LogUtils.logWarnObject(e)
            } finally {
                lock.unlock()
            }
        }
    }

    // 写完之后检查文件大小
    private fun checkNeedUpload(file: File) {
        LogUtils.logDebug("length=${file.length()}")
        // Past 524288 bytes (512 * 1024), the file is rotated before the upload call, so later
        // batches go to the new file.
        if (file.length() > 512 * 1024) {
            logFile=newLogFile()
            uploadLog(file)
        }
    }


    /**
     * 立即把缓存中的所有日志刷到文件上并上传当前日志文件。
     */
    fun flushAndUploadImmediate() {
        LogUtils.logExecuteDebug()
        executorService.submit {
            lock.lock()
            try {
                // Drains the cache even below the ten-entry batch size, including when it is
                // empty.
                val list = ArrayList(logCacheList)
                logCacheList.clear()
                val file = logFile
                FileOutputStream(file, true).use {
                    list.forEach { str ->
                        it.write(str.toByteArray())
                    }
                    it.flush()
                }
                // do upload
                uploadLog(file)
                logFile = newLogFile()
            } catch (e: IOException) {
                LogUtils.logWarnObject(e)
            } finally {
                lock.unlock()
            }
        }
    }

    // -----------------------------------------private--------------------------------------------

    private fun uploadLog(file: File, retryCount: Int = 0) {
        LogUtils.logInfo("file: ${file.name}")
        val fileStr = FileIOUtils.readFile2String(file)
        // A null or empty read sends no request, so no callback runs and the file stays in place.
        if (fileStr?.isNotEmpty() == true) {
            InitRepository.LogUploadApi.uploadLog(fileStr, LogUploadCallback(file, retryCount))
        }
    }

    private fun newLogFile(): File {
        val datetime = synchronized(sdf) { sdf.format(Date()) }
        val fileName = "${datetime}.log"
        val file = File("$LOG_FOLDER/$fileName")
        LogUtils.logDebugObject(file)
        if (!file.exists()) {
            LogUtils.logDebug("createResult=${file.createNewFile()}")
            file.setReadable(true, true)
            file.setWritable(true, true)
        }
        return file
    }

    private inner class LogUploadCallback(private val file: File, private val retryCount: Int) :
        HttpCallback<LogResponse> {
        override fun onResponse(resp: LogResponse) {
            val deleteResult = file.delete()
            LogUtils.logInfo("uploadLog log file success -> $file, delete file result=$deleteResult")
        }

        override fun onFailure(e: Throwable) {
            LogUtils.logWarnObject(e)
            // retryCount starts at 0, so failures at 0, 1 and 2 are retried, and the fourth
            // failure, at 3, deletes the file.
            if (retryCount >= 3) {
                val deleteResult = file.delete()
                LogUtils.logError("uploadLog log file failed -> $file, delete file result=$deleteResult")
            } else {
                LogUtils.logWarn("uploadLog log file failed -> $file, retryCount=$retryCount")
                // Schedules the next attempt after a 10 * 1000 delay with the count raised by one.
                postDelay(10 * 1000) {
                    uploadLog(file, retryCount + 1)
                }
            }
        }
    }


    /**
     * Nested rather than inner, so it carries the uploader explicitly; Kotlin still lets it call
     * the private uploadLog.
     */
    private class LogFileUploadTask(
        private val file: File,
        private val uploader: LogUploader
    ) : Runnable {
        override fun run() {
            LogUtils.logDebug("upload last log file->${file.name}")
            uploader.uploadLog(file)
        }
    }
}
