/*
 * Turns one request's timing, request fields and settings into a record. Unless the URL is
 * excluded, it then appends the record to a log file and/or sends it as query parameters to a
 * configured URL. doAnalysis consults filterUrl first, and each output runs only when its flag is
 * exactly "true". Any exception is swallowed so the pool thread keeps running.
 */
package com.prirarix.gp;

import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

/**
 * 日志处理的工具类
 *
 */
public class AnalysisUtil {
    /**
     * Flag comparison is exact and case-sensitive, so "TRUE" or a blank value leaves that output
     * off.
     */
    private String open = "true";

    public void doAnalysis(AnalysisConfig analysisConfig,RequestData requestData) {
        //对于其他请求、异常不影响主程序的功能正常进行
        try {
            long startTime = analysisConfig.startTime;
            long endTime = analysisConfig.endTime;
            long useTime = endTime - startTime;
            String contextPath = requestData.getContextPath();
            String requestUrl = requestData.getRequestUrl();
            String method = requestData.getMethod();
            String ip = requestData.getIp();
            String gpProductId = analysisConfig.gpProductId;
            if (StringUtils.isBlank(gpProductId)) {
                gpProductId = "unknown-product";
            }

            String content = gpProductId + "# " + ip + "# " + contextPath + "# " + requestUrl + "# " + method + "# "
                + startTime + "# " + useTime+ "# " + requestData.fielda+ "# " + requestData.fieldb+ "# "
                    + requestData.fieldc+ "# " + requestData.fieldd+ "# " + requestData.fielde;
            String gpLogPath = analysisConfig.gpLogPath;
            if (StringUtils.isBlank(gpLogPath)) {
                gpLogPath = "\\logs\\gp";
            }
            String gpSaveLogOpenFlag = analysisConfig.gpSaveLogOpenFlag;
            String gpLogSize = analysisConfig.gpLogSize;
            String gpSendNginxOpenFlag = analysisConfig.gpSendNginxOpenFlag;
            String gpNginxUrl = analysisConfig.gpNginxUrl;
            if(!filterUrl(requestUrl,analysisConfig)){
                //打开保存日志文件则保存日志
                if (open.equals(gpSaveLogOpenFlag)) {
                    // The marker is appended only to the file copy of the record; the query string
                    // below is built separately.
                    content = content + "# " + "logfile";
                    FileUtil.saveLog(gpLogPath, content, gpLogSize);
                }
                //打开了转发nginx
                if (open.equals(gpSendNginxOpenFlag)) {
                    try {
                        if (StringUtils.isNotBlank(gpNginxUrl)) {
                            // Only the five custom fields are UTF-8 URL-encoded, with blank ones
                            // becoming empty; the other parameters go into the query unencoded.
                            String fielda =  StringUtils.isNotBlank(requestData.fielda)?URLEncoder.encode(requestData.fielda, "UTF-8"):"";
                            String fieldb =  StringUtils.isNotBlank(requestData.fieldb)?URLEncoder.encode(requestData.fieldb, "UTF-8"):"";
                            String fieldc =  StringUtils.isNotBlank(requestData.fieldc)?URLEncoder.encode(requestData.fieldc, "UTF-8"):"";
                            String fieldd =  StringUtils.isNotBlank(requestData.fieldd)?URLEncoder.encode(requestData.fieldd, "UTF-8"):"";
                            String fielde =  StringUtils.isNotBlank(requestData.fielde)?URLEncoder.encode(requestData.fielde, "UTF-8"):"";
                            HttpUtils.sendGet(gpNginxUrl,
                                "productid=" + gpProductId + "&ip=" + ip + "&contextpath=" +contextPath + "&requesturl="
                                    + requestUrl + "&method=" + method + "&starttime="
                                    + startTime + "&usetime=" + useTime+"&source=nginx"
                                    + "&fielda=" + fielda + "&fieldb=" + fieldb+ "&fieldc=" + fieldc
                                    + "&fieldd=" + fieldd+ "&fielde=" + fielde);
                        }
                    } catch (Exception ex) {
                        //进行转发，如果转发异常也不影响主流程
                    }
                }//end nginx
            }//end filter url
        } catch (Exception e) {
            //忽略异常，不影响主流程
        }
    }

    /**
     * @param requestUrl filter the url
     * @return true if the request should not be recorded
     */
    public boolean filterUrl(String requestUrl,AnalysisConfig analysisConfig) {
        // Checks run in order: the bare root path, then the built-in suffixes, then the configured
        // substrings; the first match excludes the request.
        if ("/".equals(requestUrl)) {
         return true;
        }
        //过滤无用的url
        String[] filterArray = analysisConfig.filterArray;
        String gpFilterurls = analysisConfig.gpFilterurls;
        for (String filterStr : filterArray) {
            // Suffix match: "/app/main.js" ends with ".js" and is excluded.
            if (requestUrl.endsWith(filterStr)) {
                return true;
            }
        }
        if(StringUtils.isNotBlank(gpFilterurls)){
            if(gpFilterurls.contains("#")){
                // Each #-separated piece is a substring match anywhere in the URL: with
                // "sysShow#allSend", "/app/sysShow/list" is excluded.
                String[] urls = gpFilterurls.split("#");
                for (int i = 0; i < urls.length; i++) {
                    if (requestUrl.contains(urls[i])) {
                        return true;
                    }
                }
            }else{
                if (requestUrl.contains(gpFilterurls)) {
                    return true;
                }
            }
        }
        return false;
    }// end filterUrl

}
