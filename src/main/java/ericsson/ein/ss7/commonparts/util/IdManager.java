package ericsson.ein.ss7.commonparts.util;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Allocates X ids (e.g. dialogue ids) in minXId..maxXId and, per X id, Y ids (e.g. invoke ids) in
 * minYId..maxYId. Allocation is cyclic, so a released id is handed out again only after the
 * others; a negative id means that none is free. Thread-safe.
 */
public class IdManager {
    private final Pool m_x;
    private final int m_minY, m_maxY;
    private final Map<Integer, Pool> m_y = new HashMap<Integer, Pool>();

    public IdManager(int minXId, int maxXId, int minYId, int maxYId) {
        m_x = new Pool(minXId, maxXId);
        m_minY = minYId;
        m_maxY = maxYId;
    }

    public synchronized int getNewXId() {
        return m_x.get();
    }

    /** Frees the X id and all Y ids of it. */
    public synchronized void releaseXId(int x) {
        m_x.release(x);
        m_y.remove(x);
    }

    /** @return a free Y id of x, also for an x this manager did not allocate */
    public synchronized int getNewYId(int x) {
        Pool pool = m_y.get(x);
        if (pool == null) {
            pool = new Pool(m_minY, m_maxY);
            m_y.put(x, pool);
        }
        return pool.get();
    }

    public synchronized void releaseYId(int x, int y) {
        Pool pool = m_y.get(x);
        if (pool != null) {
            pool.release(y);
        }
    }

    private static final class Pool {
        private final int m_min, m_max;
        private final BitSet m_used = new BitSet();
        private int m_next;

        Pool(int min, int max) {
            m_min = min;
            m_max = max;
            m_next = min;
        }

        int get() {
            for (int i = m_min; i <= m_max; i++) {
                int id = m_next;
                m_next = id == m_max ? m_min : id + 1;
                if (!m_used.get(id - m_min)) {
                    m_used.set(id - m_min);
                    return id;
                }
            }
            return -1;
        }

        void release(int id) {
            if (id >= m_min && id <= m_max) {
                m_used.clear(id - m_min);
            }
        }
    }
}
