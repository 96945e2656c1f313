package com.ericsson.einss7.japi.jtcapinternal.id;

import com.ericsson.einss7.japi.VendorException;

/**
 * Extension of class @see com.ericsson.einss7.japi.jtcapinternal.id.IdDecorator
 * which modifies the basic Id by multiplying the input ID with a factor and
 * add it with the slice ID. The purpose of this operation is for the application to be able to
 * create more unique IDs for Invokes and Dialogues, where the slices do not generate
 * identical IDs
 */
public final class SlicingIdAllocator extends IdDecorator
{
  /**
   * Constructor
   * @param idAllocator object to be overwritten
   * @param sliceId ID of the slice
   * @param numOfSlices total number of slices
   */
  public SlicingIdAllocator(IdAllocator idAllocator, int sliceId, int numOfSlices)
  {
    super(idAllocator);
    m_numOfSlices = numOfSlices;
    m_sliceId = sliceId;
  }

  /**
   * @return new ID multiplied by number of slices and added with sliceId
   * @throws VendorException if no IDs are available
   */
  public int getNewId() throws VendorException
  {
    // Example: 4 slices, slice 1, base ID 5 gives 21. Slices with distinct sliceId in
    // 0..numOfSlices-1 fall in different residues mod numOfSlices and never collide.
    return m_numOfSlices * super.getNewId() +m_sliceId;
  }

  /**
   * Modifies the ID before release, to release a non-modified ID
   * @param id ID to be released
   * @throws VendorException if no ID is available
   */
  public void releaseId(int id) throws VendorException
  {
     // Inverse of getNewId. With 4 slices and slice 1, ID 21 maps back to (21 - 1) / 4 = 5.
     super.releaseId( (id - m_sliceId) / m_numOfSlices);
  }

  /**
   * Multiplies each ID by the number of slices and adds the sliceId
   * @return an array of allocated IDs
   */
  public int[] getAllocatedIds()
  {
    int[] ids = super.getAllocatedIds();
    for (int i = 0; i < ids.length; i++)
    {
       // Every entry is mapped, including the 0 placeholders. With 4 slices and slice 1, [0,0,2,3]
       // becomes [1,1,9,13].
       ids[i] = m_numOfSlices * ids[i] +m_sliceId;
    }
    return ids;
  }

  private int m_numOfSlices;
  private int m_sliceId;
}
