// Stands in for com.whodm.devkit.httplibrary.annotations.Fail2 (devkit http library): marks the task owner's method that gets the failure of a request of the class named, when the request has no listener.
package com.whodm.devkit.httplibrary.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Fail2 {
    Class<?> value();
}
