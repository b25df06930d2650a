package com.privavik.eclipse.core.util;

import com.privavik.eclipse.core.JavaVMUtility;

import java.text.MessageFormat;

/**
 * Stand-in for the framework's string and path helpers (the framework cannot be had).
 */
public class Util {

	public static String flipPathSeparatorsForward(String path) {
		return path.replace('\\', '/');
	}

	public static String getJavaVMLocation(String vmName) {
		return JavaVMUtility.getVMInstallLocation(vmName).getAbsolutePath();
	}

	public static String format(String pattern, String argument) {
		return MessageFormat.format(pattern, new Object[] { argument });
	}
}
