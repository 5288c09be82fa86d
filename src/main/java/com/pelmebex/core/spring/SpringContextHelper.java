/*
 * Spring hands the context to setApplicationContext when this class is a bean; the static field
 * then serves getBean lookups from any code.
 */
package com.pelmebex.core.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有运行中的 Spring 上下文，供非托管对象按名称取得 bean
 */
public class SpringContextHelper implements ApplicationContextAware {

	/**
	 * A later context overwrites an earlier one.
	 */
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	/**
	 * 上下文尚未启动时返回 null
	 */
	public static Object getBean(String name) {
		return context == null ? null : context.getBean(name);
	}
}
