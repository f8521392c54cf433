/*
 * Builds a pooled connection factory for sending and hands out MqProducer objects, each bound to
 * one pooled connection. init must run before getProducer. If the open flag is off or setup
 * throws, the pool stays null, producers get a null connection, and their sends do nothing. Pool
 * size, sessions per connection, expiration-check interval and idle timeout all come from
 * MqConfigure.
 */
package com.cyrirex.mq;

import javax.annotation.Resource;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.pool.PooledConnection;
import org.apache.activemq.pool.PooledConnectionFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 创建消息生产对象
 *
 */
public class MqProducerFactory{
    private static final Log log = LogFactory.getLog(MqProducerFactory.class);
    private ActiveMQConnectionFactory factory;
    private PooledConnectionFactory poolFactory;
    
    @Resource
	private MqConfigure mqConfigure;
	public void setMqConfigure(MqConfigure mqConfigure){
		this.mqConfigure = mqConfigure;
	}

    /**
     * 初始化activemq连接工厂和池化连接池
     */
    public void init() {
        if(!mqConfigure.openFlag){
        	log.error("activity MQ 不启用 ....");
        	return;
        }
        
       
        try {
        	// Unlike the consumer factory, this uses the url exactly as configured, with no
        	// failover prefix.
        	factory = new ActiveMQConnectionFactory(mqConfigure.user, mqConfigure.password, mqConfigure.url);
    		
            poolFactory = new PooledConnectionFactory(factory);
            poolFactory.setMaxConnections(mqConfigure.maxConnections);
            poolFactory.setMaximumActiveSessionPerConnection(mqConfigure.maximumActiveSessionPerConnection);
            poolFactory.setTimeBetweenExpirationCheckMillis(mqConfigure.timeBetweenExpirationCheckMillis);
            poolFactory.setIdleTimeout(mqConfigure.idleTimeout);
        } catch (Exception e) {
           log.error("activemq 异常",e);
        } 
    }
    
    /**
     * Each call takes a pooled connection for a new MqProducer, which the caller closes to hand it
     * back. The connection is null when the pool is missing or creation fails.
     */
    public MqProducer getProducer(){
    	return new MqProducer(getConnection());
    }
    
    /**
     * 从池中获取连接，然后从连接中取session，关闭session其实是把session放回到连接池,而不是消除
     * 生产者不需要开启和关闭连接，不需要时，关闭为放入到连接池中
     */
    private PooledConnection getConnection(){
    	if(poolFactory == null){
    		return null;
    	}
    	
		try {
			// The pool can reuse an underlying connection. The PooledConnection wrapper returns it
			// to the pool on close instead of closing it.
			return (PooledConnection) poolFactory.createConnection();
		} catch (JMSException e) {
			log.error("activemq 异常",e);
		}
    	
    	return null;
    }
}
