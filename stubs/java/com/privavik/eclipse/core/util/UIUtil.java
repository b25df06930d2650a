package com.privavik.eclipse.core.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the framework's UI helper (the framework cannot be had).
 */
public class UIUtil {

	public static Shell getActiveShell() {
		return Display.getDefault().getActiveShell();
	}
}
