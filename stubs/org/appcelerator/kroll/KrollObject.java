// Stand-in for the Titanium SDK: the JavaScript side of a module.
package org.appcelerator.kroll;

public class KrollObject {}
