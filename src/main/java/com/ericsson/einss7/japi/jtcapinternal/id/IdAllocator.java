package com.ericsson.einss7.japi.jtcapinternal.id;

import com.ericsson.einss7.japi.VendorException;

/**
 * The interface contains the methods required to allocate and deallocate the
 * IDs of Dialogues and Invokes.
 */
public interface IdAllocator
{
  /**
   * @return a new ID
   * @throws VendorException if there are no available IDs
   */
  public int getNewId() throws VendorException;

  /**
   * Frees the input ID i.e., makes it available to be used for another dialogue.
   * @param id
   * @throws VendorException
   *         @see com.ericsson.einss7.japi.jtcapinternal.id.IdAllocator#isIdHasBeenAllocated(int)
   */
  public void releaseId(int id) throws VendorException;

  /**
   * Summarizes the allocatd IDs
   * @return an array of the allocated IDs
   */
  public int[] getAllocatedIds();

  /**
   * Marks all IDs as available to be used for other dialogues.
   */
  public void reset();

  /**
   * checks if no ID is available
   * @return true if empty
   */
  public boolean isEmpty();

  /**
   * checks if all IDs are available
   * @return true if full
   */
  public boolean isFull();

  /**
   * checks whether input ID have been allocated or not
   * @param id the ID to be checked
   * @return true if id is inside array of allocated IDs, else false
   */
  public boolean isIdHasBeenAllocated(int id);
}
