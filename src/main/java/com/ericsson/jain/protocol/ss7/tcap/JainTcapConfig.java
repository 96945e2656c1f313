package com.ericsson.jain.protocol.ss7.tcap;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Provides a dynamic configuration functionality.
 * Uses System variables.
 * This implementation is needed to support the -D flag, so one can supply
 * configurable entities at run time.
 * Use as follows:
 * -# m_tcapUtil = JainTcapConfig.getInstance();
 * -# setConfigString(System.getProperty("sun.java.command"));
 */
public class JainTcapConfig {
    /**
     * Each mask is one bit, and masks are combined with OR. For example, 1 | 4 = 5 turns on
     * connect-at-attach and dialogue error events.
     */
    public static final int BEHAVIOUR_MASK_CONNECT_TCAP_AT_ATTACH = 1;
    public static final int BEHAVIOUR_MASK_BROKEN_CONN_ERR_EVENT = 2;
    public static final int BEHAVIOUR_MASK_DIALOG_ERR_EVENT = 4;
    public static final int BEHAVIOUR_MASK_REPEAT_1ST_CONNECT = 8;
    public static final int BEHAVIOUR_MASK_STATE_IND_EVENT= 16;
    public static final int BEHAVIOUR_MASK_RECONNECT_AUTO= 32;
    public static final String EXPLAIN_BEHAVIOUR_MASK=
                            " (base 2), bit usage: reconnAuto(5), stateEvent(4), "+
                            "repeat1stConn(3), dialogErrEvent(2), brokenConnEvent(1), "+
                            "connTcapAtAttach(0)";



    /**
     * Retrieve from a singelton instance of this class, this is the way one
     * should use this class.
     * @return Instance of this class.
     */
    public static JainTcapConfig getInstance() {
    // The instance is created on the first call; later calls return the same one.
    if (m_instance==null) {
      m_instance= new JainTcapConfig();
    }
    return m_instance;
    }
    /**
    * Clear the configuration.
    */
    public void clearConfig(){
        m_prop.clear();
        m_propCache.clear();
    }

    /**
    * Set configuration properties.
     * @param sConfig String with properties to set.
     * @see setProperty
     * @throws VendorException if failure to read from String.
    */
    public void setConfigString(String sConfig)
    throws VendorException
    {
        // A null sConfig throws NullPointerException at trim.
        LinkedList llItems=splitConfig(sConfig.trim());
        Iterator itItems=llItems.iterator();
        while (itItems.hasNext()) {
            String theProperty=(String)itItems.next();
            // Blank items, such as whitespace between two flags, are skipped.
            if (theProperty==null||theProperty.trim().length()==0) {
                continue;
            }
            // Every non-blank item must contain '='.
            if (!contains(theProperty,"=")) {
                throw new ParameterException("Parse error, unexpected \"=\" character, "+
                getSyntaxString()+"Parsed String: "+sConfig);
            }

            int equalSignPlace=theProperty.indexOf("=");
            String name=equalSignPlace>0? theProperty.substring(0,equalSignPlace) :
            theProperty.substring(1);
            // Only one '=' is allowed per item, so "a=b=c" is rejected.
            if (contains(name,"=")) {
                throw new ParameterException("Parse error, unexpected \"=\" character, "+
                getSyntaxString()+"Error in property name: "+name+"\n"+"Parsed String: "+sConfig);
            }
            String value=equalSignPlace>0?
            theProperty.substring(equalSignPlace+1): "";
            if (contains(value,"=")) {
                throw new ParameterException("Parse error, unexpected \"=\" character, "+
                getSyntaxString()+"Error in property value: "+value+"\n"+"Parsed String: "+sConfig);
            }
            // Name and value are trimmed, so "-Dx = 1 " stores x as "1".
            this.setProperty(name.trim(),value.trim());
        }
    }

    /**
    * Checks if 'source' contains searchString.
     * @param source String to search in.
     * @param searchString  String to search for.
     * @return     true --> string found; false --> no match found
    */
    public boolean contains(String source,String searchString)
    {
    int ind=source.indexOf(searchString);
    if (ind>-1) {
      return true;
     } else {
       return false;
     }
    }

    private String getSyntaxString(){
    return "check that there is a -D flag before each property "+
           "and a space between previous value and next flag, "+
           "syntax: -Dproperty1=value1 -Dproperty2=value2 ..."+"\n";
    }

    private LinkedList splitConfig(String sConfig) {
        LinkedList llItems=new LinkedList();
        int iPos=0;
        // Example: "-Da=1 -Db=2" gives ["a=1 ", "b=2"]. With no "-D" the whole string is one item.
        // Any "-D" inside a value also splits it.
        int iStart=sConfig.indexOf("-D");
        if (iStart==-1) {
            llItems.add(sConfig);
            return llItems;
        }
        if (iStart!=0 && contains(sConfig.substring(0,iStart),"=")) {
            // Text before the first "-D" is kept as its own item if it holds a '='. Other text,
            // such as the main class name that begins a launch command line, is skipped.
            llItems.add(sConfig.substring(0,iStart));
        }
        int iPos2;
        // Skip the two-character "-D" marker.
        int iCurrPos=iStart+2;
        for (;
            iCurrPos<sConfig.length() && ((iPos2=sConfig.substring(iCurrPos).indexOf("-D"))!=-1);
            ) {
            llItems.add(sConfig.substring(iCurrPos,iCurrPos+iPos2));
            // iPos2 is relative to iCurrPos, so this moves past the next marker.
            iCurrPos+=iPos2+2;
        }
        llItems.add(sConfig.substring(iCurrPos));
        return llItems;
    }

    public void setProperty(String name,String value) {
        // A JVM system property with the same name overrides the given value.
        String val=System.getProperty(name,value);
       m_prop.put(name,val);
    }

    public String getProperty(String name,String defaultValue) {
        String def=(String)m_prop.get(name);
        // Lookup order: system property, then the stored value, then defaultValue.
        String val=System.getProperty(name,def!=null?def:defaultValue);
        // Records the effective value for getPropertyCache and toString. Null is stored as "null
        // value" because Hashtable rejects null values.
        m_propCache.put(name,val==null?"null value":val);
        return val;
    }

    public String getProperty(String name) {
        return getProperty(name,null);
    }

    /**
    * Retrieve the property True value.
     * @param name String. property to get true value on.
     * @return String The true value of the actual property.
    */
    public String getPropertyCache(String name){return (String)m_propCache.get(name);}

    /**
    * Overloaded method to provide some trouble shooting help.
     * @return String. A string representation of the content.
    */
    public String toString() {
        // Lists only names that were read through getProperty.
        Iterator iter=m_propCache.keySet().iterator();
        String sTemp="";
        while (iter.hasNext()) {
            String key=(String)iter.next();
            sTemp+="\n"+key+" = "+m_propCache.get(key);
        }
        return sTemp;
    }
    private JainTcapConfig() {
    }

    private static JainTcapConfig m_instance;
    private Map m_prop=new Hashtable();
    private Map m_propCache=new Hashtable();
}
