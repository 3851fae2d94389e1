/*
 * Raises an uncaught exception on a fresh thread and checks what the application's default handler
 * leaves behind. The expected traces are a new crash report on the test server, a new log file
 * under AppConstants.CRASH_LOG_DIR holding the reported error, the process marked killed in
 * ShadowProcess, and a toast. A temporary SecurityManager turns the handler's System.exit into a
 * SecurityException so the JVM running the tests survives. That manager is put back in finally,
 * before any assertion runs.
 */
package com.zenvirix.paotui.misc;

import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.constant.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The crash handler the application sets up: log file, toast, report to the server, then exit. */
public class CrashTest extends AppTestCase {

    @Test
    @SuppressWarnings("removal")
    public void uncaughtExceptionWritesTheLogReportsItAndEndsTheProcess() throws Exception {
        // Counts taken before the crash: the new report is then found at index reports, and the
        // number of log files must grow by exactly one, with a missing directory counted as zero
        // files.
        int reports = server.state().crashReports().size();
        File[] before = new File(AppConstants.CRASH_LOG_DIR).listFiles();
        SecurityManager previous = System.getSecurityManager();
        // the handler ends the process with System.exit: here that exit is refused
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // The exception is thrown inside the crashing thread, which then ends instead of
                // taking the test JVM down with it.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom on a worker");
            });
            worker.start();
            // The report reaching the server shows the handler has run; join then gives the thread
            // up to ten seconds to end.
            waitFor(() -> server.state().crashReports().size() > reports);
            worker.join(10000);
            assertFalse(worker.isAlive());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Map<String, String> report = server.state().crashReports().get(reports);
        assertEquals("YOUR_PROJECT_ID", report.get("project_id"));
        assertTrue(report.get("error").contains("java.lang.IllegalStateException: boom on a worker"));
        assertTrue(report.get("phone_makers").contains("==versionName==1.0"));
        File[] logs = new File(AppConstants.CRASH_LOG_DIR).listFiles();
        assertNotNull(logs);
        assertEquals((before == null ? 0 : before.length) + 1, logs.length);
        // listFiles has no defined order, so the most recently modified file is taken as the new
        // log.
        File log = logs[0];
        for (File f : logs) {
            if (f.lastModified() > log.lastModified()) {
                log = f;
            }
        }
        // The name is crash-, a four-digit field, five two-digit fields and a trailing number,
        // each separated by a dash, with a .log suffix.
        assertTrue(log.getName().matches("crash-\\d{4}(-\\d\\d){5}-\\d+\\.log"));
        // The file's content and the reported error must match once surrounding whitespace is
        // trimmed.
        assertEquals(report.get("error").trim(), new String(Files.readAllBytes(log.toPath())).trim());
        assertEquals("很抱歉,程序出现异常,即将退出.", lastToast());
    }
}
