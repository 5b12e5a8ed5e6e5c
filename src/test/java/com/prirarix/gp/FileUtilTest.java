/*
 * Checks that saveLog moves a full gp.log aside under a new name and continues in a fresh file.
 */
package com.prirarix.gp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {
    @TempDir
    Path dir;

    @Test
    void rollsOverWhenLogReachesSize() throws Exception {
        // A missing nested directory, so saveLog must create it.
        Path logPath = dir.resolve("logs/gp");
        // Each line is 61 characters plus a 1 or 2 byte separator: one line (62 or 63 bytes) stays
        // under 104, two lines (124 to 126) reach it.
        String line = StringUtils.repeat('x', 60);
        //0.0001M = 104 字节：前两行写入后达到大小，第三行写入新的 gp.log
        for (int i = 1; i <= 3; i++) {
            FileUtil.saveLog(logPath.toString(), line + i, "0.0001");
        }
        assertEquals(Collections.singletonList(line + 3), Files.readAllLines(logPath.resolve("gp.log")));
        List<Path> old;
        try (Stream<Path> files = Files.list(logPath)) {
            old = files.filter(file -> !file.endsWith("gp.log")).collect(Collectors.toList());
        }
        assertEquals(1, old.size());
        assertEquals(Arrays.asList(line + 1, line + 2), Files.readAllLines(old.get(0)));
    }
}
