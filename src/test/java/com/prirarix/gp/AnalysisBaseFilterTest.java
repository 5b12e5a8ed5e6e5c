/*
 * Boots a real server on a random port with log saving and reporting enabled, a stub report
 * endpoint on a local HttpServer and a temporary log directory, then checks the log lines and
 * report queries produced by requests. Records appear outside the request thread, so assertions
 * poll through await. Host serves every path and supplies custom data only when a name parameter
 * is present. The last test drives a filter built without Spring through init, doFilter and
 * destroy.
 */
package com.prirarix.gp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import com.sun.net.httpserver.HttpServer;

/**
 * 以宿主 Spring Boot 应用的方式运行 filter：写日志文件、上报 nginx、过滤地址
 *
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = {"gp.savelog.openflag=true",
    "gp.sendnginx.openflag=true", "gp.log.size=1", "gp.filterurls=sysShow#allSend"})
class AnalysisBaseFilterTest {
    // Created once in gpProperties and shared by all tests, so gp.log accumulates lines from every
    // test and assertions search for a match instead of counting.
    static Path logDir;
    static List<String> reports = new CopyOnWriteArrayList<>();//nginx 收到的参数
    @Autowired
    TestRestTemplate rest;
    @Autowired
    ApplicationContext context;
    @LocalServerPort
    int port;

    @DynamicPropertySource
    static void gpProperties(DynamicPropertyRegistry registry) throws Exception {
        logDir = Files.createTempDirectory("gp");
        // Port 0 picks a free port; the stub replies 200 with no body (-1) and keeps the query
        // still encoded.
        HttpServer nginx = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nginx.createContext("/report", exchange -> {
            reports.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        nginx.start();
        // Both values are supplied after the directory and stub server exist, before the context
        // starts.
        registry.add("gp.log.path", logDir::toString);
        registry.add("gp.nginx.url", () -> "http://127.0.0.1:" + nginx.getAddress().getPort() + "/report");
    }

    @Test
    void recordsRequestInLogAndReport() throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-Forwarded-For", "203.0.113.7, 10.0.0.1");
        // The {name} variable is encoded by the template, so the server receives the single value
        // "a b&c".
        String body = rest.exchange("/hello?name={name}", HttpMethod.GET, new HttpEntity<>(headers), String.class,
            "a b&c").getBody();
        assertEquals("hello a b&c", body);
        // Expected fields, joined by "# ": product id, first forwarded address, empty context
        // path, path, method, two numbers, Host's five custom fields and "logfile".
        await(() -> logLines().stream().anyMatch(line -> line.matches(
            "unknown-product# 203\\.0\\.113\\.7# # /hello# GET# \\d+# \\d+# a b&c# b# c# d# e# logfile")));
        // Same values as a query string: starttime and usetime are the two numbers, and fielda is
        // encoded with space as + and & as %26.
        await(() -> reports.stream().anyMatch(query -> query.matches(
            "productid=unknown-product&ip=203\\.0\\.113\\.7&contextpath=&requesturl=/hello&method=GET&starttime=\\d+"
                + "&usetime=\\d+&source=nginx&fielda=a\\+b%26c&fieldb=b&fieldc=c&fieldd=d&fielde=e")));
    }

    @Test
    void skipsFilteredUrlsAndTakesRemoteAddress() throws Exception {
        String base = "http://127.0.0.1:" + port;
        // None of these paths may produce a log line: root, a .js file and paths containing the
        // gp.filterurls entries sysShow and allSend.
        for (String url : new String[] {"/", "/app.js", "/sysShow/list", "/api/allSend"}) {
            rest.getForObject(base + url, String.class);
        }
        // An unfiltered request whose line is awaited before the absence check on the earlier
        // paths runs.
        rest.getForObject(base + "/after", String.class);
        // Without X-Forwarded-For the loopback remote address is logged, and with no name
        // parameter Host returns null, giving five "null" fields.
        await(() -> logLines().stream().anyMatch(line -> line.matches(
            "unknown-product# 127\\.0\\.0\\.1# # /after# GET# \\d+# \\d+# null# null# null# null# null# logfile")));
        assertTrue(logLines().stream().noneMatch(line -> line.matches(".*# (/|/app\\.js|/sysShow/list|/api/allSend)# .*")));
    }

    @Test
    void beanUtilsAnswerFromHostContext() {
        // The helper must expose the running context, so lookups by type and by bean name return
        // the very same instances.
        assertSame(context, AnalysisSpringBeanUtils.getApplicationContext());
        assertSame(context.getBean(Host.class), AnalysisSpringBeanUtils.getBean(Host.class));
        assertSame(context.getBean(AnalysisBaseFilter.class), AnalysisSpringBeanUtils.getBean("analysisBaseFilter"));
    }

    //应用停止时 filter 的线程在写完已提交的记录后结束
    @Test
    void destroyEndsPoolAfterPendingRecords() throws Exception {
        // Created outside Spring, so the settings it needs are assigned directly before
        // init(null).
        AnalysisBaseFilter filter = new AnalysisBaseFilter();
        filter.gpLogPath = logDir.toString();
        filter.gpSaveLogOpenFlag = "true";
        filter.init(null);
        filter.doFilter(new MockHttpServletRequest("GET", "/destroy"), new MockHttpServletResponse(),
            new MockFilterChain());
        filter.destroy();
        // The private pool is read by reflection to wait until it has terminated.
        Field pool = AnalysisBaseFilter.class.getDeclaredField("fixedThreadPool");
        pool.setAccessible(true);
        assertTrue(((ExecutorService)pool.get(filter)).awaitTermination(10, TimeUnit.SECONDS));
        assertTrue(logLines().stream().anyMatch(line -> line.contains("# /destroy# GET# ")));
    }

    // Reads only the current gp.log; a missing file counts as no lines.
    private static List<String> logLines() throws Exception {
        Path log = logDir.resolve("gp.log");
        return Files.exists(log) ? Files.readAllLines(log) : Collections.<String>emptyList();
    }

    //记录在请求线程之外完成，等待其出现
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 seconds, then asserts once more so a timeout
        // fails the test.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    // Found by SpringBootTest as a nested configuration; its default scan of com.prirarix.gp picks
    // up the filter, and it also acts as controller and data service.
    @SpringBootApplication(proxyBeanMethods = false)
    @RestController
    static class Host implements AnalysisDataService {
        @GetMapping("/**")
        public String hello(@RequestParam(defaultValue = "") String name) {
            return "hello " + name;
        }

        //带 name 参数时才有自定义数据
        @Override
        public CustomizeData getCustomizeData(HttpServletRequest request) {
            if (request.getParameter("name") == null) {
                return null;
            }
            CustomizeData data = new CustomizeData();
            data.fielda = request.getParameter("name");
            data.fieldb = "b";
            data.fieldc = "c";
            data.fieldd = "d";
            data.fielde = "e";
            return data;
        }
    }
}
