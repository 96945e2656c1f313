package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.id.IdAllocator;
import com.ericsson.einss7.japi.jtcapinternal.id.PlainIdAllocator;
import com.ericsson.einss7.japi.jtcapinternal.id.QuarantineIdAllocator;
import com.ericsson.einss7.japi.jtcapinternal.id.SlicingIdAllocator;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible to generate unique dialogue IDs per binding.
 */
public class IdManagerImpl implements IdManager {

	/**
	 * Starting capacity only; the map grows as bindings are added.
	 */
	private static final int INITIAL_SIZE_FOR_DIALOGUE_ID_TABLE = 4;
	
	// Constants to enable translation between low level base IDs and the
	// JAIN dialogue ID which is a uint64_t.
	private static final int BASE_ID_MASK = 65535;            // last 16 bits
	/**
	 * Bits 32-39 of a dialogue ID shifted right by 16 land on bits 16-23 of the base ID, the
	 * reverse of the shift in translateToDialogueId.
	 */
	private static final int BASE_ID_TAIL_SHIFT = 16;
	private static final long BASE_ID_TAIL_MASK = 1095216660480L; // bits 33-40

	// Constants for translation between low level SSN and instance IDs
	// plus dialogue ID.
	private static final int SUBSET_MASK = 2147418112; // bit 17-31
	private static final int SUBSYSTEM_ID_MASK = 16711680; // bit 17-24
	private static final int SUBSYSTEM_ID_SHIFT = 16;
	private static final int INSTANCE_ID_MASK = 2130706432; // bit 25-31
	/**
	 * Seven instance bits are available, so instance IDs 0-127 stay inside INSTANCE_ID_MASK.
	 */
	private static final int INSTANCE_ID_SHIFT = 24;

	/**
	 * The quarantine size is configured as a percentage of the base IDs; for example 10000 IDs at
	 * 5 gives 10000 * 5 / 100 = 500.
	 */
	private static final int PERCENTAGE_DIVIDER = 100;

	/**
	 * One IdAllocator per Binding, keyed by the Binding's own equals and hashCode.
	 */
	private Map m_idAllocator;
	private Configuration m_configuration;
	/**
	 * Rewritten by every createIdAllocator call and read by the private builders, so it must be
	 * set before any of them runs.
	 */
	private int m_numberOfBaseIds;

	/**
	 * Default constructor.
	 */
	public IdManagerImpl() {
		super();
	}

	/**
	 * Constructor for internal use.
	 * 
	 * @param framework
	 *            Framework.
	 */
	public IdManagerImpl(Framework framework) {
		super();
		initialize(framework.getConfiguration());
	}

