/*
 * Tracks, for one resource id, the task id, version and time of the last pull, download and load
 * report. The record is persisted as a JSON string in an IRStorage, under a key made of a fixed
 * prefix plus the resource id. load reads and parses that string. save serializes the record
 * through toJson and writes it back. toJson and fromJson share the same nine keys, so a saved
 * record reads back field for field.
 */
package com.tencent.rdelivery.reshub.coverityreport

import com.tencent.raft.standard.storage.IRStorage
import org.json.JSONException
import org.json.JSONObject

internal class CoverityInfo(
    var lastPullReportTaskId: String = "",
    var lastPullReportVersion: Int = 0,
    var lastPullReportTime: Long = 0L,

    var lastDownloadReportTaskId: String = "",
    var lastDownloadReportVersion: Int = 0,
    var lastDownloadReportTime: Long = 0L,

    var lastLoadReportTaskId: String = "",
    var lastLoadReportVersion: Int = 0,
    var lastLoadReportTime: Long = 0L
) {

    /**
     * Clears every field in place, back to the constructor defaults; the stored copy changes only
     * when save is called afterwards.
     */
    fun reset() {
        this.lastPullReportTaskId = ""
        this.lastPullReportVersion = 0
        this.lastPullReportTime = 0L

        this.lastDownloadReportTaskId = ""
        this.lastDownloadReportVersion = 0
        this.lastDownloadReportTime = 0L

        this.lastLoadReportTaskId = ""
        this.lastLoadReportVersion = 0
        this.lastLoadReportTime = 0L
    }

    companion object {
        /**
         * Keeps these entries apart from other keys in the shared storage; for resource "abc" the
         * key is "res_covered_abc".
         */
        private const val RES_COVERED_PREFIX = "res_covered_"

        fun load(storage: IRStorage, resId: String): CoverityInfo {
            val infoStr = storage.getString(RES_COVERED_PREFIX + resId, "")
            return try {
                // A null stored value, or text that JSONObject cannot parse, yields a fresh
                // all-default record instead of an exception.
                infoStr?.let {
                    fromJson(JSONObject(it))
                } ?: CoverityInfo()
            } catch (e: JSONException) {
                CoverityInfo()
            }
        }

        /**
         * Unlike load, failures here propagate to the caller.
         */
        @Throws(JSONException::class)
        fun save(storage: IRStorage, resId: String, info: CoverityInfo) {
            storage.putString(RES_COVERED_PREFIX + resId, toJson(info).toString())
        }

        @Throws(JSONException::class)
        fun toJson(info: CoverityInfo): JSONObject {
            val json = JSONObject()
            json.put("pullTaskId", info.lastPullReportTaskId)
            json.put("pullVer", info.lastPullReportVersion)
            json.put("pullTime", info.lastPullReportTime)

            json.put("downloadTaskId", info.lastDownloadReportTaskId)
            json.put("downloadVer", info.lastDownloadReportVersion)
            json.put("downloadTime", info.lastDownloadReportTime)

            json.put("loadTaskId", info.lastLoadReportTaskId)
            json.put("loadVer", info.lastLoadReportVersion)
            json.put("loadTime", info.lastLoadReportTime)
            return json
        }

        fun fromJson(json: JSONObject): CoverityInfo {
            // Each key falls back to its default when absent, so a partial record still loads.
            val pullTaskId = json.optString("pullTaskId", "")
            val pullVersion = json.optInt("pullVer", 0)
            val pullTime = json.optLong("pullTime", 0)

            val downloadTaskId = json.optString("downloadTaskId", "")
            val downloadVersion = json.optInt("downloadVer", 0)
            val downloadTime = json.optLong("downloadTime", 0)

            val loadTaskId = json.optString("loadTaskId", "")
            val loadVersion = json.optInt("loadVer", 0)
            val loadTime = json.optLong("loadTime", 0)

            return CoverityInfo(
                pullTaskId, pullVersion, pullTime,
                downloadTaskId, downloadVersion, downloadTime,
                loadTaskId, loadVersion, loadTime
            )
        }
    }
}
