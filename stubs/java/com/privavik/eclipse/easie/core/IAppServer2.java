package com.privavik.eclipse.easie.core;

/**
 * Stand-in for the EASIE framework's second server type (the framework cannot be had); nothing
 * here calls a member through it.
 */
public interface IAppServer2 extends IAppServer {
}
