package ericsson.ein.ss7.commonparts.util;

import java.util.ArrayDeque;

/**
 * Runs stored commands in order on its own worker thread. The queue grows as needed, so
 * storeCommand never blocks. stop() lets the worker finish the queued commands and end; a command
 * stored after stop() starts it again.
 */
public class EinSs7CommandThread implements Runnable {
    private final String m_name;
    private final ArrayDeque<EinSs7Command> m_queue;
    private Thread m_thread;
    private boolean m_stopped;

    public EinSs7CommandThread(String name) {
        this(name, 16);
    }

    /** @param queueSize the initial capacity of the queue */
    public EinSs7CommandThread(String name, int queueSize) {
        m_name = name;
        m_queue = new ArrayDeque<EinSs7Command>(Math.max(1, queueSize));
    }

    public synchronized void start() {
        m_stopped = false;
        if (m_thread == null) {
            m_thread = new Thread(this, m_name);
            m_thread.setDaemon(true);
            m_thread.start();
        }
    }

    public synchronized void storeCommand(EinSs7Command command) {
        m_queue.add(command);
        start();
        notifyAll();
    }

    /** Ends the worker once the queue is empty; does not wait for it. */
    public synchronized void stop() {
        m_stopped = true;
        notifyAll();
    }

    /** The worker loop. A command that throws is reported and the loop goes on. */
    public void run() {
        while (true) {
            EinSs7Command command;
            synchronized (this) {
                while (m_queue.isEmpty() && !m_stopped) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // keep serving
                    }
                }
                command = m_queue.poll();
                if (command == null) {
                    m_thread = null;
                    return;
                }
            }
            try {
                command.execute();
            } catch (RuntimeException e) {
                System.err.println(m_name + ": command failed:\n" + Tools.getStackTrace(e));
            }
        }
    }
}
