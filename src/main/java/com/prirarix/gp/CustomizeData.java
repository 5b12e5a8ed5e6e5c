/*
 * Plain holder for five optional host-supplied strings, all initially null.
 */
package com.prirarix.gp;

/**
 * 客户自定义数据，由宿主系统的 AnalysisDataService 返回
 *
 */
public class CustomizeData {
    public String fielda;
    public String fieldb;
    public String fieldc;
    public String fieldd;
    public String fielde;
}
