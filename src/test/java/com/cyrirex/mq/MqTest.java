/*
 * Tests the MQ layer against an in-memory, non-persistent ActiveMQ broker that is started once per
 * class on a free port. The mqOn context is built from settings that switch MQ on and point at
 * that broker. Each test registers consumers that put what they receive into one blocking queue,
 * sends through the context's producer, and takes from the queue with a bounded wait. The subject
 * carries nanoTime, so queues and topics from other tests never deliver here.
 */
package com.cyrirex.mq;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;

import com.cyrirex.Contexts;
import com.cyrirex.cache.LocalCacheContainer;
import com.cyrirex.cache.LocalCacheContainer.InternalCacheInitializer;
import com.cyrirex.cache.RefreshLocalCacheManager;

/** Runs against ActiveMQ's own broker on a free local port, with MQ switched on by setting. */
public class MqTest {

	/**
	 * Set once in startBroker and shared by all tests: the broker URL, the MQ-on context and the
	 * TCP connector whose open connections the pool test counts.
	 */
	private static String url;
	private static ApplicationContext mqOn;
	private static TransportConnector connector;

	/**
	 * Receives messages on the listener threads and hands them to the test thread.
	 */
	private final BlockingQueue<MqMessage> received = new LinkedBlockingQueue<MqMessage>();
	private final MqConsumer consumer = new MqConsumer() {
		public void onMessage(MqMessage message) {
			received.add(message);
		}
	};
	private final String subject = "subject" + System.nanoTime();

