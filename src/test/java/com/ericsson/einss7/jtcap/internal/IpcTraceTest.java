/*
 * Checks the IPC trace of both providers as EIN_JCP_TRACE and its limit properties configure it.
 * Each test creates its own trace directory and builds an attached provider through provider().
 * That helper appends the trace value, which may carry extra -D properties, and the directory to
 * the stack options. The tests then inspect the files or output written. They cover txt with
 * rename and remove limits, buf written only on request, timed bin records, and stdout, for which
 * System.out is swapped and then restored.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.jain.protocol.ss7.tcap.ConnectionErrorEvent;

import jain.protocol.ss7.tcap.JainTcapProvider;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Job 17: the IPC trace of both providers, as EIN_JCP_TRACE and its limits configure it. */
public class IpcTraceTest {
    /** the log of the default local user USER01_ID (201), instance 0 */
    private static final String LOG = "jcp_201_0.log";

    /**
     * One back end, instance 0, whose trace file name is LOG.
     */
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    private final User m_a = new User(8);

    /** @param trace the value of EIN_JCP_TRACE, possibly followed by more properties */
    private JainTcapProvider provider(boolean asynch, String trace, File dir) throws Exception {
        // trace is appended without quoting after EIN_JCP_TRACE=, so any "-D..." text that follows
        // it becomes further stack properties.
        JainTcapProvider provider = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97 -DEINSS7_ASYNCH_BEHAVIOUR_ON=" + asynch
                + " -DEIN_JCP_TRACE=" + trace + " -DEINSS7_JCP_TRACE_DIRECTORY=" + dir).createAttachedProvider();
        // The asynchronous provider binds before this returns, shown by the TcBindIndEvent, so its
        // binding trace is already written; the blocking provider has no such wait.
        if (asynch) {
            provider.addTcapEventListener(m_a, m_a.m_address);
            m_a.next(TcBindIndEvent.class);
        } else {
            provider.addJainTcapListener(m_a, m_a.m_address);
        }
        return provider;
    }

    @Test
    public void asynchTxtTracesTheHexBitsAndTheApplicationTextAndRenamesAndRemovesByTheLimits() throws Exception {
        // A fresh folder for each test keeps files from other tests out of the counts below.
        File dir = m_backEnds.m_folder.newFolder();
        AsynchTcapProvider provider = (AsynchTcapProvider) provider(true,
                "txt_4 -DEIN_JCP_LOG_RENAME_LENGTH=2000 -DEIN_JCP_LOG_REMOVE_INTERVAL=60000", dir);
        String all = "";
        // Reads every file, because the 2000-character rename length has already split the startup
        // trace over several.
        for (File f : dir.listFiles()) {
            all += read(f);
            f.setLastModified(0); // renamed ones are now older than the remove interval
        }
        assertTrue(all.contains("(processCpMessage) Received event:")); // bit 4
        assertFalse(all.contains(" sent CpMessage{")); // bit 1, on only without the hex digits
        // More than one file shows that renaming has happened.
        assertTrue(dir.list().length > 1);
        // A single 2000-character line reaches the rename length on its own, so writing it
        // triggers a rename and a remove pass; the remove pass deletes the backdated files and
        // leaves one.
        char[] text = new char[2000];
        Arrays.fill(text, 'x');
        provider.writeToIpcLog(new String(text));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // A renamed file keeps the log name plus a dot and a suffix.
        assertTrue(files[0].getName().startsWith(LOG + "."));
        assertTrue(read(files[0]).endsWith(new String(text) + System.lineSeparator()));
    }

    @Test
    public void blockingBufWritesTheRingOnlyWhenAskedAndRenamesByAge() throws Exception {
        File dir = m_backEnds.m_folder.newFolder();
        // buf keeps the trace in memory, and the rename interval is 100 ms.
        BlockingTcapProvider provider = (BlockingTcapProvider) provider(false, "buf -DEIN_JCP_LOG_RENAME_INTERVAL=100", dir);
        // Nothing is on disk until logCircularBuffer is called.
        assertEquals(0, dir.list().length);
        provider.logCircularBuffer();
        assertTrue(read(new File(dir, LOG)).contains("EIN_JTCAP_BEHAVIOUR_MASK: 1110 (base 2)"));
        // Sleeping past the 100 ms interval makes the existing log old enough to be renamed at the
        // next write.
        Thread.sleep(150);
        m_backEnds.stop(0);
        // Waiting for the error makes sure the CpException is in the ring before it is dumped.
        m_a.next(ConnectionErrorEvent.class);
        provider.logCircularBuffer();
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith(LOG + "."));
        // Only the renamed file is left, and it holds the second dump.
        assertTrue(read(files[0]).contains("(processCpException...) CpException: "));
    }

    @Test
    public void binWritesTimedRecordsIntoTheTraceDirectory() throws Exception {
        for (boolean asynch : new boolean[] {false, true}) {
            File dir = m_backEnds.m_folder.newFolder();
            // The start time is taken before the provider exists, so the first record's timestamp
            // cannot be earlier.
            long start = System.currentTimeMillis();
            provider(asynch, "bin", dir);
            assertArrayEquals(new String[] {"jcp_201_0.bin"}, dir.list());
            // A record is a long timestamp, an int length and that many UTF-8 bytes; only the
            // first record is read.
            try (DataInputStream in = new DataInputStream(new FileInputStream(new File(dir, "jcp_201_0.bin")))) {
                assertTrue(in.readLong() >= start);
                byte[] text = new byte[in.readInt()];
                in.readFully(text);
                // The first record's text depends on the provider kind.
                assertTrue(new String(text, StandardCharsets.UTF_8).contains(asynch ? "(initIpc) traceBits (hex): 1"
                        : "EIN_JCP_TRACE = bin"));
            }
        }
    }

    @Test
    public void stdoutTraceGoesToStandardOutput() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Autoflush pushes each print into the buffer straight away.
        System.setOut(new PrintStream(out, true));
        try {
            for (boolean asynch : new boolean[] {false, true}) {
                JainTcapProvider provider = provider(asynch, asynch ? "stdout_4" : "stdout", m_backEnds.m_folder.getRoot());
                // Each provider is deleted before the loop moves on to the next kind.
                provider.getAttachedStack().deleteProvider(provider);
            }
        } finally {
            // Restored in finally, so a failure here cannot leave later output captured.
            System.setOut(old);
        }
        // The first check matches the blocking provider's output and the second the asynchronous
        // one's.
        assertTrue(out.toString().contains("EIN_JTCAP_BEHAVIOUR_MASK: 1110 (base 2)"));
        assertTrue(out.toString().contains("(processCpMessage) Received event:"));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
