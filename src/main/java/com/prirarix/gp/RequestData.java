/*
 * Mutable record of one request's server, context path, URL, method, client address and five
 * custom fields, filled through setters.
 */
package com.prirarix.gp;

/**
 * 一次请求的调用信息
 *
 */
public class RequestData {
    /**
     * serverName has a setter but no getter, like the five custom fields, so it is read directly.
     */
    public String serverName;
    public String contextPath;
    /**
     * Set and read through the getter/setter pairs alongside contextPath, method and ip.
     */
    public String requestUrl;
    public String method;
    public String ip;
    public String fielda;//客户自定义数据
    /**
     * fieldb through fielde share their names with the CustomizeData fields.
     */
    public String fieldb;
    public String fieldc;
    public String fieldd;
    public String fielde;

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getContextPath() {
        return contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setFielda(String fielda) {
        this.fielda = fielda;
    }

    public void setFieldb(String fieldb) {
        this.fieldb = fieldb;
    }

    public void setFieldc(String fieldc) {
        this.fieldc = fieldc;
    }

    public void setFieldd(String fieldd) {
        this.fieldd = fieldd;
    }

    public void setFielde(String fielde) {
        this.fielde = fielde;
    }
}
