package com.privavik.eclipse.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Stand-in for the framework's launch argument template (the framework cannot be had): a fixed
 * template joined to the value of a preference. Position 0 puts the template before the value,
 * position 1 after it. A quoted argument's value is a path-separator list that gives one
 * element per path, each wrapped in double quotes.
 */
public class ParameterizedArgument {

	private String template;
	private String prefKey;
	private int position;
	private boolean quoted;

	public ParameterizedArgument(String template, String prefKey, int position) {
		this(template, prefKey, position, false);
	}

	public ParameterizedArgument(String template, String prefKey, int position, boolean quoted) {
		this.template = template;
		this.prefKey = prefKey;
		this.position = position;
		this.quoted = quoted;
	}

	/**
	 * Adds this argument's elements to the list: the template alone when there is no preference,
	 * nothing when the preference is empty.
	 */
	private void addTo(List result, IPreferenceStore store) {
		if (prefKey == null) {
			result.add(template);
			return;
		}
		String value = store.getString(prefKey);
		String[] values = quoted ? value.split(File.pathSeparator) : new String[] { value };
		for (int i = 0; i < values.length; i++) {
			if (values[i].length() == 0)
				continue;
			String element = template == null ? values[i]
					: position == 0 ? template + values[i] : values[i] + template;
			result.add(quoted ? '"' + element + '"' : element);
		}
	}

	public String getParameterString(IPreferenceStore store) {
		List result = new ArrayList();
		addTo(result, store);
		return String.join(" ", result); //$NON-NLS-1$
	}

	/**
	 * Returns a fresh array on every call, so callers may change it.
	 */
	public static String[] convertToStringArray(ParameterizedArgument[] args, IPreferenceStore store) {
		List result = new ArrayList();
		for (int i = 0; i < args.length; i++)
			args[i].addTo(result, store);
		return (String[]) result.toArray(new String[result.size()]);
	}
}
