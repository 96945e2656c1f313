package com.ericsson.einss7.japi.jtcapinternal.id;

import com.ericsson.einss7.japi.VendorException;

/**
 * An abstract class implementing @see com.ericsson.einss7.japi.jtcapinternal.id.IdAllocator
 * The class allows extending classes to modify the basic behaviour
 * of a wrapped IdAllocator by intercepting the method calls.
 * The intercepted methods may be modified by classes extending this class.
 * Non intercepted methods will always call their equivalent method in the
 * implementation of IdAllocator object used in the class
 * @see com.ericsson.einss7.japi.jtcapinternal.id.SlicingIdAllocator
 * @see com.ericsson.einss7.japi.jtcapinternal.id.QuarantineIdAllocator
 */
abstract class IdDecorator implements IdAllocator
{
  /**
   * The wrapped allocator. Subclasses may call it directly to skip their own overrides, as
   * QuarantineIdAllocator does.
   */
  protected IdAllocator m_idAllocator;

  /**
   * constructor
   */
  public IdDecorator(IdAllocator idAllocator)
  {
    // Any IdAllocator may be wrapped, including another decorator, so decorators can be stacked.
    m_idAllocator = idAllocator;
  }

  /**
   * @return a new ID
   * @throws VendorException if there are no available IDs
   */
  public int getNewId() throws VendorException
  {
    // Every method forwards unchanged. A subclass overrides only the calls whose IDs or timing it
    // alters.
    return m_idAllocator.getNewId();
  }

  /**
   * Frees the input ID i.e., makes it available to be used for another dialogue.
   * @param id
   * @throws VendorException
   *         @see com.ericsson.einss7.japi.jtcapinternal.id.IdAllocator#isIdHasBeenAllocated(int)
   */
  public void releaseId(int id) throws VendorException
  {
    m_idAllocator.releaseId(id);
  }

  /**
   * Summarizes the allocatd IDs
   * @return an array of the allocated IDs
   */
  public int[] getAllocatedIds()
  {
    return m_idAllocator.getAllocatedIds();
  }

  /**
   * Marks all IDs as available to be used for other dialogues.
   */
  public void reset()
  {
    m_idAllocator.reset();
  }

  /**
   * checks if no ID is available
   * @return true if empty
   */
  public boolean isEmpty()
  {
    // isEmpty and isFull report the wrapped allocator's free count. IDs a decorator still holds,
    // such as quarantined ones, count as allocated.
    return m_idAllocator.isEmpty();
  }

  /**
   * checks if all IDs are available
   * @return true if full
   */
  public boolean isFull()
  {
    return m_idAllocator.isFull();
  }

  /**
   * checks wether input ID have been allocated or not
   * @param id the ID to be checked
   * @return true if id is inside array of allocated IDs, else false
   */
  public boolean isIdHasBeenAllocated(int id)
  {
    return m_idAllocator.isIdHasBeenAllocated(id);
  }
}
