/*
 * Annotation kept at runtime for fields, carrying a min and a max length and the message to
 * report.
 */
package com.pelmebex.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段长度约束
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Length {

	String message();

	int min();

	int max();
}
