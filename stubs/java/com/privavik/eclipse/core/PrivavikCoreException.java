package com.privavik.eclipse.core;

/**
 * Stand-in for the framework's checked exception (the framework cannot be had).
 */
public class PrivavikCoreException extends Exception {

	public PrivavikCoreException(String message) {
		super(message);
	}

	public PrivavikCoreException(Throwable cause) {
		super(cause);
	}
}
