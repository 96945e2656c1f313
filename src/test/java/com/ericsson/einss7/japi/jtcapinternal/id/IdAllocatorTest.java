package com.ericsson.einss7.japi.jtcapinternal.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ericsson.einss7.japi.DialogueIdException;
import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BindingImpl;
import com.ericsson.einss7.japi.jtcapinternal.ConfigurationImpl;
import com.ericsson.einss7.japi.jtcapinternal.IdManagerImpl;

import org.junit.Test;

/**
 * Job 4 rules: the dialogue id allocators as IdManagerImpl builds them from EINSS7_DID_*.
 */
public class IdAllocatorTest {
    private final ConfigurationImpl m_config = new ConfigurationImpl();
    private final IdManagerImpl m_manager = new IdManagerImpl();
    private final BindingImpl m_binding = new BindingImpl(m_config);

    /** Builds the manager for SSN 8, instance 2, base id offset 1. */
    private void configure(int maxIds, int slices, int sliceId, int quarantinePercent) throws VendorException {
        m_config.setMaxNumberOfDialogueIds(maxIds);
        m_config.setDidNumberOfSlices(slices);
        m_config.setDidSliceId(sliceId);
        m_config.setDidQuarantineSize(quarantinePercent);
        m_config.setBaseIdOffset(1);
        m_manager.initialize(m_config);
        m_binding.setSubSystemId(8);
        m_binding.setInstanceId(2);
        m_manager.addBinding(m_binding);
    }

    /** @return the low 16 bits (base id plus offset) of the next dialogue id */
    private int next() throws VendorException {
        return (int) m_manager.getNewDialogueId(m_binding) & 0xFFFF;
    }

    private void release(int id) throws VendorException {
        m_manager.releaseDialogueId(m_manager.translateToDialogueId(id, m_binding), m_binding);
    }

    private void assertExhausted(IdAllocator allocator) throws VendorException {
        try {
            int id = allocator == null ? next() : allocator.getNewId();
            fail("got " + id);
        } catch (DialogueIdException e) {
            assertEquals("There are no more Dialogue IDs available!", e.getMessage());
        }
    }

    /** The defaults the config converter sets: 65535 ids, one slice, 20% quarantine. */
    @Test
    public void dialogueIdsCarryBindingAndAreQuarantined() throws Exception {
        configure(65535, 1, 0, 20);
        long first = m_manager.getNewDialogueId(m_binding);
        assertEquals(0x02080001L, first);
        assertEquals(8, m_manager.translateToSubSystemId(first));
        assertEquals(2, m_manager.translateToBindingInstanceId(first));
        assertEquals(1, m_manager.translateToBaseId(first));
        m_manager.releaseDialogueId(first, m_binding);
        assertEquals(2, next());
    }

    @Test
    public void plainGivesLowestFreeIdFirst() throws Exception {
        m_config.setMaxNumberOfDialogueIds(0);
        m_manager.initialize(m_config);
        try {
            m_manager.addBinding(m_binding);
            fail("no ids");
        } catch (ParameterException e) {
            // expected
        }
        configure(3, 0, 0, 0);
        assertEquals(1, next());
        assertEquals(2, next());
        assertEquals(3, next());
        assertExhausted(null);
        release(3);
        release(1);
        assertEquals(1, next());
        assertEquals(3, next());
    }

    /** 10 ids in 3 slices give 3 base ids each; slice 2 hands out 3 * base + 2, plus the offset 1. */
    @Test
    public void slicingKeepsItsResidue() throws Exception {
        configure(10, 3, 2, 0);
        assertEquals(3, next());
        assertEquals(6, next());
        assertEquals(9, next());
        assertExhausted(null);
        release(6);
        assertEquals(6, next());
    }

    @Test
    public void quarantineDelaysReuse() throws Exception {
        IdAllocator ids = new QuarantineIdAllocator(new PlainIdAllocator(4), 2);
        assertEquals(0, ids.getNewId());
        assertEquals(1, ids.getNewId());
        assertEquals(2, ids.getNewId());
        ids.releaseId(0);
        ids.releaseId(1);
        // The queue is full: releasing 2 frees the oldest, 0.
        ids.releaseId(2);
        assertEquals(0, ids.getNewId());
        assertEquals(3, ids.getNewId());
        // No free id left: the oldest quarantined one comes back.
        assertEquals(1, ids.getNewId());
        assertEquals(2, ids.getNewId());
        assertExhausted(ids);
        // With no free id a release frees the oldest quarantined id at once.
        ids.releaseId(3);
        ids.releaseId(0);
        assertEquals(3, ids.getNewId());
    }
}
