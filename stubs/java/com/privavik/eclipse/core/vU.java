package com.privavik.eclipse.core;

/**
 * Stand-in for the framework's licence check. No licence exists here, so it always refuses.
 */
public class vU {

	public static void B__111164asdlkfjw2asl_23(boolean arg0, boolean arg1) {
		throw new IllegalStateException("Licence check refused: no licence is installed"); //$NON-NLS-1$
	}
}
