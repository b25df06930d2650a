package org.eclipse.debug.core;

/**
 * Stand-in for the IDE's launch: a named process started in a mode, with its source locator.
 */
public class Launch {

	private String name;
	private String mode;
	private Object sourceLocator;
	private Process process;

	public Launch(String name, String mode, Object sourceLocator, Process process) {
		this.name = name;
		this.mode = mode;
		this.sourceLocator = sourceLocator;
		this.process = process;
	}

	public String getName() {
		return name;
	}

	public String getLaunchMode() {
		return mode;
	}

	public Process getProcess() {
		return process;
	}
}
