/*
 * Runs a Spring Boot host whose scan also covers com.prirarix.gp, so the library's beans load next
 * to two demo endpoints and a data service that feeds custom fields.
 */
package com.prirarix.gp.example;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import com.prirarix.gp.AnalysisDataService;
import com.prirarix.gp.CustomizeData;

/**
 * 示例宿主应用：扫描 com.prirarix.gp 以加载 AnalysisBaseFilter
 *
 */
@SpringBootApplication(scanBasePackages = {"com.prirarix.gp.example", "com.prirarix.gp"})
public class ExampleApplication {
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @RestController
    public static class HelloController {
        @GetMapping("/hello")
        public String hello(@RequestParam(defaultValue = "world") String name) {
            // With no name parameter the default gives "hello world".
            return "hello " + name;
        }

        //gp.filterurls=ping：不记录
        @GetMapping("/ping")
        public String ping() {
            return "pong";
        }
    }

    //宿主系统的自定义数据：fielda 取请求头 X-User，fieldb 取参数 name
    @Component
    public static class ExampleDataService implements AnalysisDataService {
        /**
         * Called for each request; fielda comes from the X-User header and fieldb from the name
         * parameter, each null when absent, and fieldc to fielde stay null.
         */
        public CustomizeData getCustomizeData(HttpServletRequest request) {
            CustomizeData customizeData = new CustomizeData();
            customizeData.fielda = request.getHeader("X-User");
            customizeData.fieldb = request.getParameter("name");
            return customizeData;
        }
    }
}
