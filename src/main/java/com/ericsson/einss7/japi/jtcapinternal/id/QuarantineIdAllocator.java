package com.ericsson.einss7.japi.jtcapinternal.id;

import com.ericsson.einss7.japi.VendorException;

/**
 * Extension of class @see com.ericsson.einss7.japi.jtcapinternal.id.IdDecorator
 * which uses an IdQueue to delay the reuse of released IDs
 */
public final class QuarantineIdAllocator extends IdDecorator
{
  private IdQueue m_quarantine;

  /**
   * Constructor where instance of the IdQueue is initiated
   * @param idAllocator An IdAllocator object
   * @param quarantineSize The maximum number of IDs in the queue
   */
  public QuarantineIdAllocator(IdAllocator idAllocator, int quarantineSize)
  {
    super(idAllocator);
    m_quarantine = new IdQueue(quarantineSize);
  }

  /**
   * Takes a new ID from the available IDs, or else the oldest ID
   * in the quarantine queue.
   * @return a new ID
   * @throws VendorException if no IDs available
   */
  public int getNewId() throws VendorException
  {
    // if there is a free ID
    int id = 0;
    // isEmpty is the wrapped allocator's check for no free ID. Free IDs are preferred, so
    // quarantined IDs are reused only when none remain, oldest first.
    if (!isEmpty())
    {
      id = super.getNewId();
    }
    // if the IDs are only in quarantine
    else if (!m_quarantine.isEmpty())
    {
      // when isFull is not tested
      id = m_quarantine.getLast();
    }
    // throw DialogueId exception
    else
    {
      // Nothing is free and the queue is empty, so the wrapped allocator throws its no-IDs
      // exception.
      id = super.getNewId();
    }
    return id;
  }

  /**
   * Frees the input ID by putting it in quarantine.
   * - if all IDs are free and the queue is empty => no changes are done
   * - if the queue is not empty AND (there are no free IDs OR the queue is full)
   *   => the oldest element is removed from the queue and released to the SuperClass
   * - if the input ID is allocated, it is inserted at the first position in the queue
   * @param id ID of the Dialogue thats no longer used. This ID must be added to the quarantineIds.
   * @throws VendorException if releasing to the SuperClass fails
   */
  public void releaseId(int id) throws VendorException
  {
    //If there are no active IDs on the system, it is because all the IDs were used only for sending,
    // therefore, they are all in quarantine, so theu shouldn't be changed
    if (isFull() && m_quarantine.isEmpty())
    {
      // Every ID is already free and nothing is quarantined, so there is nothing to release or
      // queue.
      return;
    }

    // releases ID if queue not empty and there are no free dialogues
    if (!m_quarantine.isEmpty() )
    {
      if (isEmpty() == true)
      {
    	// No free IDs are left, so the oldest quarantined ID is freed in the wrapped allocator to
    	// make one available.
    	super.releaseId(m_quarantine.getLast());
        //the id is effectively released and therefore it could be reused.
        //its place in the queue will be replaced by the new id.
      }
      else
      {
        //if there are still relleased ids in the queue, wait until it is full to release its element.
        if(m_quarantine.isFull())
        {
        	// The oldest ID is freed only when the queue is at its limit, keeping the queue at
        	// quarantineSize. Example: limit 2 holding [7,3]; releasing 9 frees 3 and leaves
        	// [9,7].
        	super.releaseId(m_quarantine.getLast());
        }
        //the id is not released until it is full, therefore it wouldn't be reused until then
      }
    }

    //the id shall be added if it is not already added and associated to any active dialogue,
    //if an id is instantly relealesed, it sould be reused, instead of going to quarantine
    if (m_idAllocator.isIdHasBeenAllocated(id))
    {
      // The ID stays marked allocated in the wrapped allocator while queued, so it cannot be
      // handed out as a free ID. Unknown or already-free IDs are not queued.
      m_quarantine.insertFirst(id);
    }
    else
    {
      //nothing is done, since the id passed in parameters
      //is not in the system
    }
  }

  /**
   * removes all IDs from quarantine and releases them
   */
  public void reset()
  {
    // Quarantined IDs need no individual release, because super.reset() frees the whole table.
    if (!m_quarantine.isEmpty())
    {
      m_quarantine.reset();
    }
    super.reset();
  }

  /**
   * Summarizes the allocatd IDs
   * @return an array of allocated IDs
   */
  public int[] getAllocatedIds()
  {
    return m_idAllocator.getAllocatedIds();
  }
}
