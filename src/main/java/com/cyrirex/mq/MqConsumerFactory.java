/*
 * Registers asynchronous listeners on broker queues and topics and passes each received message to
 * the caller's MqConsumer. init must run first, because it builds the connection factory only when
 * the open flag is set. While that factory is null, every registration method returns without
 * doing anything. Each registration opens its own started connection and transacted session. Its
 * listener commits after the consumer returns and rolls back on any exception, so the broker can
 * redeliver the message.
 */
package com.cyrirex.mq;

import java.util.ArrayList;
import java.util.Arrays;

import javax.annotation.Resource;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MqConsumerFactory{
	private static final Log log = LogFactory.getLog(MqConsumerFactory.class);
	private ActiveMQConnectionFactory connectionFactory;
	
	@Resource
	private MqConfigure mqConfigure;
	public void setMqConfigure(MqConfigure mqConfigure){
		this.mqConfigure = mqConfigure;
	}
	/**
	 * 初始化activemq连接工厂
	 */
	public void init() {
		//未开启MQ功能时直接返回
		if(!mqConfigure.openFlag){
			log.error("activity MQ 未启用...");
			return;
		}
		
		// The failover: prefix makes the client reconnect through ActiveMQ's failover transport.
		// The producer factory uses the url without this prefix.
		connectionFactory = new ActiveMQConnectionFactory(mqConfigure.user, mqConfigure.password, "failover:" + mqConfigure.url);
		// 添加序列化支持
		connectionFactory.setTrustedPackages(new ArrayList<String>(Arrays.asList("com.cyrirex", "java.lang", "java.util")));
	}
	
	/**
	 * 获取队列消息，接收消息完成后，会处理事务
	 */
	public void getQueueConsumer(String subject, final MqConsumer mqConsumer) {
		try {
			final Session session = getSession(null);
			
			// The session is null only when init built no factory, as when the open flag is off.
			// In that case the listener is silently never registered.
			if (session == null) {
				return;
			}
			
			MessageConsumer consumer = getQueueMessageConsumer(session, subject);
			consumer.setMessageListener(new MessageListener() {
				@Override
				public void onMessage(Message message) {
					// Any exception, the consumer's own included, leads to rollback, as in the topic
					// listeners below.
					try {
						mqConsumer.onMessage(new MqMessage(message));
						
						// In a transacted session the commit is what acknowledges the message;
						// until then the message stays pending at the broker.
						session.commit();
					} catch (Exception e) {
						try {
							session.rollback();
						} catch (JMSException e1) {
							log.error("activemq 异常",e);
						}
						log.error("activemq 异常",e);
					}
				}
			});
		} catch (JMSException e) {
			log.error("activemq 异常",e);
		}
	}
	
	private MessageConsumer getQueueMessageConsumer(Session session, String subject) throws JMSException {
		Queue destination = session.createQueue(subject);
		return session.createConsumer(destination);
	}
	
	/**
	 * 非持久化的订阅消息
	 */
	public void getTopicConsumer(String subject, final MqConsumer mqConsumer) {
		try {
			final Session session = getSession(null);
			if (session == null) {
				return;
			}
			
			// With no clientID this is a plain subscriber, which receives only the messages
			// published while it is connected.
			MessageConsumer consumer = getTopicMessageConsumer(session, subject, null);
			consumer.setMessageListener(new MessageListener() {
				@Override
				public void onMessage(Message message) {
					try {
						mqConsumer.onMessage(new MqMessage(message));
						
						session.commit();
					} catch (Exception e) {
						try {
							session.rollback();
						} catch (JMSException e1) {}
						log.error("activemq 异常",e);
					}
				}
			});
		} catch (JMSException e) {
			log.error("activemq 异常",e);
		}
	}
	
	/**
	 * 持久化订阅者，总是处于在线状态，如果MQ服务器其中一台中断，则会切换到另外的服务器
	 */
	public void getTopicDurableConsumer(String subject, String clientID, final MqConsumer mqConsumer) {
		try {
			// The clientID is set on the connection and also names the durable subscription, so
			// using the same ID again resumes that subscription. If the broker refuses the ID,
			// getSession closes the connection and the error is logged below.
			final Session session = getSession(clientID);
			
			if (session == null) {
				return;
			}
			
			MessageConsumer consumer = getTopicMessageConsumer(session, subject, clientID);
			consumer.setMessageListener(new MessageListener() {
				@Override
				public void onMessage(Message message) {
					try {
						mqConsumer.onMessage(new MqMessage(message));
						
						session.commit();
					} catch (Exception e) {
						try {
							session.rollback();
						} catch (JMSException e1) {}

						log.error("activemq 异常",e);
					}
				}
			});
		} catch (JMSException e) {
			log.error("activemq 异常",e);
		}
	}
	
	private MessageConsumer getTopicMessageConsumer(Session session, String subject, String clientID) throws JMSException {
		Topic destination = session.createTopic(subject);
		
		if (StringUtils.isNotBlank(clientID)) {
			return session.createDurableSubscriber(destination, clientID);
		}
		
		return session.createConsumer(destination);
	}
	
	/**
	 * Opens a new connection on every call, so each registered listener keeps its own connection
	 * and session open for as long as it runs.
	 */
	private Session getSession(String clientID) throws JMSException {
		
		if(connectionFactory == null){
			return null;
		}
		
		Connection connection = connectionFactory.createConnection();
		try {
			if (StringUtils.isNotBlank(clientID)) {
				// JMS requires the client ID to be set before the connection is used, so it is set
				// ahead of start.
				connection.setClientID(clientID);
			}
			connection.start();

			// TRUE makes the session transacted, so the acknowledge mode is ignored and
			// acknowledgement happens through the listeners' commit and rollback.
			return connection.createSession(Boolean.TRUE, Session.AUTO_ACKNOWLEDGE);
		} catch (JMSException e) {
			// A connection that gives no session is closed, not left open.
			connection.close();
			throw e;
		}
	}
}
