package jain.protocol.ss7.tcap;

import java.util.EventListener;
import java.util.Vector;

/**
 * Implemented by a TCAP user to receive indications and errors from a provider.
 */
public interface JainTcapListener extends EventListener {

    void processDialogueIndEvent(DialogueIndEvent event);

    void processComponentIndEvent(ComponentIndEvent event);

    void processTcapError(TcapErrorEvent error);

    /**
     * Returns the TcapUserAddress objects of this user. The first one gives the subsystem number
     * the requests of this user are sent from.
     */
    Vector getUserAddressList();
}
