/*
 * Holds one primitive message as plain mutable fields: identifying numbers, a primitive code, two
 * flags and a payload, each with a getter and a setter and no validation.
 */
package com.ericsson.einss7.japi.jtcapinternal;

/**
 * Primitive message holder class.
 */

public class PrimitiveImpl implements Primitive {
	private int m_baseId;
	private int m_subSystemId;
	private int m_instanceId;
	/**
	 * setData keeps the caller's array reference and getData returns that same array, so writes
	 * made through either side show up in this object.
	 */
	private byte[] m_data;
	private int m_primitiveId;
	/**
	 * Stored apart from m_data; setSize never reads the array, so the two agree only if callers
	 * set them together.
	 */
	private int m_size;
	private boolean m_isBlockedIndication;
	private boolean m_isExtended;




	public int getBaseId() {
		return m_baseId;
	}

	public int getInstanceId() {
		return m_instanceId;
	}

	public boolean isBlockedIndication() {
		return m_isBlockedIndication;
	}

	public int getPrimitiveId() {
		return m_primitiveId;
	}

	public int getSubSystemId() {
		return m_subSystemId;
	}

	public void setBaseId(int baseId) {
		m_baseId = baseId;
	}

	public void setInstanceId(int instanceId) {
		m_instanceId = instanceId;
	}

	public void setIsBlockedIndication(boolean isBlockedIndication) {
		m_isBlockedIndication = isBlockedIndication;
	}

	public void setPrimitiveId(int primitiveId) {
		m_primitiveId = primitiveId;
	}

	public void setSubSystemId(int subSystemId) {
		m_subSystemId = subSystemId;
	}

	public boolean isExtended() {
		return m_isExtended;
	}

	public void setExtended(boolean isExtended) {
		m_isExtended = isExtended;
	}

	public void setData(byte[] data) {
		m_data = data;
	}

	public byte[] getData() {
		return m_data;
	}

	public void setSize(int size) {
		m_size = size;
	}

	public int getSize() {
		return m_size;
	}

}
