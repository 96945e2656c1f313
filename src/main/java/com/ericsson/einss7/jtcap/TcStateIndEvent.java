/*
 * State indication carrying affected and local SPC byte arrays, an affected subsystem number, a
 * user status and a subsystem multiplicity indicator, all held through plain accessors with no
 * checks. toString lists every byte of both arrays on its own line.
 */
package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.StateIndEvent;

public class TcStateIndEvent extends StateIndEvent {

	public TcStateIndEvent( Object source ) {
		super( source );
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller are seen by this
	 * event.
	 */
	public byte[] getAffectedSpc() {
		return m_affectedSpc;
	}

	public int getAffectedSsn() {
		return m_affectedSsn;
	}

	public byte[] getLocalSpc() {
		return m_localSpc;
	}

	public int getUserStatus() {
		return m_userStatus;
	}

	public int getSubSystemMultiplicityIndicator() {
		return m_subSystemMultiplicityIndicator;
	}

	public void setAffectedSpc( byte[] affectedSpc ) {
		m_affectedSpc = affectedSpc;
	}

	public void setAffectedSsn( int affectedSsn ) {
		m_affectedSsn = affectedSsn;
	}

	public void setLocalSpc( byte[] localSpc ) {
		m_localSpc = localSpc;
	}

	public void setUserStatus( int userStatus ) {
		m_userStatus = userStatus;
	}

	public void setSubSystemMultiplicityIndicator( int subSystemMultiplicityIndicator ) {
		m_subSystemMultiplicityIndicator = subSystemMultiplicityIndicator;
	}

	/**
	 * Both SPC arrays must be set first, since a null array makes the length read throw
	 * NullPointerException. A two-byte array gives two AffectedSpc lines, each byte printed as a
	 * signed decimal.
	 */
	public String toString() {
		String str = super.toString();
		for ( int i = 0; i < getAffectedSpc().length; i++ ) {
			str += "\t\t\tAffectedSpc: " + getAffectedSpc()[i] + "\n";
		}
		str += "\t\t\tAffectedSsn: " + getAffectedSsn() + "\n";
		for ( int i = 0; i < getLocalSpc().length; i++ ) {
			str += "\t\t\tLocalSpc: " + getLocalSpc()[i] + "\n";
		}
		str += "\t\t\tUserStatus: " + getUserStatus() + "\n";
		str += "\t\t\tSubSystemMultiplicityIndicator: " + getSubSystemMultiplicityIndicator() + "\n";
		return str;
	}

	public int getPrimitiveType() {
		return PRIMITIVE_TC_STATE_IND;
	}

	/**
	 * The user is not affected and therefore available. No congestions levels apply.
	 */
	public static final int USER_AVAILABLE_CONGESTION_0 = 0;

	/**
	 * The user is unavailable.
	 */
	public static final int USER_UNAVAILABLE = 1;

	/**
	 * The user is available but remote congestion of level 1.
	 */
	public static final int USER_AVAILABLE_CONGESTION_1 = 2;

	/**
	 * The user is available but remote congestion of level 2.
	 */
	public static final int USER_AVAILABLE_CONGESTION_2 = 3;

	/**
	 * The user is available but remote congestion of level 3.
	 */
	public static final int USER_AVAILABLE_CONGESTION_3 = 4;

	/**
	 * The PRIMITIVE_TC_STATE_IND.
	 */
	public static final int PRIMITIVE_TC_STATE_IND = 104;

	private byte[] m_affectedSpc;

	private int m_affectedSsn;

	private byte[] m_localSpc;

	/**
	 * Meant to hold one of the status constants below, 0 to 4; setUserStatus stores any int
	 * without a range check.
	 */
	private int m_userStatus;

	private int m_subSystemMultiplicityIndicator;

}
