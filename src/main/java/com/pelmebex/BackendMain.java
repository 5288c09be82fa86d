/*
 * Loads the Spring context from applicationContext.xml and registers a JVM shutdown hook that
 * closes it when the process exits.
 */
package com.pelmebex;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 启动后端：加载 Spring 上下文，其消息监听容器持续消费邮件、短信与图片队列
 */
public class BackendMain {

	public static void main(String[] args) {
		new ClassPathXmlApplicationContext("applicationContext.xml").registerShutdownHook();
	}
}
