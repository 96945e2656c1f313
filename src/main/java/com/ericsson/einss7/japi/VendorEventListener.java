package com.ericsson.einss7.japi;

import java.util.EventListener;

/**
 * An interface for an object that wants to receive vendor specific
 * incoming events that are specific for a vendor subsystem.
 */
public interface VendorEventListener extends EventListener
{
    /**
     * Receives indication events only; request events form a separate hierarchy.
     */
    public void processVendorIndEvent(VendorIndEvent ind);
}
