package ericsson.ein.ss7.tcap.eventshandling.itu;

/**
 * 
 * This interface is used for storing constants for tcap message types.
 * 
 */
public interface TcapItuConst {

	/**
	 * Each value is the first byte of an event. Handlers write the *_REQ codes and match incoming
	 * data against the *_IND or *_CONF codes passed to their constructors.
	 */
	int T_BIND_REQ = 0x06;
	/**
	 * Event with single byte field: version&len(1-4b)
	 */
	int T_UNBIND_REQ = 0x07;
	/**
	 * Event T_UNI_REQ byte fields:<br>
	 * T_UNI, len(1b), dialogueHandle(1b), version&len(1-4b), QoS, destAddress,
	 * sourceAddress, [0x00 / 0x01], Aux dialogue fields
	 */
	int T_UNI_REQ = 0x08;

	int T_BEGIN_REQ = 0x09;

	int T_CONTINUE_REQ = 0x0a;

	int T_END_REQ = 0x0b;

	int T_U_ABORT_REQ = 0x0c;

	int T_INVOKE_REQ = 0x0d;

	int T_RESULT_NL_REQ = 0x0e;

	int T_RESULT_L_REQ = 0x0f;

	/**
	 * Event T_UERROR_REQ byte fields:<br>
	 * T_UER_REQ, len(1b), dialogueHandle(1b), version&len(1-4b), invocationID, 
	 * operation error code
	 */
	int T_U_ERROR_REQ = 0x10;

	/**
	 * Event T_UREJECT_REQ byte fields:<br>
	 * T_URE_REQ, len(1b), dialogueHandle(1b), problemtype(1b), version&len(1-4b),
	 * invocationID, problem cause code
	 */
	int T_U_REJECT_REQ = 0x11;

	/**
	 * Event T_UCANCEL_REQ byte fields:<br>
	 * len(1b), dialogueHandle(1b), version&len(1-4b), invocOptionByte,
	 * invocationID (if present)
	 */
	int T_U_CANCEL_REQ = 0x12;

	/**
	 * Binds response event. Has only one field: version&len(1-4b).
	 */
	int T_BIND_CONF = 0x14;

	int T_UNI_IND = 0x15;

	/**
	 * Event T_BEGIN_IND data description: T_BEGIN_IND, len(1b),
	 * dialogueHandle(1b), version&len(1-4b), AuxDialogueFields T_ADDRESS_INFO
	 */
	int T_BEGIN_IND = 0x16;
	/**
	 * Event T_CONTINUE_IND data description: T_CONTINUE_IND, len(1b),
	 * dialogueHandle(1b), version&len(1-4b), AuxDialogueFields
	 */
	int T_CONTINUE_IND = 0x17;
	/**
	 * Event T_END_IND data description: T_END_IND, len(1b), dialogueHandle(1b),
	 * version&len(1-4b), AuxDialogueFields
	 */
	int T_END_IND = 0x18;

	/**
	 * Event T_UABORT_IND byte fields:<br>
	 * T_UAB_IND, len(1b), dialogueHandle(1b), version&len(1-4b), QoS, 
	 * abort cause code, Aux dialogue fields
	 */
	int T_U_ABORT_IND = 0x19;
	int T_P_ABORT_IND = 0x1a;
	int T_NOTICE_IND = 0x1b;

	/**
	 * Event T_INVOKE_IND data description: T_INVOKE_IND, len(1b),
	 * dialogueHandle(1b), version&len(1-4b), invocOptionByte, invocationID (if
	 * present)
	 */
	int T_INVOKE_IND = 0x1c;

	/**
	 * Event T_RESULT_IND data description: T_RESULT_IND, len(1b),
	 * dialogueHandle(1b), version&len(1-4b), (invocOptionByte, invocationID) if
	 * present
	 */
	int T_RESULT_NL_IND = 0x1d;

	/**
	 * Event T_RESULT_L_IND data description: T_RESULT_IND, len(1b),
	 * dialogueHandle(1b), version&len(1-4b), (invocOptionByte, invocationID) if
	 * present
	 */
	int T_RESULT_L_IND = 0x1e;

	/**
	 * Event T_UERROR_IND byte fields:<br>
	 * T_UER_IND, len(1b), dialogueHandle(1b), version&len(1-4b), 
	 * errorOptionByte, invocationID, error code (if present)
	 */
	int T_U_ERROR_IND = 0x1f;

	/**
	 * Event T_UREJECT_IND byte fields: <br>
	 * T_URE_IND, len(1b), dialogueHandle(1b), version&len(1-4b), 
	 * rejectOptionByte, problem code or invokeID (if present)
	 */
	int T_U_REJECT_IND = 0x20;

	/**
	 * In ItuTools, L-reject and L-cancel indications have no last-component byte and are always
	 * treated as the last component.
	 */
	int T_L_REJECT_IND = 0x21;
	/**
	 * Event T_RREJECT_IND byte fields:<br>
	 * T_RRE_IND, len(1b), version&len(1-4b), problem code
	 */
	int T_R_REJECT_IND = 0x22;
	/**
	 * Event T_CANCEL_IND byte fields:<br>
	 * TCAP_TYPE_ITU, len(1b), dialogueId(1b), version&len(1-4b), invocationId
	 */
	int T_L_CANCEL_IND = 0x23;

	int T_STATE_IND = 0x24;

	int T_TIMER_RESET_REQ = 0x2b;

	int T_ADDRESS_REQ = 0x2e;

	int T_ADDRESS_IND = 0x2f;

	int T_BLOCK_USER_REQ = 0x38;
	int T_BLOCK_USER_IND = 0x39;
	int T_UNBLOCK_USER_REQ = 0x3a;
	int T_UNBLOCK_USER_IND = 0x3b;
	int T_SET_GT_REQ = 0x3c;
	int T_SET_GT_IND = 0x3d;
	int T_REMOVE_GT_REQ = 0x3e;
	int T_REMOVE_GT_IND = 0x3f;
	/**
	 * The relay indication code sits above its request code rather than right after it.
	 */
	int T_RELAY_IND = 0x4b;
	int T_RELAY_REQ = 0x40;

	int T_INFO_REQ = 0x43;
	int T_INFO_CONF = 0x44;
	int T_INFO_IND = 0x45;
	/**
	 * ItuUpdateHandler writes T_UPDATE_REQ and is constructed to read T_UPDATE_CONF.
	 */
	int T_UPDATE_REQ = 0x46;
	int T_UPDATE_CONF = 0x47;
}
