package ericsson.ein.ss7.tcap.eventshandling.ansi;

/**
 * Contains constants needed by TCAP ANSI
 * 
 */
public interface TcapAnsiConst {

    /** Bind request usage counter */
    public static final int T_BIND_REQ = 6;
    /** Unbind request usage counter */
    public static final int T_UNBIND_REQ = 7;
    /** Uni request usage counter */
    public static final int T_UNI_REQ = 8;
    /** Query With Permission request usage counter */
    public static final int T_QUERY_WP_REQ = 9;
    /** Conversation With Permission request usage counter */
    public static final int T_CONV_WP_REQ = 10;
    /** Response request usage counter */
    public static final int T_RESPONSE_REQ = 11;
    /** User Abort request usage counter */
    public static final int T_U_ABORT_REQ = 12;
    /** Invoke non-last request usage counter */
    public static final int T_INVOKE_NL_REQ = 13;
    /** Result non-last request usage counter */
    public static final int T_RESULT_NL_REQ = 14;
    /** Result last request usage counter */
    public static final int T_RESULT_L_REQ = 15;
    /** Error request usage counter */
    public static final int T_ERROR_REQ = 16;
    /** Result Reject request usage counter */
    public static final int T_R_REJECT_REQ = 17;
    /** Result User Cancel request usage counter */
    public static final int T_U_CANCEL_REQ = 18;

    /** Bind confirmation usage counter */
    public static final int T_BIND_CONF = 20;

    /** Uni indication usage counter */
    public static final int T_UNI_IND = 21;
    /** Query indication usage counter */
    public static final int T_QUERY_WP_IND = 22;
    /** Conversation indication usage counter */
    public static final int T_CONV_WP_IND = 23;
    /** Response indication usage counter */
    public static final int T_RESPONSE_IND = 24;
    /** User Abort indication usage counter */
    public static final int T_U_ABORT_IND = 25;

    /** Service Protocol Abort usage counter */
    public static final int T_P_ABORT_IND = 26;
    /** Notice indication usage counter */
    public static final int T_NOTICE_IND = 27;

    /** Invoke non-last indication usage counter */
    public static final int T_INVOKE_NL_IND = 28;
    /** Result non-last indication usage counter */
    public static final int T_RESULT_NL_IND = 29;
    /** Result last indication usage counter */
    public static final int T_RESULT_L_IND = 30;
    /** Error indication usage counter */
    public static final int T_ERROR_IND = 31;
    /** Component Reject indication usage counter */
    public static final int T_L_REJECT_IND = 33;
    /** Transaction Reject indication usage counter */
    public static final int T_R_REJECT_IND = 34;
    /** Cancel indication usage counter */
    public static final int T_L_CANCEL_IND = 35;

    /** State indication usage counter */
    public static final int T_STATE_IND = 36;

    /** Query Without Permission request usage counter */
    public static final int T_QUERY_WOP_REQ = 36;
    /** Conversation Without Permission request usage counter */
    public static final int T_CONV_WOP_REQ = 37;
    /** operation local request usage counter */
    public static final int T_INVOKE_L_REQ = 38;

    /** Query Without Permission indication usage counter */
    public static final int T_QUERY_WOP_IND = 39;
    /** Conversation Without Permission indication usage counter */
    public static final int T_CONV_WOP_IND = 40;
    /** operation local indication usage counter */
    public static final int T_INVOKE_L_IND = 41;

    /** Address request usage counter */
    public static final int T_ADDRESS_REQ = 46;
    /** Address indication usage counter */
    public static final int T_ADDRESS_IND = 47;

    /** Block user request usage counter */
    public static final int T_BLOCK_USER_REQ = 56;
    /** Block user indication usage counter */
    public static final int T_BLOCK_USER_IND = 57;
    /** Unblock user request usage counter */
    public static final int T_UNBLOCK_USER_REQ = 58;
    /** Unblock user indication usage counter */
    public static final int T_UNBLOCK_USER_IND = 59;

    /** Set GT request usage counter */
    public static final int T_SET_GT_REQ = 60;
    /** Set GT indication usage counter */
    public static final int T_SET_GT_IND = 61;
    /** Remove GT request usage counter */
    public static final int T_REMOVE_GT_REQ = 62;
    /** Remove GT indication usage counter */
    public static final int T_REMOVE_GT_IND = 63;

    /** Relay indication usage counter */
    public static final int T_RELAY_IND = 75;

    /** Relay request usage counter */
    public static final int T_RELAY_REQ = 64;

    /** Info request usage counter */
    public static final int T_INFO_REQ = 67;
    /** Info confirmation usage Counter */
    public static final int T_INFO_CONF = 68;
    /** Info indication usage Counter */
    public static final int T_INFO_IND = 69;

    /** Update request usage counter */
    public static final int T_UPDATE_REQ = 70;
    /** Update confirmation usage counter */
    public static final int T_UPDATE_CONF = 71;
    
}
