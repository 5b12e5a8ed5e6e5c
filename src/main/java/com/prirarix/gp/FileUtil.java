/*
 * Appends lines to gp.log under a given directory, and once the file has reached a size limit
 * moves it aside under a timestamped name before writing. Each call is independent: the directory
 * is created, the size checked and the file reopened every time.
 */
package com.prirarix.gp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.math.NumberUtils;

public class FileUtil {
    private static final String LOG_NAME = "gp.log";

    /**
     * 追加一行到 logPath 下的 gp.log；达到 logSize(M) 时改名保存旧文件，另起新的 gp.log
     * 多个线程同时调用，synchronized 保证各行不交错
     */
    public static synchronized void saveLog(String logPath, String content, String logSize) throws IOException {
        File dir = new File(logPath);
        dir.mkdirs();
        File logFile = new File(dir, LOG_NAME);
        //空或非数字时不限大小
        long maxBytes = (long)(NumberUtils.toDouble(logSize) * 1024 * 1024);
        // Checked before writing, so the file can pass the limit by one line, and the call that
        // finds it full writes into the fresh file.
        if (maxBytes > 0 && logFile.length() >= maxBytes) {
            String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            File oldFile = new File(dir, LOG_NAME + "." + time);
            // Two rollovers in the same millisecond get .1, .2 and so on instead of reusing a
            // name.
            for (int i = 1; oldFile.exists(); i++) {
                oldFile = new File(dir, LOG_NAME + "." + time + "." + i);
            }
            logFile.renameTo(oldFile);
        }
        // Append mode creates a missing gp.log and keeps existing lines.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
            writer.write(content + System.lineSeparator());
        }
    }
}
