package org.eclipse.jdt.launching;

import java.util.EventObject;

/**
 * Stand-in for the IDE's event of a changed JRE; nothing here sends one.
 */
public class PropertyChangeEvent extends EventObject {

	public PropertyChangeEvent(Object source) {
		super(source);
	}
}
