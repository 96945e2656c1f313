/*
 * Value object for a remote subsystem, keyed by its SSN plus the rem_spc and loc_spc byte arrays;
 * equals compares the array contents rather than array identity, and toString shows only the SSN.
 */
package com.ericsson.einss7.japi.jtcapinternal;

import ericsson.ein.ss7.commonparts.util.Tools;

import java.util.Arrays;

public class RemoteSsn{

	int ssn;
	byte[] rem_spc;
	byte[] loc_spc;

	RemoteSsn(int ssn, byte[] rem_spc, byte[] loc_spc) {
			this.ssn = ssn;
			// Copies both arrays, so later changes to the caller's arrays do not alter this
			// object; a null array throws NullPointerException here.
			this.rem_spc = new byte[rem_spc.length];
			System.arraycopy(rem_spc, 0, this.rem_spc, 0, rem_spc.length);
			this.loc_spc = new byte[loc_spc.length];
			System.arraycopy(loc_spc, 0, this.loc_spc, 0, loc_spc.length);
	}

	public boolean eq(int ssn, byte[] rem_spc, byte[] loc_spc) {
			if (this.ssn == ssn && Arrays.equals(this.rem_spc, rem_spc) && Arrays.equals(this.loc_spc, loc_spc)) {
				return true;
			}
			return false;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RemoteSsn)) {
			return false;
		}
		RemoteSsn ri = (RemoteSsn) o;
		return this.eq(ri.getSsn(), ri.getRemSpc(), ri.getLocSpc());
	}

	@Override
	public int hashCode() {
		int hash = 1;
		hash = 31 * hash + Tools.hashCode(this.loc_spc);
		hash = 31 * hash + Tools.hashCode(this.rem_spc);
		hash = 31 * hash + this.ssn;
		return hash;
	}

	public int getSsn() {
		return this.ssn;
	}

	/**
	 * Returns the internal copy itself, so modifying it would change the results of equals and
	 * hashCode.
	 */
	public byte[] getRemSpc() {
		return this.rem_spc;
	}

	public byte[] getLocSpc() {
		return this.loc_spc;
	}

	@Override
	public String toString() {
				return " [Aff. SSN=" + ssn + "]";
	}
}
