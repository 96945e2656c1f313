/*
 * Keeps a two-way lookup between TCAP and JAIN integer constants. The add method fills both maps
 * at once, and each getter reads one of them. When a value is unknown, the getter throws a
 * RuntimeException that lists the whole mapping.
 */
package ericsson.ein.ss7.tcap.eventshandling;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ConstantHandler{

  public ConstantHandler(){
  }

  /**
   * Binds a TCAP constant to a JAIN constant in both directions.
   */
  public void add(int tcapOne, int jainOne) {
    // A repeated key overwrites the earlier entry. After add(1, 10) and add(2, 10), getJainOne
    // returns 10 for both, but getTcapOne(10) returns 2.
    constantTcapIndexed.put(new Integer(tcapOne), new Integer(jainOne));
    constantJainIndexed.put(new Integer(jainOne), new Integer(tcapOne));
  }

  /**
   * Take corresponding value for one tcap Constant
   */
  public int getJainOne(int tcapOne) {
    Object id = constantTcapIndexed.get(new Integer(tcapOne));
    if(id == null){
      // reportError always throws, so the cast below never sees null.
      this.reportError("JAIN", "JTCAP", tcapOne, constantTcapIndexed);
    }   
    return ((Integer) id).intValue();
  }

  /**
   * Take corresponding value for one jain Constant
   */
  public int getTcapOne(int jainOne) {
    Object tcId = constantJainIndexed.get(new Integer(jainOne));
    if(tcId == null){
      this.reportError("JTCAP", "JAIN", jainOne, constantJainIndexed);
    }
    return ((Integer) tcId).intValue();
  }

  private void reportError(String expected, String provided, int id, Map mapping){
    StringBuffer sb = new StringBuffer();
    sb.append("Failed to find binded " + expected);
    sb.append(" constant for "+ provided +" constant");
    sb.append(" with ID "+ id + "\n");

    // With no entries, the message only names the empty direction, such as JAIN-to-JTCAP.
    if (!mapping.isEmpty()){
      sb.append("Available mapping:\n");
      Iterator entryIterator = mapping.entrySet().iterator();
      Map.Entry pair;

      int key, val;

      while(entryIterator.hasNext()){
        pair = (Map.Entry) entryIterator.next();
        key = ((Integer) pair.getKey()).intValue();
        val = ((Integer) pair.getValue()).intValue();
        sb.append(provided + " ID " + key);
        sb.append(" binded to ");
        sb.append(expected + " ID " + val + "\n");
      }
    }
    else{
      sb.append(provided + "-to-");
      sb.append(expected + " map is empty");
    }

    throw new RuntimeException(sb.toString());
  }


  /*
    TCAP constant to JAIN constant, and JAIN constant to TCAP constant
   */
  private Map constantTcapIndexed = new Hashtable();
  /**
   * Hashtable keeps each single put synchronized, but the two puts in add are not one atomic step.
   */
  private Map constantJainIndexed = new Hashtable();
}
