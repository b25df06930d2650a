package com.privavik.eclipse.wdt.jsp.debug;

/**
 * Stand-in for the framework's JSP source locator: launches hold it for the IDE's debugger,
 * which is not here, so it has no members.
 */
public class JSPSourceLocator {
}
