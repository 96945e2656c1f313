package ericsson.ein.ss7.tcap;

import java.lang.reflect.Field;

/** 
 * This class contains product information for this product.
 */


public class ProductInformation 
{

	/**
	 * R5D_4
	 */
    public static final String REVISION = "R5D_4";
	
	/**
	 * 25 May 2013
	 */
    public static final String DATE = "25 May 2013";
	
	/**
	 * JTCAP
	 */
    public static final String L_NAME= "JTCAP";
	
	/**
	 * Acme SS7 J-TCAP API
	 */
    public static final String NAME = "Acme SS7 J-TCAP API";
	
	/**
	 * CAA901849
	 */
    public static final String NUMBER = "CAA901849";
	
	/**
	 * Acme Corp 2002-2013
	 */
    public static final String COPYRIGHT= "Acme Corp 2002-2013";
	
	/**
	 * /vobs/cs7prod/stack_tn/tcap/caa901849_tcap_aiet_java_api
	 */
    public static final String PATH = "/vobs/cs7prod/stack_tn/tcap/caa901849_tcap_aiet_java_api";
	
	/**
	 * EIN_CAA901849_JTCAP_R5D_4
	 */
    public static final String LABEL = "EIN_CAA901849_JTCAP_R5D_4";
	
	/**
	 * Builds one "name=value" line per public field. getFields() sees only public members, and the
	 * reflection API does not fix the order of the lines.
	 */
	public String toString()
	{
		Field[] fields = this.getClass().getFields();
		
		StringBuffer buffer = new StringBuffer();
		try 
		{
		    for (int i = 0; i < fields.length; i++)
		    {
		    	// All listed fields are static, so get(this) reads the class value and the
		    	// instance argument has no effect.
		    	buffer.append(fields[i].getName() + "=" + fields[i].get(this) +"\n");
		    }
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException("BUG: " + e.toString());
		}
		return buffer.toString();
	}
	
	/**
	 * This method prints product information about this implementation
	 * of the Java TCAP Support package
	 */
    
	public static void main(String[] args)
	{
		// An instance is created only because toString() is an instance method; the values
		// themselves are static.
		ProductInformation information = new ProductInformation();
		System.out.println(information.toString());
	}
}
