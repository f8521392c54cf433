/*
 * Sends one message per call to a named queue or topic over a pooled connection supplied by
 * MqProducerFactory. Each send opens a fresh non-transacted session, creates a producer, sends,
 * and closes the session in finally. The public methods only choose the destination type and
 * whether delivery is persistent. A null or empty-string message, a blank subject or a missing
 * connection drops the call silently, and JMS errors are logged, not thrown.
 */
package com.cyrirex.mq;

import java.io.Serializable;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.pool.PooledConnection;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MqProducer{
	
	private static final Log log = LogFactory.getLog(MqProducer.class);
	
	private PooledConnection pooledConnection;

	public void produceQueue(String subject, Serializable msg) {
		produceQueue(subject, msg, false);
	}
	
	public void produceQueuePersistent(String subject, Serializable msg) {
		produceQueue(subject, msg, true);
	}
	
	public void produceTopic(String subject, Serializable msg) {
		produceTopic(subject, msg, false);
	}

	public void produceTopicPersistent(String subject, Serializable msg) {
		produceTopic(subject, msg, true);
	}
	
	private void produceQueue(String subject, Serializable msg, boolean persistent) {
		// "".equals(msg) only matches a String payload. For example, produceQueue("q", "") sends
		// nothing, while an empty list is still sent as an object.
		if (msg == null || "".equals(msg) || StringUtils.isBlank(subject) || pooledConnection == null) {
			return;
		}

		Session session = null;
		try {
			session = getSession();
			Destination destination = session.createQueue(subject);
			MessageProducer producer = session.createProducer(destination);
			// PERSISTENT asks the broker to store the message so it survives a broker restart,
			// while NON_PERSISTENT may be lost.
			producer.setDeliveryMode(persistent ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT);
			// A String goes as a TextMessage, read with MqMessage.getText. Any other Serializable
			// goes as an ObjectMessage, read with getObject.
			if (msg instanceof String) {
				TextMessage textMessage = session.createTextMessage(msg.toString());
				producer.send(textMessage);
			} else {
				ObjectMessage message = session.createObjectMessage(msg);
				producer.send(message);
			}
		} catch (JMSException e) {
			log.error("activemq 异常",e);
		} finally {
			// Runs even when the send fails, and closing the session also closes the producer made
			// from it.
			closeSession(session);
		}
	}
	
	private void produceTopic(String subject, Serializable msg, boolean persistent) {
		if (msg == null || "".equals(msg) || StringUtils.isBlank(subject) || pooledConnection == null) {
			return;
		}

		Session session = null;
		try {
			session = getSession();
			Destination destination = session.createTopic(subject);
			MessageProducer producer = session.createProducer(destination);

			producer.setDeliveryMode(persistent ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT);
			if (msg instanceof String) {
				TextMessage textMessage = session.createTextMessage(msg.toString());
				producer.send(textMessage);
			} else {
				ObjectMessage message = session.createObjectMessage(msg);
				producer.send(message);
			}
		} catch (JMSException e) {
			log.error("activemq 异常",e);
		} finally {
			closeSession(session);
		}
	}
	
	/**
	 * Package-private so producers come from MqProducerFactory. A null connection is accepted and
	 * turns every send into a no-op.
	 */
	MqProducer(PooledConnection pooledConnection){
		this.pooledConnection = pooledConnection;
	}
	
	private Session getSession() throws JMSException {
		if(pooledConnection == null){
			return null;
		}
		// false makes the session non-transacted, so each send is delivered without a commit.
		return pooledConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}
	
	/**
	 * Hands the pooled connection back to the pool; the producer is not used after this.
	 */
	public void close() {
		if (pooledConnection == null) {
			return;
		}
		try {
			pooledConnection.close();
		} catch (JMSException e) {
			log.error("activemq 异常",e);
		}
	}
	
	private void closeSession(Session session){
		if(session == null){
			return;
		}
		try {
			session.close();
		} catch (JMSException e) {
			log.error("activemq 异常",e);
		}
	}
	
}
