package ericsson.ein.ss7.commonparts;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;

/**
 * The log of one provider. Methods: 0 off, 1 stdout, 2 text file jcp_USER_INST.log, 3 binary
 * file jcp_USER_INST.bin of records (long time ms, int length, UTF-8 text), 4 circular buffer of
 * the last lines, appended to jcp_USER_INST.log by dump(). A file is renamed to NAME.TIME when it
 * grows past the rename length or gets older than the rename time; renamed files older than the
 * remove time are deleted.
 */
final class CpLog {
    private static final int RING_SIZE = 1000;
    private final CpProviderData m_data;
    private final String m_name;
    private final ArrayDeque<String> m_ring = new ArrayDeque<String>();
    private long m_created;

    CpLog(CpProviderData data) {
        m_data = data;
        m_name = "jcp_" + data.m_owner.m_userId + "_" + data.m_owner.m_instanceId
                + (data.m_logMethod == 3 ? ".bin" : ".log");
    }

    synchronized void write(String text) {
        long now = System.currentTimeMillis();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(now)) + " " + text;
        switch (m_data.m_logMethod) {
        case 1:
            System.out.println(line);
            break;
        case 2:
            append(line + CpConst.OS_LINE_SEPARATOR, now, false);
            break;
        case 3:
            append(text, now, true);
            break;
        case 4:
            m_ring.add(line);
            if (m_ring.size() > RING_SIZE) {
                m_ring.removeFirst();
            }
            break;
        default:
        }
    }

    /** Appends the circular buffer to the log file and empties it. */
    synchronized void dump() {
        StringBuilder b = new StringBuilder();
        for (String line : m_ring) {
            b.append(line).append(CpConst.OS_LINE_SEPARATOR);
        }
        m_ring.clear();
        if (b.length() > 0) {
            append(b.toString(), System.currentTimeMillis(), false);
        }
    }

    private void append(String text, long now, boolean record) {
        File dir = m_data.m_logDir;
        File file = new File(dir, m_name);
        dir.mkdirs();
        if (m_created == 0 || !file.exists()) {
            m_created = now;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file, true))) {
            if (record) {
                out.writeLong(now);
                out.writeInt(bytes.length);
            }
            out.write(bytes);
        } catch (IOException e) {
            System.err.println("JCP log " + file + ": " + e);
            return;
        }
        long lenRename = m_data.m_logLenRename, timeRename = m_data.m_logTimeRename;
        if ((lenRename >= 0 && file.length() > lenRename) || (timeRename >= 0 && now - m_created > timeRename)) {
            file.renameTo(new File(dir, m_name + "." + now));
            m_created = 0;
            File[] old = dir.listFiles();
            for (int i = 0; m_data.m_logTimeRemove >= 0 && old != null && i < old.length; i++) {
                if (old[i].getName().startsWith(m_name + ".") && now - old[i].lastModified() > m_data.m_logTimeRemove) {
                    old[i].delete();
                }
            }
        }
    }
}