	@BeforeClass
	public static void startBroker() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the OS choose a free port; the real address is read back after start.
		connector = broker.addConnector("tcp://localhost:0");
		broker.start();
		url = broker.getTransportConnectors().get(0).getPublishableConnectString();
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("mq.openFlag", "true");
		settings.put("mq.url", url);
		mqOn = Contexts.with(settings);
	}

	private MqMessage next() throws InterruptedException {
		// Returns null after 5 s, so a message that never arrives fails the test instead of
		// hanging it.
		return received.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void queueCarriesTextAndObjects() throws Exception {
		mqOn.getBean(MqConsumerFactory.class).getQueueConsumer(subject, consumer);
		MqProducer producer = mqOn.getBean(MqProducerFactory.class).getProducer();
		producer.produceQueue(subject, "hello");
		assertEquals("hello", next().getText());
		// The persistent send carries a serializable object, which the consumer reads back with
		// getObject.
		producer.produceQueuePersistent(subject, new ArrayList<Integer>(Arrays.asList(1, 2)));
		assertEquals(Arrays.asList(1, 2), next().getObject());
	}

	@Test
	public void queueMessageWhoseConsumerThrowsIsDeliveredAgain() throws Exception {
		final AtomicInteger tries = new AtomicInteger();
		mqOn.getBean(MqConsumerFactory.class).getQueueConsumer(subject, new MqConsumer() {
			public void onMessage(MqMessage message) {
				// Only the first delivery throws. The message reaching the queue proves it was
				// delivered a second time.
				if (tries.incrementAndGet() == 1) {
					throw new IllegalStateException("first try fails");
				}
				received.add(message);
			}
		});
		mqOn.getBean(MqProducerFactory.class).getProducer().produceQueue(subject, "again");
		assertEquals("again", next().getText());
	}

	@Test
	public void topicReachesItsSubscriber() throws Exception {
		mqOn.getBean(MqConsumerFactory.class).getTopicConsumer(subject, consumer);
		MqProducer producer = mqOn.getBean(MqProducerFactory.class).getProducer();
		producer.produceTopic(subject, "news");
		assertEquals("news", next().getText());
		producer.produceTopicPersistent(subject, 42L);
		assertEquals(42L, next().getObject());
	}

	@Test
	public void durableSubscriberGetsWhatWasSentWhileAway() throws Exception {
		// A plain JMS connection registers a durable subscription under this client id and then
		// closes, so the subscriber is offline when the message is sent.
		String clientId = "client" + System.nanoTime();
		Connection connection = new ActiveMQConnectionFactory(url).createConnection();
		connection.setClientID(clientId);
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createDurableSubscriber(session.createTopic(subject), clientId).close();
		connection.close();

		mqOn.getBean(MqProducerFactory.class).getProducer().produceTopicPersistent(subject, "while away");
		// Reattaching with the same client id must deliver what the broker kept while the
		// subscriber was away.
		mqOn.getBean(MqConsumerFactory.class).getTopicDurableConsumer(subject, clientId, consumer);
		assertEquals("while away", next().getText());
	}

	@Test
	public void mqOffSendsAndReceivesNothing() throws Exception {
		// The shipped context has MQ off. The test checks both directions: its producer sends
		// nothing to a live consumer, and its consumer hears nothing from a live producer. The 1 s
		// poll therefore expects null.
		ApplicationContext mqOff = Contexts.shipped();
		mqOn.getBean(MqConsumerFactory.class).getQueueConsumer(subject, consumer);
		mqOff.getBean(MqProducerFactory.class).getProducer().produceQueue(subject, "dropped");
		mqOff.getBean(MqConsumerFactory.class).getQueueConsumer(subject + "off", consumer);
		mqOn.getBean(MqProducerFactory.class).getProducer().produceQueue(subject + "off", "unheard");
		assertNull(received.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void refreshMessageMarksOneKeyOrTheWholeContainerStale() throws Exception {
		// Each load returns the next count, so the value shows how many loads have happened: a
		// loads as 1 and b as 2.
		final AtomicInteger loads = new AtomicInteger();
		InternalCacheInitializer<Integer> initializer = new InternalCacheInitializer<Integer>() {
			public Integer getInternalCacheValue() {
				return loads.incrementAndGet();
			}
		};
		LocalCacheContainer<Integer> container = new LocalCacheContainer<Integer>(subject);
		container.getFromCache("a", 10, initializer);
		container.getFromCache("b", 10, initializer);
		RefreshLocalCacheManager manager = mqOn.getBean(RefreshLocalCacheManager.class);

		// Refreshing key a reloads only a (3), while b still answers its cached 2.
		assertTrue(manager.sendRefreshLocalCacheMqMessage(subject, "a"));
		assertEquals(3, reloaded(container, "a", 1, initializer));
		assertEquals(2, (int) container.getFromCache("b", 10, initializer));

		// A blank key marks the whole container, so b reloads as 4 and a as 5.
		assertTrue(manager.sendRefreshLocalCacheMqMessage(subject, " "));
		assertEquals(4, reloaded(container, "b", 2, initializer));
		assertEquals(5, (int) container.getFromCache("a", 10, initializer));

		// A blank container name is refused: the send returns false.
		assertFalse(manager.sendRefreshLocalCacheMqMessage(" ", "a"));
	}

	@Test
	public void refreshMessageHandsItsConnectionBackToThePool() throws Exception {
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("mq.openFlag", "true");
		settings.put("mq.url", url);
		// Idle connections expire after 100 ms and are checked every 100 ms, so a connection
		// handed back to the pool closes quickly.
		settings.put("idleTimeout", "100");
		settings.put("timeBetweenExpirationCheckMillis", "100");
		ApplicationContext quickIdle = Contexts.with(settings);
		// Counts the broker's connections before the send; afterwards the count must fall back to
		// this number within 5 s.
		int open = connector.getConnections().size();
		assertTrue(quickIdle.getBean(RefreshLocalCacheManager.class).sendRefreshLocalCacheMqMessage(subject, "a"));
		for (int i = 0; i < 50 && connector.getConnections().size() > open; i++) {
			Thread.sleep(100);
		}
		assertEquals(open, connector.getConnections().size());
	}

	/**
	 * Reads the key up to 50 times, 100 ms apart, and returns the first value that differs from
	 * cached. If no reload shows up within 5 s it returns cached itself, so the caller's assertion
	 * fails showing the old value.
	 */
	private int reloaded(LocalCacheContainer<Integer> container, String key, int cached,
			InternalCacheInitializer<Integer> initializer) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			int value = container.getFromCache(key, 10, initializer);
			if (value != cached) {
				return value;
			}
			Thread.sleep(100);
		}
		return cached;
	}
}
