package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.VendorDialogueIndEvent;

import java.util.LinkedList;

/**
 * Confirmation of an update request. It carries the mapping key, the result, a partial delivery
 * value and info tags.
 */
public class TcUpdateConfEvent extends VendorDialogueIndEvent {

	/**
	 * Information of the mapping key code.
	 */

	private int mappingKey;

	/**
	 * The PRIMITIVE_TC_UPDATE_CONF.
	 */
	public static final int PRIMITIVE_TC_UPDATE_CONF = 301;

	private int m_result;

	private int partialDelivery; /* Information for partial delivery */

	private LinkedList tags;

	/**
	 * Constructor for a TcUpdateConfEvent.
	 *
	 * @param source
	 *            Source object from which the Event is generated.
	 */
	public TcUpdateConfEvent(Object source) {
		super(source);
	}

	@Override
	public int getPrimitiveType() {
		return PRIMITIVE_TC_UPDATE_CONF;
	}

	public int getResult() {

		return m_result;

	}

	public void setResult(int result) {
		m_result = result;
	}

	/**
	 * sets the mapping key
	 *
	 * @param mapKey
	 *            is the mapping key
	 */
	public void setMappingKey(int mapKey) {
		mappingKey = mapKey;
	}

	/**
	 * gets the mapping key
	 *
	 * @return Information of the mapping key.
	 */
	public int getMappingKey() {
		return mappingKey;

	}

	/**
	 * The list is created on the first add, and getTags returns null before that.
	 */
	public void addTag(InfoTag tag) {
		if (tags == null)
			tags = new LinkedList<InfoTag>();
		tags.add(tag);
	}

	public LinkedList getTags() {
		return tags;
	}

	/**
	 * Replaces the list outright. Later addTag calls append to the list passed in, and null resets
	 * to lazy creation.
	 */
	public void setTags(LinkedList tags) {
		this.tags = tags;
	}

	public int getPartialDelivery() {

		return partialDelivery;

	}

	public void setPartialDelivery(int partialDelivery) {
		this.partialDelivery = partialDelivery;
	}

}
