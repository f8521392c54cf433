/*
 * The callback that runs for each received message, which arrives wrapped in an MqMessage.
 */
package com.cyrirex.mq;

public interface MqConsumer {
	public void onMessage(MqMessage message);
}
