/*
 * Wraps a received JMS message and reads its body as an object or as text. It returns null for a
 * null message, or logs the error and returns null when reading fails.
 */
package com.cyrirex.mq;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MqMessage{
	private static final Log log = LogFactory.getLog(MqMessage.class);
	private Message message;
	
	public MqMessage(Message message){
		this.message = message;
	}
	
	public Object getObject(){
		if(message == null){
			return null;
		}
		
		// The cast expects an ObjectMessage, and a text message here throws ClassCastException,
		// which is not caught. Producers send String payloads as text and other payloads as
		// objects.
		ObjectMessage objectMessage = (ObjectMessage) message;
		
		try {
			return  objectMessage.getObject();
		} catch (JMSException e) {
			log.error("",e);
		}
		return null;
	}
	
	public String getText(){
		if(message == null){
			return null;
		}
		
		TextMessage textMessage = (TextMessage) message;
		
		try {
			return  textMessage.getText();
		} catch (JMSException e) {
			log.error("",e);
		}
		return null;
	}
}
