/*
 * Times each request through the rest of the filter chain and, once the chain returns, hands a
 * record of it to a five-thread pool, so writing or forwarding the record happens off the request
 * thread. Spring-injected settings are copied into a shared AnalysisConfig in init. doFilter
 * copies them again, with that request's start and end times, into a fresh AnalysisConfig, and
 * gathers request and custom fields into a RequestData. AnalysisUtil.doAnalysis then receives both
 * on a pool thread. If the chain throws, the exception leaves doFilter before any record is built,
 * so that request is not recorded.
 */
package com.prirarix.gp;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 接口调用信息分析 filter's processing logic
 *
 */
@Component
@WebFilter(filterName = "AnalysisBaseFilter", urlPatterns = "/*")
public class AnalysisBaseFilter implements Filter {
    /**
     * Each property defaults to an empty string when unset; AnalysisUtil treats empty flag values
     * as off, since it only acts on the exact text "true".
     */
    @Value("${gp.log.path:}")
    public String gpLogPath;//保存日志文件路径
    @Value("${gp.log.size:}")
    public String gpLogSize;//保存日志文件大小 M
    @Value("${gp.product.id:}")
    public String gpProductId;// 终端系统产品Id
    @Value("${gp.nginx.url:}")
    public String gpNginxUrl;//上报给nginx的上报地址
    @Value("${gp.savelog.openflag:}")
    public String gpSaveLogOpenFlag;//是否写日志文件
    @Value("${gp.sendnginx.openflag:}")
    public String gpSendNginxOpenFlag;//是否发送给nginx
    @Value("${gp.filterurls:}")
    public String gpFilterurls;//gp.filterurls=sysShow#allSend  过滤掉某些地址
    /**
     * Shared by all requests and written only in init; doFilter reads its fields but never changes
     * them.
     */
    private AnalysisConfig analysisConfig = new AnalysisConfig();
    private AnalysisUtil analysisUtil = new AnalysisUtil();
    /**
     * Fixed pool of five threads; submissions beyond five running tasks wait in the pool's
     * unbounded queue.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);

    public void destroy() {
        //停止时关闭线程池：已提交的记录写完后线程结束
        fixedThreadPool.shutdown();
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        analysisConfig.setGpSaveLogOpenFlag(gpSaveLogOpenFlag);
        analysisConfig.setGpSendNginxOpenFlag(gpSendNginxOpenFlag);
        analysisConfig.setGpLogPath(gpLogPath);
        analysisConfig.setGpLogSize(gpLogSize);
        analysisConfig.setGpProductId(gpProductId);
        analysisConfig.setGpNginxUrl(gpNginxUrl);
        analysisConfig.setGpFilterurls(gpFilterurls);
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain filterChain)
        throws IOException, ServletException {
        // Timing spans only the downstream chain, so useTime excludes the record-building work
        // below.
        long startTime = System.currentTimeMillis();
        filterChain.doFilter(req, res);
        long endTime = System.currentTimeMillis();
        //每个请求使用独立的数据对象，避免并发请求互相覆盖
        final AnalysisConfig requestConfig = new AnalysisConfig(startTime, endTime, analysisConfig.gpLogPath,
            analysisConfig.gpLogSize, analysisConfig.gpProductId, analysisConfig.gpNginxUrl,
            analysisConfig.gpSaveLogOpenFlag, analysisConfig.gpSendNginxOpenFlag, analysisConfig.gpFilterurls);
        final RequestData requestData = new RequestData();
        //filter 异步执行
        HttpServletRequest request = (HttpServletRequest)req;
        requestData.setServerName(request.getServerName());
        requestData.setContextPath(request.getContextPath());
        requestData.setRequestUrl(request.getRequestURI());
        requestData.setMethod(request.getMethod());
        requestData.setIp(IpUtils.getIpAddress(request));
        //客户自定义数据
        CustomizeData customizeData = AnalysisSpringBeanUtils.getCustomizeData(request);
        if (customizeData != null) {
            requestData.setFielda(customizeData.fielda);
            requestData.setFieldb(customizeData.fieldb);
            requestData.setFieldc(customizeData.fieldc);
            requestData.setFieldd(customizeData.fieldd);
            requestData.setFielde(customizeData.fielde);
        }
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //filter 完成步骤
                analysisUtil.doAnalysis(requestConfig,requestData);
            }
        });
    }
}
