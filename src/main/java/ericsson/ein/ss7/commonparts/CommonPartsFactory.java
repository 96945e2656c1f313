package ericsson.ein.ss7.commonparts;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the objects of the inter-process messaging. It keeps at most one open provider per
 * port owner in the process: creating a provider for an owner closes that owner's older one.
 */
public class CommonPartsFactory {
    private static final CommonPartsFactory INSTANCE = new CommonPartsFactory();
    private final Map<Long, CpMessageProvider> m_providers = new HashMap<Long, CpMessageProvider>();

    private CommonPartsFactory() {
    }

    public static CommonPartsFactory getInstance() {
        return INSTANCE;
    }

    public CpPortOwner createCpPortOwner(int userId, int instanceId) {
        return new CpPortOwner(userId, instanceId);
    }

    public CpProviderData createCpProviderData(CpPortOwner owner) {
        return new CpProviderData(owner);
    }

    /** @return the local user userId with the owner's instance */
    public CpMessageUser createCpMessageUser(int userId, CpPortOwner owner) {
        return new CpMessageUser(userId, owner.m_instanceId);
    }

    public CpMessageUser createCpMessageUser(int userId, int instanceId) {
        return new CpMessageUser(userId, instanceId);
    }

    /** The module id is always the user id. */
    public CpMessageUser createCpMessageUser(int moduleId, int userId, int instanceId) {
        return new CpMessageUser(userId, instanceId);
    }

    /**
     * Reads the configuration, listens on the owner's configured port (if it has an entry) and
     * starts the provider. An open provider of the same owner is closed first.
     */
    public synchronized CpMessageProvider createProvider(CpProviderData data) throws CpException {
        Long key = CpMessageProvider.key(data.m_owner.m_userId, data.m_owner.m_instanceId);
        CpMessageProvider old = m_providers.remove(key);
        if (old != null) {
            old.close();
        }
        CpMessageProvider provider = new CpMessageProvider(data);
        m_providers.put(key, provider);
        return provider;
    }

    synchronized void providerClosed(CpMessageProvider provider, long key) {
        m_providers.remove(key, provider);
    }

    /** @return a message whose getData() is a fresh array of size bytes */
    public CpMessage createCpMessage(int size) throws CpException {
        if (size < 0) {
            throw new CpException("Negative message size " + size, 1003, null);
        }
        return new CpMessage(size);
    }

    public CpTimer createCpTimer(long timeoutMs, int userId, Object userData) {
        return new CpTimer(timeoutMs, userId, userData);
    }
}
