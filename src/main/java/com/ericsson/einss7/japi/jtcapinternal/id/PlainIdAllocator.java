package com.ericsson.einss7.japi.jtcapinternal.id;

import com.ericsson.einss7.japi.DialogueIdException;
import com.ericsson.einss7.japi.VendorException;

/**
 * A simple implementation of IdAllocator which is used by most of the Identity
 * allocators.
 * - User can specify max number of IDs to be handled by the allocator.
 * - IDs can be retrieved and released
 */
public final class PlainIdAllocator implements IdAllocator
{
  /**
   * Creates an ID allocator that can handle up to the specified amount of IDs.
   * @param maxNumberOfBaseIds maximum allowed number of IDs
   */
  public PlainIdAllocator(int maxNumberOfBaseIds)
  {
    // IDs are indexes 0..max-1 into m_baseIds, where true means allocated.
    m_maxNumberOfBaseIds = maxNumberOfBaseIds;
    m_baseIds = new boolean[m_maxNumberOfBaseIds];
    m_numOfFreeBaseIds = m_maxNumberOfBaseIds;
  }

  /**
   * @return a new ID
   * @throws VendorException if there are no available IDs
   */
  public int getNewId() throws VendorException
  {
    // getFreeDialogue throws before any state changes, so a failed call leaves the table and
    // counter untouched.
    int id = getFreeDialogue();
    m_baseIds[id] = true;
    --m_numOfFreeBaseIds;
    return id;
  }

  /**
   * @return lowest available dialogue id in the list of dialogue ids.
   * The actual m_firstFreeBaseId is marked as not available and the next
   * available position is explored. If no element is found, then m_firstFreeBaseId is
   * initialized as -1 (which means no more dialogue ids available).
   */
  private int getFreeDialogue() throws VendorException
  {
    // m_firstFreeBaseId is the lowest free index, or -1 when none is free. releaseId keeps it
    // minimal.
    if (m_firstFreeBaseId != -1)
    {
      int id = m_firstFreeBaseId;
      m_firstFreeBaseId = -1;

      // find the next available dialogue id
      for (int i = (id + 1); i < m_maxNumberOfBaseIds; i++)
      {
        if (!m_baseIds[i])
        {
          m_firstFreeBaseId = i;
          break;
        }
      }
      return id;
    }
    else
    {
      throw new DialogueIdException(NO_DIALOGUES_AVAILABLE);
    }
  }

  /**
   * Frees the input ID i.e., makes it available to be used for another dialogue.
   * @param id
   */
  public void releaseId(int id) throws VendorException
  {
    // do release only if the id is supposed to be allocated
    if (id >= 0 && id < m_baseIds.length && m_baseIds[id])
    {
      // Releasing only ever lowers the hint. Out-of-range or already-free IDs are ignored without
      // error.
      if ((m_firstFreeBaseId == -1) || (m_firstFreeBaseId > id))
      {
        m_firstFreeBaseId = id;
      }
      m_baseIds[id] = false;
      m_numOfFreeBaseIds++;
    }
  }

  /**
   * Returns an array over the whole ID range where each free ID is
   * stored at its own index and all other entries are 0
   * @return the IDs
   */
  public int[] getAllocatedIds()
  {
    // Entries not set stay 0, so 0 is ambiguous. Example: max 4 with only 1 allocated gives
    // [0,0,2,3].
    int[] ids = new int[m_maxNumberOfBaseIds];
    for (int i = 0; i < m_maxNumberOfBaseIds; i++)
    {
      if (!m_baseIds[i])
      {
        ids[i] = i;
      }
    }
    return ids;
  }

  /**
   *
   * @return true if no ID is available
   */
  public boolean isEmpty()
  {
    return m_numOfFreeBaseIds == 0;
  }

  /**
   *
   * @return true if all IDs are available
   */
  public boolean isFull()
  {
    return m_numOfFreeBaseIds == m_maxNumberOfBaseIds;
  }

  /**
   * checks if input id is registered as an allocated ID
   * @param i an id to search for
   * @return true if it's inside list of Ids
   */
  public boolean isIdHasBeenAllocated(int i)
  {
    // Negative or too-large IDs report false instead of throwing.
    return (i < 0 || i >= m_baseIds.length) ? false : m_baseIds[i];
  }

  /**
   * Clears the table of IDs
   */
  public void reset()
  {
    for (int i = 0; i < m_maxNumberOfBaseIds; i++)
    {
      m_baseIds[i] = false;
    }
    // With every entry cleared, index 0 is again the lowest free ID.
    m_firstFreeBaseId = 0;
    m_numOfFreeBaseIds = m_maxNumberOfBaseIds;
  }

  //------------------------------------------------------------------------
  // Member variables:
  //------------------------------------------------------------------------

  private int m_firstFreeBaseId = 0;
  private boolean[] m_baseIds;
  private int m_numOfFreeBaseIds;
  private int m_maxNumberOfBaseIds;

  private String NO_DIALOGUES_AVAILABLE = "There are no more Dialogue IDs available!";
}
