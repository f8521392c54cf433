/*
 * Spreads local cache invalidation across processes over a message topic.
 * sendRefreshLocalCacheMqMessage publishes a container name, optionally followed by the separator
 * and a key. The consumer set up in init parses each message and asks LocalCacheContainerRegistry
 * to mark that key, or the whole named container, stale.
 */
package com.cyrirex.cache;

import com.cyrirex.mq.MqConsumer;
import com.cyrirex.mq.MqConsumerFactory;
import com.cyrirex.mq.MqMessage;
import com.cyrirex.mq.MqProducer;
import com.cyrirex.mq.MqProducerFactory;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RefreshLocalCacheManager {

	private static final Log log = LogFactory.getLog(RefreshLocalCacheManager.class);

	@Resource
	private MqConsumerFactory mqConsumerFactory;
	@Resource
	private MqProducerFactory mqProducerFactory;

	private static final String REFRESH_LOCAL_CACHE_TOPIC = "TFB_REFRESH_LOCAL_CACHE_TOPIC";
	/**
	 * Joins name and key in one message; it must not occur inside a name or key, or parsing splits
	 * at the wrong place.
	 */
	private static final String MESSAGE_CONNECT_STRING = "<!@#>";

	private void init() {
		log.error("刷新LocalCacheContainer监听 开启---------");
		// 监听mq消息
		mqConsumerFactory.getTopicConsumer(REFRESH_LOCAL_CACHE_TOPIC, new MqConsumer() {
			@Override
			public void onMessage(MqMessage mqMessage) {
				String message = mqMessage.getText();
				if (StringUtils.isBlank(message)) {
					log.error("mq异常:接受到消息,但消息为空");
					return;
				}
				MqRefreshCacheMessageResolver messageResolver = new MqRefreshCacheMessageResolver(message);
				if (messageResolver.checkResolver()) {// 校验
					if (StringUtils.isBlank(messageResolver.getKey())) {
						LocalCacheContainerRegistry.refreshAll(messageResolver.getName());// 刷新全部
						log.error(String.format("刷新name:%s 下的全部缓存", messageResolver.getName()));
					} else {
						LocalCacheContainerRegistry.refresh(messageResolver.getName(), messageResolver.getKey());// 刷新对应key
						log.error(String.format("刷新指定缓存-name:%s key:%s", messageResolver.getName(), messageResolver.getKey()));
					}
				} else {
					log.error("解析异常:name为空");
				}
			}
		});
	}

	public boolean sendRefreshLocalCacheMqMessage(String name, String key) {
		if (StringUtils.isBlank(name)) {
			log.error("name为空,刷新缓存失败");
			return false;
		}
		// 发送mq消息
		MqProducer producer = mqProducerFactory.getProducer();
		try {
			if (StringUtils.isBlank(key)) {
				// A blank key sends the name alone, which receivers treat as refresh-all.
				producer.produceTopic(REFRESH_LOCAL_CACHE_TOPIC, name);
			} else {
				producer.produceTopic(REFRESH_LOCAL_CACHE_TOPIC,name + MESSAGE_CONNECT_STRING + key);
			}
		} catch (Exception e) {
			log.error("发送刷新缓存mq消息失败:", e);
			// 刷新失败
			return false;
		} finally {
			// The producer is closed whether or not sending succeeded.
			producer.close();
		}
		return true;
	}

	// 解析器
	class MqRefreshCacheMessageResolver {

		private String name;

		private String key;

		public MqRefreshCacheMessageResolver(String mqMessage) {
			// The separator has no regex metacharacters, so split matches it literally. Trailing
			// empty parts are dropped, so a name followed by the separator and nothing else gives
			// no key. More than one separator also leaves key null, so the whole container is
			// refreshed.
			String[] messageArray = mqMessage.split(MESSAGE_CONNECT_STRING);
			if (messageArray != null) {
				this.name = messageArray[0];
				if (messageArray.length == 2) {
					this.key = messageArray[1];
				}
			}
		}

		public String getName() {
			return name;
		}

		public String getKey() {
			return key;
		}

		public boolean checkResolver() {
			// Only the name is required; a null or blank key selects refresh-all.
			return !StringUtils.isBlank(this.name);
		}
	}
}
