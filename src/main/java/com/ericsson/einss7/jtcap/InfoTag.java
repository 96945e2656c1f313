/*
 * Tree of tagged records: each tag has an optional byte payload, an id, a bit mask, a return code
 * and optional child tags. getLength sums a fixed header over the whole subtree.
 */
package com.ericsson.einss7.jtcap;

import java.util.Iterator;
import java.util.LinkedList;

public class InfoTag {

	public static final int INFO_TAG_HEADER = 6;
	public static final int EINSS7_T_UPDATE_CONF_HIGHBYTE_ACTION = 1;
	public static final int EINSS7_MAX_CONTAINER = 1;

	public InfoTag() {
	}

	public InfoTag(byte[] dt) {
		data = dt;
	}

	public void      setData(byte[] data) {
		this.data = data;
	}

	public byte[]         getData() {
		return data;
	}

	public void      setTagID(int id) {
		tagID = id;
	}

	public int       getTagID() {
		return tagID;
	}

	public void            setBitMask(byte bitMapMandatory) {
		bitMask = bitMapMandatory;

	}

	public byte            getBitMask() {
		return bitMask;
	}

	public void      setReturnCode(int code) {
		returnCode = code;
	}

	public int       getReturnCode() {
		return returnCode;
	}
	/**
	 * The child list is created on first add, so getSubTags returns null until a child has been
	 * added.
	 */
	public void addSubTag(InfoTag newTag){
		if (itsSubTags==null){
			itsSubTags = new LinkedList<InfoTag>();
		}
		itsSubTags.add(newTag);
	}
	public LinkedList getSubTags(){
		return itsSubTags;
	}
        /**
         * Adds INFO_TAG_HEADER for this tag, the data bytes if any, and each child's getLength
         * recursively; e.g. 4 data bytes and one child holding 2 bytes give 6+4+(6+2)=18.
         */
        public int getLength(){
          int sum=INFO_TAG_HEADER;
          if(data != null){
            sum+=data.length;
          }
          if (itsSubTags!=null){
              for (Iterator it=itsSubTags.iterator();it.hasNext();){
                  InfoTag tag=(InfoTag) it.next();
                  sum+=tag.getLength();
              }
          }      
          return sum;
        }
	byte[] data = null;
	protected int tagID;
	protected byte bitMask = 0;
	protected int returnCode;
	LinkedList itsSubTags = null;
}
