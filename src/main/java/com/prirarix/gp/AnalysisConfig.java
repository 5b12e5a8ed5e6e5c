/*
 * Holds the reporting settings plus one request's start and end times, passed from the filter to
 * AnalysisUtil. The filter keeps one instance, filled by setters, as the shared settings. For each
 * request it builds a new one through the nine-argument constructor, so times never clash between
 * concurrent requests. Every field is public, and AnalysisUtil reads the fields directly rather
 * than through the getters.
 */
package com.prirarix.gp;

public class AnalysisConfig {
    /**
     * Milliseconds from System.currentTimeMillis in the filter; AnalysisUtil reports endTime minus
     * startTime as the duration, e.g. 1000 and 1250 give 250.
     */
    public long startTime;
    public long endTime;
    public String gpLogPath;//保存日志文件路径
    public String gpLogSize;//保存日志文件大小 M
    public String gpProductId;// 终端系统产品Id
    public String gpNginxUrl;//上报给nginx的上报地址
    public String gpSaveLogOpenFlag;//是否写日志文件
    public String gpSendNginxOpenFlag;//是否发送给nginx
    public String gpFilterurls;//gp.filterurls=sysShow#allSend  过滤掉某些地址
    /**
     * Each new instance, the per-request one included, gets its own array from this initializer; a
     * URL ending in any of these suffixes is not recorded.
     */
    public String[] filterArray = {".js", ".css", ".png", ".jpg", ".gif", ".tpl", ".woff2", ".map", ".ico",
        ".ttf"};//过滤掉无用的请求

    public AnalysisConfig() {
    }

    /**
     * Takes every setting except filterArray, which keeps its initializer default.
     */
    public AnalysisConfig(long startTime, long endTime, String gpLogPath, String gpLogSize, String gpProductId,
        String gpNginxUrl, String gpSaveLogOpenFlag, String gpSendNginxOpenFlag, String gpFilterurls) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.gpLogPath = gpLogPath;
        this.gpLogSize = gpLogSize;
        this.gpProductId = gpProductId;
        this.gpNginxUrl = gpNginxUrl;
        this.gpSaveLogOpenFlag = gpSaveLogOpenFlag;
        this.gpSendNginxOpenFlag = gpSendNginxOpenFlag;
        this.gpFilterurls = gpFilterurls;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getGpLogPath() {
        return gpLogPath;
    }

    public void setGpLogPath(String gpLogPath) {
        this.gpLogPath = gpLogPath;
    }

    public String getGpLogSize() {
        return gpLogSize;
    }

    public void setGpLogSize(String gpLogSize) {
        this.gpLogSize = gpLogSize;
    }

    public String getGpProductId() {
        return gpProductId;
    }

    public void setGpProductId(String gpProductId) {
        this.gpProductId = gpProductId;
    }

    public String getGpNginxUrl() {
        return gpNginxUrl;
    }

    public void setGpNginxUrl(String gpNginxUrl) {
        this.gpNginxUrl = gpNginxUrl;
    }

    public String getGpSaveLogOpenFlag() {
        return gpSaveLogOpenFlag;
    }

    public void setGpSaveLogOpenFlag(String gpSaveLogOpenFlag) {
        this.gpSaveLogOpenFlag = gpSaveLogOpenFlag;
    }

    public String getGpSendNginxOpenFlag() {
        return gpSendNginxOpenFlag;
    }

    public void setGpSendNginxOpenFlag(String gpSendNginxOpenFlag) {
        this.gpSendNginxOpenFlag = gpSendNginxOpenFlag;
    }

    public String getGpFilterurls() {
        return gpFilterurls;
    }

    public void setGpFilterurls(String gpFilterurls) {
        this.gpFilterurls = gpFilterurls;
    }

    public String[] getFilterArray() {
        return filterArray;
    }

    public void setFilterArray(String[] filterArray) {
        this.filterArray = filterArray;
    }
}
