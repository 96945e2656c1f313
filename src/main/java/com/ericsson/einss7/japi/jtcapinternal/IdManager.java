/*
 * Allocates and releases dialogue ids for bindings registered through addBinding and
 * removeBinding. It decodes a dialogue id back into a subsystem id, a binding instance id and a
 * base id. A second group of methods works with int lost-dialogue-id subsets, either mapping a
 * subset and binding to a dialogue id or allocating inside a subset.
 */
package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

public interface IdManager {

	public long getNewDialogueId(Binding binding) throws VendorException;

	public void releaseDialogueId(long dialogueId, Binding binding) throws VendorException;

	public void addBinding(Binding binding) throws VendorException;

	public void removeBinding(Binding binding) throws VendorException;
	
	public int translateToSubSystemId(long dialogueId) throws VendorException;

	public int translateToBindingInstanceId(long dialogueId) throws VendorException;

    public int translateToBaseId(long dialogueId) throws VendorException;
    
    public int createLostDialogueIdSubsetMask();   

    public int createLostDialogueIdSubset(Binding binding) throws VendorException;
    
    public long translateToDialogueId(int dialogueIdSubset, Binding sampleBinding) throws VendorException;

    public long getNewDialogueId(int dialogueIdSubset, Binding binding) throws VendorException;
	
	public void resetAllocatedDialogueIds(Binding binding) throws VendorException;
}
