/*
 * Dialogues-lost indication that only adds its own primitive type code to the inherited event.
 */
package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.DialoguesLostIndEvent;

public class TcDialoguesLostIndEvent extends DialoguesLostIndEvent {

	public TcDialoguesLostIndEvent( Object source ) {
		super( source );
	}

	public int getPrimitiveType() {
		return PRIMITIVE_TC_DIALOGUES_LOST_IND;
	}

	public static final int PRIMITIVE_TC_DIALOGUES_LOST_IND = 103;

}
