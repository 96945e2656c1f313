/*
 * Adapts a CpMessageUser to the CpIpcAddress interface. The instance and user id accessors read
 * and write the wrapped object directly, so changes show through anyone else holding the same
 * object.
 */
package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

import ericsson.ein.ss7.commonparts.CommonPartsFactory;
import ericsson.ein.ss7.commonparts.CpMessageUser;

public class CpIpcAddressImpl implements CpIpcAddress {
	
	private CpMessageUser m_cpMsgUser;

	public CpIpcAddressImpl(CpMessageUser cpMsgUser){
		m_cpMsgUser=cpMsgUser;
	}

	/**
	 * Builds the wrapped object through the CommonPartsFactory singleton from the two ids.
	 */
	public CpIpcAddressImpl(int instanceId, int userId) throws VendorException{
		m_cpMsgUser = CommonPartsFactory.getInstance().createCpMessageUser(instanceId,userId);
	}


	public int getInstanceId() throws VendorException {
		return m_cpMsgUser.getInstanceId();
	}

	public void setInstanceId(int instanceId) throws VendorException {
		m_cpMsgUser.setInstanceId( instanceId);
	}
	
	public int getUserId() throws VendorException {
		return m_cpMsgUser.getUserId();
	}
	
	public void setUserId(int userId) throws VendorException {
		m_cpMsgUser.setUserId(userId);
	}

	public Object getWrappedAddress() throws VendorException {
		return m_cpMsgUser;
	}

	/**
	 * Replaces the wrapped object. An argument that is not a CpMessageUser fails here with
	 * ClassCastException, before any id is read.
	 */
	public void setWrappedAddress(Object address) throws VendorException {
		m_cpMsgUser = (CpMessageUser) address;
	}
    public String toString(){
    	return m_cpMsgUser.toString();
    }
}
