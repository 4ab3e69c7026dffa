/*
 * Runtime-retained type annotation whose value ServiceFactory.create reads; Retrofit requires that
 * value to end with "/".
 */
package com.solvevio.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base URL of a service interface that does not talk to the API host.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BaseUrl {
    String value();
}
