/*
 * Checks IdManager's two id pools, each built here with X ids 1 to 3 and Y ids 1 to 2: X ids come
 * round-robin, skip ids still held and come back negative when all are taken; Y ids are counted
 * per dialogue id.
 */
package ericsson.ein.ss7.commonparts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdManagerTest {
    @Test
    public void xIdsAreCyclicAndExhaust() {
        IdManager m = new IdManager(1, 3, 1, 2);
        assertEquals(1, m.getNewXId());
        m.releaseXId(1);
        assertEquals(2, m.getNewXId());
        assertEquals(3, m.getNewXId());
        // Wraps past 3 to 1, which was released earlier; with 1, 2 and 3 all held, the next call
        // fails.
        assertEquals(1, m.getNewXId());
        assertTrue(m.getNewXId() < 0);
        m.releaseXId(2);
        assertEquals(2, m.getNewXId());
    }

    @Test
    public void yIdsPerDialogueAlsoForUnallocatedOnes() {
        IdManager m = new IdManager(1, 3, 1, 2);
        assertEquals(1, m.getNewYId(77));
        assertEquals(2, m.getNewYId(77));
        assertTrue(m.getNewYId(77) < 0);
        assertEquals(1, m.getNewYId(78));
        m.releaseYId(77, 1);
        assertEquals(1, m.getNewYId(77));
    }
}
