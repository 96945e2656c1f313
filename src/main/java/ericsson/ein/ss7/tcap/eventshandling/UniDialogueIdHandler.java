/*
 * Tracks, for dialogue ids 0 to 255, whether a unidirectional dialogue is active and which id is
 * stored for it. A slot is started, read while active, then stopped, and stopping resets the
 * stored id to 0. setId can preload a value, and that value survives startUniIndDialogue because
 * starting touches only the flag. Ids outside 0 to 255 throw ArrayIndexOutOfBoundsException.
 */
package ericsson.ein.ss7.tcap.eventshandling;

public final class UniDialogueIdHandler
{
  private static final int FREEIDSTART = 0;

  public UniDialogueIdHandler()
  {

    for (int i = 0; i < 256; ++i)
    {
      m_id[i] = FREEIDSTART;
    }
  }

  public boolean isStartedUniDialogue(int dialogId)
  {
    return m_isUniActive[dialogId];
  }

  /**
   * Falls back to the caller's current local id when the slot is inactive. For example, getId(5,
   * 42) returns 42 until slot 5 is started, and returns the stored id afterwards.
   */
  public int getId(int dialId, int curLocalId)
  {
    if (m_isUniActive[dialId])
    {
      return m_id[dialId];
    }
    return curLocalId;
  }

  /**
   * Strict form: an inactive slot raises an error here instead of giving a fallback.
   */
  public int getId(int dialId)
  {
    if (!m_isUniActive[dialId])
    {
      throw new RuntimeException("Cannot get id from not started uni dialogue.");
    }

    return m_id[dialId];
  }

  public void startUniIndDialogue(int dialId)
  {
    if (m_isUniActive[dialId])
    {
      //If tests go all right this error should never occur
      throw new RuntimeException("Cannot start already started uni dialogue.");
    }

    m_isUniActive[dialId] = true;
  }

  public void stopUniIndDialogue(int dialId)
  {
    if (!m_isUniActive[dialId])
    {
      //If tests go all right this error should never occur
      throw new RuntimeException("Cannot stop a not started uni dialogue.");
    }

    m_isUniActive[dialId] = false;
    // After a stop the slot's id is 0 again, so a value from setId lasts for one started period
    // only.
    if (m_id[dialId] != 0)
    {
      m_id[dialId] = 0;
    }
  }

  /**
   * Package-private and unchecked: it writes the id whether the slot is active or not.
   */
  void setId(int dialId, int uniDialId)
  {
    m_id[dialId] = uniDialId;
  }
  private int[] m_id = new int[256];
  private boolean[] m_isUniActive = new boolean[256];

  /**
   * Demo trace: slots 210 and 211 print 0 in the first phases, since no id was set. After
   * setId(211, Integer.MAX_VALUE - 2), the first loop pass prints that value twice and its stop
   * resets it, so later passes print 0. Only the last fallback call on the stopped slot prints 42,
   * and the strict getId that follows throws.
   */
  public static void main(String pgm[])
  {
    UniDialogueIdHandler uniHandler = new UniDialogueIdHandler();

    uniHandler.startUniIndDialogue(210);
    uniHandler.startUniIndDialogue(211);

    System.out.println("Id(210): " + uniHandler.getId(210));
    System.out.println("Id(210): " + uniHandler.getId(210, 42));
    System.out.println("Id(211): " + uniHandler.getId(211));
    System.out.println("Id(211): " + uniHandler.getId(211, 42));

    System.out.println("Restart(211)");
    uniHandler.stopUniIndDialogue(211);
    uniHandler.startUniIndDialogue(211);

    System.out.println("Id(210): " + uniHandler.getId(210));
    System.out.println("Id(210): " + uniHandler.getId(210, 42));
    System.out.println("Id(211): " + uniHandler.getId(211));
    System.out.println("Id(211): " + uniHandler.getId(211, 42));

    uniHandler.stopUniIndDialogue(210);
    uniHandler.stopUniIndDialogue(211);
    System.out.println("Init to max - 2");
    uniHandler.setId(211, Integer.MAX_VALUE - 2);
    for (int i = 0; i < 10; ++i)
    {
      uniHandler.startUniIndDialogue(211);

      System.out.println("Id(211): " + uniHandler.getId(211));
      System.out.println("Id(211): " + uniHandler.getId(211, 42));

      uniHandler.stopUniIndDialogue(211);
    }

    System.out.println("Id(211): " + uniHandler.getId(211, 42));

    try
    {
      System.out.println("\nShould generate exception: \n");
      System.out.println("Id(211): " + uniHandler.getId(211));
    } catch (Exception e)
    {
      e.printStackTrace();
    }

    System.out.println("\n\nIf only 42 one time then success.");
  }
}
