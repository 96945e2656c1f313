package jain.protocol.ss7.tcap;

import java.io.Serializable;
import java.util.EventObject;

abstract class AbstractTcapEvent extends EventObject implements Serializable, Cloneable {

 /**
    * Internal to the SS7 library. User applications should not call this method.
    */
    public final void setSource(Object source)
    {
        // Writes the protected field of EventObject directly, so the source can be changed after
        // construction.
        super.source = source;
    }

    private final int m_primitive;

    public AbstractTcapEvent(Object source, int primitive)
    {
        super(source);
        // The primitive type is final and fixed at construction.
        m_primitive = primitive;
    }

    public final int getPrimitiveType()
    {
        return m_primitive;
    }
}
