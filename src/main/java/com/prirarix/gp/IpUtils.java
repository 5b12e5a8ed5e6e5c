/*
 * Picks a request's client address from X-Forwarded-For or the connection.
 */
package com.prirarix.gp;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class IpUtils {
    /**
     * 客户端地址：有 X-Forwarded-For 时取其第一个地址，否则取 remoteAddr
     */
    public static String getIpAddress(HttpServletRequest request) {
        String forwardedFor = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwardedFor)) {
            return forwardedFor.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