	/**
	 * Initialize IdManagerImpl with a configuration.
	 * 
	 * @param configuration
	 *            Configuration.
	 */
	public void initialize(Configuration configuration) {
		m_configuration = configuration;
		// Replaces the map, so every binding added before is forgotten.
		m_idAllocator = new HashMap(INITIAL_SIZE_FOR_DIALOGUE_ID_TABLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#addBinding(com.ericsson
	 * .einss7.japi.jtcapinternal.Binding)
	 */
	public void addBinding(Binding binding) throws VendorException {
		// The allocator is built before the duplicate check, so a configuration error is reported
		// even for a binding that is already present.
		IdAllocator idAllocator = createIdAllocator(binding, m_configuration);

		if (!m_idAllocator.containsKey(binding)) {
			m_idAllocator.put(binding, idAllocator);
		} else {
			throw new ParameterException("Binding already added");
		}
	}

	/**
	 * Create an appropriate IdAllocator, @see com.ericsson.einss7
	 * .japi.jtcapinternal.id.IdAllocator, from the provided configuration and
	 * binding.
	 * 
	 * @param binding
	 *            Binding to create allocator for.
	 * @param configuration
	 *            Configuration to base allocator on.
	 * 
	 * @return Newly created IdAllocator.
	 * @throws VendorException
	 *             if no configuration is given or fewer than one dialogue ID
	 *             is configured.
	 */
	public IdAllocator createIdAllocator(Binding binding,
			Configuration configuration) throws VendorException {
		IdAllocator idAllocator = null;

		// Rejects a null configuration argument or a configured maximum of fewer than one dialogue
		// ID.
		if (configuration == null
				|| m_configuration.getMaxNumberOfDialogueIds() < 1) {
			throw new ParameterException(
					"The minimum number of configured dialogue IDS"
							+ " must be 1!");
		}

		// A binding whose back end uses extended dialogue IDs takes its pool size from the
		// extended maximum; a binding with no back end uses the plain maximum.
		if (binding.getBackEnd() != null
				&& binding.getBackEnd().isExtendedDialogueIdUsed()) {
			m_numberOfBaseIds = m_configuration.getMaxNumberOfExtDialogueIds();
		} else {
			m_numberOfBaseIds = m_configuration.getMaxNumberOfDialogueIds();
		}

		// Each slice gets an equal share and the remainder is dropped; 1000 IDs over 3 slices
		// gives 333 per slice.
		if (m_configuration.getDidNumberOfSlices() > 0) {
			m_numberOfBaseIds = m_numberOfBaseIds
					/ m_configuration.getDidNumberOfSlices();
		}

		// Slicing and quarantine are both enabled only by values above zero; the allocator is
		// chosen from those two settings.
		if (m_configuration.getDidNumberOfSlices() > 0
				&& m_configuration.getDidQuarantineSize() > 0) {
			idAllocator = createIdAllocatorWithAllComponents(m_configuration);
		} else if (m_configuration.getDidNumberOfSlices() < 1
				&& m_configuration.getDidQuarantineSize() > 0) {
			idAllocator = createIdAllocatorWithNoSlicing(m_configuration);
		} else if (m_configuration.getDidNumberOfSlices() > 0
				&& m_configuration.getDidQuarantineSize() < 1) {
			idAllocator = createIdAllocatorWithNoQuarantine(m_configuration);
		} else {
			// Neither slicing nor quarantine is configured, so a bare pool is used.
			idAllocator = new PlainIdAllocator(m_numberOfBaseIds);
		}

		return idAllocator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#removeBinding(com.ericsson
	 * .einss7.japi.jtcapinternal.Binding)
	 */
	public void removeBinding(Binding binding) throws VendorException {
		if (m_idAllocator.containsKey(binding)) {
			m_idAllocator.remove(binding);
		} else {
			throw new ParameterException(printBindingNotAdded(binding));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#getNewDialogueId(
	 * com.ericsson.einss7.japi.jtcapinternal.Binding)
	 */
	public long getNewDialogueId(Binding binding) throws VendorException {
		if (m_idAllocator.containsKey(binding)) {
			// The offset is added after allocation; releaseDialogueId subtracts the same offset,
			// so both must read the same configuration.
			int baseId = ((IdAllocator) m_idAllocator.get(binding)).getNewId()
					+ m_configuration.getBaseIdOffset();

			return translateToDialogueId(baseId, binding);
		} else {
			throw new ParameterException(printBindingNotAdded(binding));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#getNewDialogueId(int,
	 * com.ericsson.einss7.japi.jtcapinternal.Binding)
	 */
	public long getNewDialogueId(int baseId, Binding binding)
			throws VendorException {
		// The caller's base ID is translated as given, with no allocation and no offset applied.
		if (m_idAllocator.containsKey(binding)) {
			return translateToDialogueId(baseId, binding);
		}

		throw new ParameterException(printBindingNotAdded(binding));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#releaseDialogueId(long,
	 * com.ericsson.einss7.japi.jtcapinternal.Binding)
	 */
	public void releaseDialogueId(long dialogueId, Binding binding)
			throws VendorException {
		if (m_idAllocator.containsKey(binding)) {
			// Strips the base ID offset before handing the ID back to the allocator.
			int baseId = translateToInternalBaseId(dialogueId);

			((IdAllocator) m_idAllocator.get(binding)).releaseId(baseId);
		} else {
			throw new ParameterException(printBindingNotAdded(binding));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#resetAllocatedDialogueIds
	 * (com.ericsson.einss7.japi.jtcapinternal.Binding)
	 */
	public void resetAllocatedDialogueIds(Binding binding)
			throws VendorException {
		if (m_idAllocator.containsKey(binding)) {
			((IdAllocator) m_idAllocator.get(binding)).reset();
		} else {
			throw new ParameterException(printBindingNotAdded(binding));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#translateToSubSystemId
	 * (long)
	 */
	public int translateToSubSystemId(long dialogueId) {
		return (int) ((dialogueId & SUBSYSTEM_ID_MASK) >> SUBSYSTEM_ID_SHIFT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#translateToBindingInstanceId
	 * (long)
	 */
	public int translateToBindingInstanceId(long dialogueId) {
		return (int) ((dialogueId & INSTANCE_ID_MASK) >> INSTANCE_ID_SHIFT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#translateToBaseId(long)
	 */
	public int translateToBaseId(long dialogueId) {

		/*
		 * (dialogueId & BASE_ID_MASK) treating base id low, the last 16
		 * bits of dialogue id
		 * (dialogueId&BASE_ID_TAIL_MASK)>>BASE_ID_TAIL_SHIFT) treating base id
		 * tail, bits 33-40 of dialogue id
		 */
		return (int) (dialogueId & BASE_ID_MASK | (dialogueId & BASE_ID_TAIL_MASK) >> BASE_ID_TAIL_SHIFT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#createLostDialogueIdSubsetMask
	 * ()
	 */
	public int createLostDialogueIdSubsetMask() {
		// Covers the same subsystem and instance fields that createLostDialogueIdSubset fills in.
		return SUBSET_MASK;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#createLostDialogueIdSubset
	 * (com.ericsson.einss7.japi.jtcapinternal.Binding)
	 */
	public int createLostDialogueIdSubset(Binding binding)
			throws VendorException {
		if (m_idAllocator.containsKey(binding)) {
			int subset = 0;

			// Uses the same bit positions as translateToDialogueId.
			subset |= binding.getSubSystemId() << SUBSYSTEM_ID_SHIFT;
			subset |= binding.getInstanceId() << INSTANCE_ID_SHIFT;

			return subset;
		}

		throw new ParameterException(printBindingNotAdded(binding));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ericsson.einss7.japi.jtcapinternal.IdManager#translateToDialogueId
	 * (int, com.ericsson.einss7.japi.jtcapinternal.Binding)
	 */
	public long translateToDialogueId(int baseId, Binding binding) {
		long retDid;
		// Bits 0-15 of the base ID go to bits 0-15 of the dialogue ID.
		retDid = baseId & BASE_ID_MASK;

		// The cast must come before the shift: in Java an int shifted by 32 is left unchanged.
		// Only base ID bits 16-23 survive translateToBaseId. For example, base ID 0x012345 becomes
		// 0x01_0000_2345 before the subsystem and instance fields are added.
		retDid = retDid | ((long) (baseId >> 16) << 32);

		// Subsystem and instance fill bits 16-30, between the low and high parts of the base ID.
		retDid |= binding.getSubSystemId() << SUBSYSTEM_ID_SHIFT;
		retDid |= binding.getInstanceId() << INSTANCE_ID_SHIFT;

		return retDid;
	}

	private IdAllocator createIdAllocatorWithAllComponents(
			Configuration configuration) {
		IdAllocator idAllocator;
		IdAllocator mappingIDAllocator = null;

		// Multiplying before dividing keeps small percentages from truncating to zero; with 333
		// IDs and 10 percent the result is 33.
		int quarantineSize = m_numberOfBaseIds
				* configuration.getDidQuarantineSize() / PERCENTAGE_DIVIDER;

		mappingIDAllocator = new PlainIdAllocator(m_numberOfBaseIds);
		// The plain pool is innermost, quarantine wraps it, and slicing wraps the quarantine.
		idAllocator = new QuarantineIdAllocator(mappingIDAllocator,
				quarantineSize);
		idAllocator = new SlicingIdAllocator(idAllocator,
				configuration.getDidSliceId(),
				configuration.getDidNumberOfSlices());

		return idAllocator;
	}

	private IdAllocator createIdAllocatorWithNoSlicing(
			Configuration configuration) {
		IdAllocator mappingIDAllocator;

		mappingIDAllocator = new PlainIdAllocator(m_numberOfBaseIds);

		int quarantineSize = m_numberOfBaseIds
				* configuration.getDidQuarantineSize() / PERCENTAGE_DIVIDER;

		return new QuarantineIdAllocator(mappingIDAllocator,
				quarantineSize);
	}

	private IdAllocator createIdAllocatorWithNoQuarantine(
			Configuration configuration) {
		IdAllocator mappingIDAllocator = null;

		mappingIDAllocator = new PlainIdAllocator(m_numberOfBaseIds);

		return new SlicingIdAllocator(mappingIDAllocator,
				configuration.getDidSliceId(),
				configuration.getDidNumberOfSlices());
	}

	private String printBindingNotAdded(Binding binding) {
		return ("Binding has not been added: " + binding);
	}

	/**
	 * Translates the internal dialogue ID to the corresponding Base Id. If the
	 * offset is 0 then the translated id will be the same as the dialogueId
	 * given and hence the name internal. If a offset is added when generating
	 * base ids, it must be subtracted here.
	 * 
	 * @param dialogueId
	 *            internal dialogue Id
	 * @return internal base id (An int)
	 */
	private int translateToInternalBaseId(long dialogueId) {
		// Reverses the offset added in getNewDialogueId(Binding).
		return (translateToBaseId(dialogueId) - m_configuration
				.getBaseIdOffset());
	}
}
