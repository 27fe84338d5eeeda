// Stand-in for the Titanium SDK: the Kroll annotations that the modules use.
package org.appcelerator.kroll.annotations;

public @interface Kroll {
  @interface module {
    String name() default "";
    String id() default "";
  }

  @interface method {}

  @interface argument {
    boolean optional() default false;
  }

  @interface constant {}

  @interface setProperty {}
}
