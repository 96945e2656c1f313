/*
 * Keeps the attached back ends packed in m_backEnds[0..m_numOfBe-1] and hands them out in rotation
 * through one shared cursor. Removal closes the gap and pulls the cursor back into range. Adding
 * the first back end cancels the framework's abort timer, and the service level is the share of
 * configured back-end addresses now attached.
 */
package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.OutOfServiceException;
import com.ericsson.einss7.japi.VendorException;

import ericsson.ein.ss7.commonparts.CpConst;

public class RoundRobinDistributor implements Distributor {

	private final Framework m_framework;
	private BackEnd[] m_backEnds = new BackEnd[CpConst.WILD_CARD_INST_ID_];
	private int m_numOfBe = 0;
	private int m_nextBackEndIndex = 0;
	private int m_numOfConfiguredBackEnds = 0;

	public RoundRobinDistributor(Framework fw) throws VendorException {
		m_framework = fw;
		Configuration conf = m_framework.getConfiguration();
		m_numOfConfiguredBackEnds = conf.getBackEndIpcAddresses().length;
	}

	public void addBackEnd(BackEnd be) throws VendorException {
		m_backEnds[m_numOfBe++] = be;

		// Only the change from zero to one back end cancels the timer; later additions do not.
		if (m_numOfBe == 1) {
			m_framework.cancelAbortTimer();
		}

		if (m_numOfBe > m_numOfConfiguredBackEnds) {
			throw new RuntimeException("BUG detected, too many backEnds: "
					+ this);
		}
	}

	public void removeBackEnd(BackEnd be) throws VendorException {
		if (m_numOfBe == 0) {
			return;
		}

		int pos = findBackEndPosition(be);

		if (pos < 0) {
			return;
		}

		m_numOfBe--;
		for (int i = pos; i < m_numOfBe; i++) {
			m_backEnds[i] = m_backEnds[i + 1];
		}

		if (m_numOfBe == 0) {
			m_nextBackEndIndex = m_numOfBe;
		} else {
			// Keeps the cursor valid after the shift. For example, with three back ends and the
			// cursor at 2, removing one leaves a count of 2 and a cursor of 2 % 2 = 0.
			m_nextBackEndIndex %= m_numOfBe;
		}
	}

	public BackEnd nextBackEnd() throws VendorException {
		if (m_numOfBe < 1) {
			throw new OutOfServiceException(
					"The API is out of service: " + m_framework);
		}

		BackEnd be = m_backEnds[m_nextBackEndIndex];
		m_nextBackEndIndex++;
		m_nextBackEndIndex %= m_numOfBe;
		return be;
	}

	public int getServiceLevel() throws VendorException {
		// Integer percentage: 2 of 3 configured gives 200 / 3 = 66.
		return m_numOfBe * 100 / m_numOfConfiguredBackEnds;
	}

	public boolean isEmpty() throws VendorException {
		return (m_numOfBe == 0);
	}

	@Override
	public String toString() {
		String ret = super.toString() + "\n" + "nextBackEndIndex: "
				+ m_nextBackEndIndex + "\n";
		for (int i = 0; i < m_numOfBe; i++) {
			ret += m_backEnds[i].toString() + ", ";
		}
		return ret;
	}

	private int findBackEndPosition(BackEnd be) {
		for (int i = 0; i < m_numOfBe; i++) {
			// Matches by identity, not equals; a back end that is not in the array yields -1,
			// which removeBackEnd ignores.
			if (m_backEnds[i] == be) {
				return i;
			}
		}
		return -1;
	}

}
