/*
 * Holds message-broker settings injected from configuration placeholders. Both factories read the
 * open flag, credentials and broker address directly, and only the producer factory reads the pool
 * sizing and timing values.
 */
package com.cyrirex.mq;

import org.springframework.beans.factory.annotation.Value;

public class MqConfigure {
	@Value("${mq.openFlag}")
	boolean openFlag;
	@Value("${mq.user}")
	String user;
	@Value("${mq.password}")
	String password;
	@Value("${mq.url}")
	String url;
	// 连接池最大连接数
	@Value("${maxConnections}")
	int maxConnections;
	/**
	 * 每个连接上的session数
	 */
	@Value("${maximumActiveSessionPerConnection}")
	int maximumActiveSessionPerConnection;
	/**
	 *  检查连接过期的时间间隔
	 */
	@Value("${timeBetweenExpirationCheckMillis}")
	int timeBetweenExpirationCheckMillis;
	
	/**
	 * 	闲置超时
	 */
	@Value("${idleTimeout}")
	int idleTimeout;
}
