package com.ericsson.einss7.japi.jtcapinternal.id;

import java.util.LinkedList;

/**
 * Bounded queue of released IDs held in quarantine before they are reused.
 * @see com.ericsson.einss7.japi.jtcapinternal.id.QuarantineIdAllocator
 */

public final class IdQueue
{
  private int m_maxNumOfIdsInQuarantine;
  private int m_current;
  /**
   * Raw list of Integer. The newest ID is at the front and the oldest at the back.
   */
  private LinkedList m_quarantineIds;

  /**
   * @param quarantineSize the MAX number of IDs stored in the queue
   */
  public IdQueue(int quarantineSize)
  {
    m_maxNumOfIdsInQuarantine = quarantineSize;
    m_quarantineIds = new LinkedList();
  }

  /**
   *
   * @return true if queue is empty
   */
  protected boolean isEmpty()
  {
    return m_quarantineIds.isEmpty();
  }

  /**
   * @return true if queue is full else false
   */
  protected boolean isFull()
  {
    // Exact equality. insertFirst does not enforce the limit, so callers must drain via getLast
    // before inserting into a full queue.
    return m_quarantineIds.size() == m_maxNumOfIdsInQuarantine;
  }

  /**
   * inserts the input id at the first position in the queue
   * @param id The ID to be inserted in the quarantine queue
   */
  protected void insertFirst(int id)
  {
    m_quarantineIds.addFirst(new Integer(id));
  }

  /**
   * @return removes and returns the id at the end of the queue
   */
  protected int getLast()
  {
    // LinkedList.getLast throws NoSuchElementException on an empty list, so callers check isEmpty
    // first.
    int i = ((Integer)m_quarantineIds.getLast()).intValue();
    m_quarantineIds.removeLast();
    return i;
  }

  /**
   * Inserts input id at the first position of the queue and remove
   * the last element in the queue if the queue is full.
   * @param id The ID to be inserted in the quarantine queue
   * @return the last element if full else -1
   */
  protected int replaceQueueElement(int id)
  {
    // The ID is added before the size check. Example: limit 3 holding [5,4,3]; replacing with 6
    // returns 3 and leaves [6,5,4].
    m_quarantineIds.addFirst(new Integer(id));
    int lastIndex = -1;
    if (m_quarantineIds.size() > m_maxNumOfIdsInQuarantine)
    {
      lastIndex = ((Integer)m_quarantineIds.getLast()).intValue();
      m_quarantineIds.removeLast();
    }
    return lastIndex;
  }

  /**
   * removes all element from the queue
   */
  protected void reset()
  {
    m_quarantineIds.clear();
  }
}
