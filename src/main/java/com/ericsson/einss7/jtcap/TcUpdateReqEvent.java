package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.VendorDialogueReqEvent;

import java.util.LinkedList;

/**
 * Update request carrying a mapping key, a reserved byte that defaults to 0, and a list of info
 * tags.
 */
public class TcUpdateReqEvent extends VendorDialogueReqEvent {
	private int mappingKey;

	/**
	 * The PRIMITIVE_TC_UPDATE_REQ.
	 */
	public static final int PRIMITIVE_TC_UPDATE_REQ = 300;

	/**
	 * Constructor for a TcUpdateReqEvent.
	 *
	 * @param source
	 *            Source object from which the Event is generated.
	 */
	public TcUpdateReqEvent(Object source) {
		super(source);
	}

	@Override
	public int getPrimitiveType() {
		return PRIMITIVE_TC_UPDATE_REQ;
	}

	/**
	 * sets the mapping key
	 * @param mapKey is the mapping key
	 */
	public void setMappingKey(int mapKey) {
		mappingKey = mapKey;
	}

	/**
	 * gets the mapping key
	 *
	 */
	public int getMappingKey(){
		return mappingKey;
	}

	/**
	 * The list is created on the first add. A list given to setTags is appended to in place, and
	 * getTags returns null before either call.
	 */
	public void addTag(InfoTag tag) {
		if (tags == null)
			tags = new LinkedList<InfoTag>();
		tags.add(tag);
	}

	public LinkedList getTags() {
		return tags;
	}

	public void setTags(LinkedList tags) {
		this.tags = tags;
	}

	public void setReservedByte(byte bReserved) {
		reservedByte = bReserved;
	}

	public byte getReservedByte() {
		return reservedByte;
	}

	private byte reservedByte = 0;
	private LinkedList tags;

}
