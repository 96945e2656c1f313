package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.VendorException;

import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.JainTcapListener;

/**
 * Allow other application to modify GT-to-User-id mapping.
 */
public interface GtToUserMappingCustomizer {

    /**
     * Sets a GT-to-User-id mapping for the given listener.
     *
     * @param jTcapListener
     * @param globalTitle
     *
     * @throws VendorException
     */
    void setGtToUserMapping(JainTcapListener jTcapListener,GlobalTitle globalTitle)throws VendorException;

    /**
     * It is used to remove the previously provisioned GT to UserId mapping
     *
     * @param jTcapListener
     * @param globalTitle
     * @throws VendorException
     */
    void removeGtToUserMapping(JainTcapListener jTcapListener,GlobalTitle globalTitle)throws VendorException;

    /**
     * Removes all GT-to-User-id mappings of the given listener.
     *
     * @param jTcapListener
     * @throws VendorException
     *
     */
    void removeAllGtToUserMapping(JainTcapListener jTcapListener)throws VendorException;

}
