package com.privavik.eclipse.easie.core;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the EASIE framework's directory editor (the framework cannot be had): a
 * DirectoryFieldEditor that refuses an empty or missing directory.
 */
public class ValidatingDirectoryFieldEditor extends DirectoryFieldEditor {

	public ValidatingDirectoryFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
		// DirectoryFieldEditor already refuses a missing directory
		setEmptyStringAllowed(false);
	}
}
