/*
 * Sends pull, download and load events for each resource, with repeats suppressed by a
 * CoverityInfo record kept in IRStorage. Each public report method loads the stored record for its
 * resId and passes the incoming task id and version, with the stage's last stored values, to
 * shouldReport. shouldReport fires a first-report event, a daily repeat event or both through
 * reportEvent. The record is saved only when something fired. Pull, download and load keep
 * separate task id, version and time fields within the same per-resource record.
 */
package com.tencent.rdelivery.reshub.coverityreport

import com.tencent.raft.standard.storage.IRStorage
import com.tencent.rdelivery.RDelivery
import com.tencent.rdelivery.reshub.LogDebug
import java.util.Calendar
import org.json.JSONException

class CoverityReporter(val storage: IRStorage,
                       val delivery: RDelivery?) {

    private val tag = "CoverityReporter"
    /**
     * The plain names are sent when a task id or version is new, and the names ending in "-s" for
     * the repeat sent at most once per calendar day.
     */
    private val pullEvent = "rn-pull"
    private val downloadEvent = "rn-download"
    private val loadEvent = "rn-load"
    private val pullSuccessEvent = "rn-pull-s"
    private val downloadSuccessEvent = "rn-download-s"
    private val loadSuccessEvent = "rn-load-s"
    /**
     * Parameter keys in the map passed to reportBusinessEvent.
     */
    private val taskIdKey = "task_id"
    private val resVersionKey = "res_ver"

    /**
     * Load stage: it reads, checks and then writes back only the lastLoad fields, so the pull and
     * download values stored for this resource keep their current values.
     */
    @Throws(JSONException::class)
    fun reportResLoaded(resId: String, taskId: String, version: Int) {
        val coverityInfo = CoverityInfo.load(storage, resId)
        if (shouldReport(taskId, version,
                        coverityInfo.lastLoadReportTaskId, coverityInfo.lastLoadReportVersion, coverityInfo.lastLoadReportTime,
                        { newTaskId: String, newVersion: Int -> reportEvent(loadEvent, newTaskId, newVersion) },
                        { newTaskId: String, newVersion: Int -> reportEvent(loadSuccessEvent, newTaskId, newVersion) })) {
            // An empty task id with version 0 sends no event, because reportEvent drops it, and it
            // calls reset() instead of storing that pair. For example, stored "t1"/3 followed by
            // ""/0 counts as a change, so the record is reset.
            if (taskId.isEmpty() && version == 0) {
                coverityInfo.reset()
            } else {
                coverityInfo.lastLoadReportTaskId = taskId
                coverityInfo.lastLoadReportVersion = version
                // This timestamp is what isSameDay later checks to decide whether a daily repeat
                // is due.
                coverityInfo.lastLoadReportTime = System.currentTimeMillis()
            }
            CoverityInfo.save(storage, resId, coverityInfo)
        }
    }

    /**
     * Pull stage, with the same flow as reportResLoaded but using the lastPull fields and events.
     */
    @Throws(JSONException::class)
    fun reportResPulled(resId: String, taskId: String, version: Int) {
        val coverityInfo = CoverityInfo.load(storage, resId)
        if (shouldReport(taskId, version,
                        coverityInfo.lastPullReportTaskId, coverityInfo.lastPullReportVersion, coverityInfo.lastPullReportTime,
                        { newTaskId: String, newVersion: Int -> reportEvent(pullEvent, newTaskId, newVersion) },
                        { newTaskId: String, newVersion: Int -> reportEvent(pullSuccessEvent, newTaskId, newVersion) })) {
            if (taskId.isEmpty() && version == 0) {
                coverityInfo.reset()
            } else {
                coverityInfo.lastPullReportTaskId = taskId
                coverityInfo.lastPullReportVersion = version
                coverityInfo.lastPullReportTime = System.currentTimeMillis()
            }
            CoverityInfo.save(storage, resId, coverityInfo)
        }
    }

    /**
     * Example: with stored "t1"/2 reported yesterday, a new call for "t1"/2 sends only the daily
     * event and returns true, so the caller refreshes the time. With "t2"/2, both events fire.
     * With "t1"/2 already reported today, nothing fires and the result is false.
     */
    private fun shouldReport(taskId: String, version: Int,
                             coverityTaskId: String, coverityVersion: Int, coverityReportTime: Long,
                             newTaskReport: (String, Int) -> Unit, repeatedTaskDailyReport: (String, Int) -> Unit): Boolean {
        var isNewTask = false
        var isRepeatedTaskReportNeeded = false
        if (taskId != coverityTaskId || version != coverityVersion) {
            // a new task triggers both the first report and the daily report
            isNewTask = true
            isRepeatedTaskReportNeeded = true
        } else {
            // daily report
            if (coverityReportTime != 0L && !isSameDay(coverityReportTime)) {
                isRepeatedTaskReportNeeded = true
            }
        }

        if (isNewTask) {
            newTaskReport(taskId, version)
        }
        if (isRepeatedTaskReportNeeded) {
            repeatedTaskDailyReport(taskId, version)
        }

        return isNewTask || isRepeatedTaskReportNeeded
    }

    /**
     * Download stage, with the same flow as the other two stages but using the lastDownload fields
     * and events.
     */
    @Throws(JSONException::class)
    fun reportResDownloaded(resId: String, taskId: String, version: Int) {
        val coverityInfo = CoverityInfo.load(storage, resId)
        if (shouldReport(taskId, version,
                        coverityInfo.lastDownloadReportTaskId, coverityInfo.lastDownloadReportVersion, coverityInfo.lastDownloadReportTime,
                        { newTaskId: String, newVersion: Int -> reportEvent(downloadEvent, newTaskId, newVersion) },
                        { newTaskId: String, newVersion: Int -> reportEvent(downloadSuccessEvent, newTaskId, newVersion) })) {
            if (taskId.isEmpty() && version == 0) {
                coverityInfo.reset()
            } else {
                coverityInfo.lastDownloadReportTaskId = taskId
                coverityInfo.lastDownloadReportVersion = version
                coverityInfo.lastDownloadReportTime = System.currentTimeMillis()
            }
            CoverityInfo.save(storage, resId, coverityInfo)
        }
    }

    /**
     * Compares year and day-of-year in the Calendar's default time zone. For example, 23:59 and
     * 00:01 the next morning count as different days.
     */
    private fun isSameDay(checkTime: Long): Boolean {
        val now = Calendar.getInstance()
        now.timeInMillis = System.currentTimeMillis()
        val check = Calendar.getInstance()
        check.timeInMillis = checkTime

        return now[Calendar.YEAR] == check[Calendar.YEAR] &&
                now[Calendar.DAY_OF_YEAR] == check[Calendar.DAY_OF_YEAR]
    }

    /**
     * The empty-id, zero-version pair is neither sent nor logged. The version is sent as a string,
     * and nothing is sent when delivery is null, though the log line is still written.
     */
    private fun reportEvent(event: String, taskId: String, version: Int) {
        if (taskId.isEmpty() && version == 0) {
            return
        }
        val params = mapOf(
                taskIdKey to taskId,
                resVersionKey to version.toString()
        )
        delivery?.reportBusinessEvent(event, map = params)
        LogDebug.i(tag, "eventReport, Report event: $event with params: $params")
    }
}
