// Stands in for com.whodm.devkit.httplibrary.annotations.Fail (devkit http library): marks the task owner's method that gets the failure of any request without a listener and without a @Fail2 method of its own.
package com.whodm.devkit.httplibrary.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Fail {
}
