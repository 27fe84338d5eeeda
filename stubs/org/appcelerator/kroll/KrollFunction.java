// Stand-in for the Titanium SDK: a JavaScript function handed to a module.
package org.appcelerator.kroll;

import java.util.HashMap;

public interface KrollFunction {
  void callAsync(KrollObject krollObject, HashMap args);
}
