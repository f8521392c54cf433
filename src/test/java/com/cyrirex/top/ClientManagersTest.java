/*
 * Builds each client manager by hand from the shipped topClient and vipClient (and the JD client)
 * and checks how it picks one client, finds a client by app key and returns null for an unknown
 * key.
 */
package com.cyrirex.top;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.context.ApplicationContext;

import com.cyrirex.Contexts;

public class ClientManagersTest {

	private final ApplicationContext context = Contexts.shipped();
	private final NickBindedClient top = context.getBean("topClient", NickBindedClient.class);
	private final NickBindedClient vip = context.getBean("vipClient", NickBindedClient.class);
	private final List<NickBindedClient> both = Arrays.asList(top, vip);

	@Test
	public void topClientManagerPicksOneAndFindsByAppKey() {
		TopClientManager manager = new TopClientManager();
		manager.setClients(both);
		assertTrue(both.contains(manager.getOneTaobaoClient()));
		assertSame(vip, manager.getTaobaoClientByAppKey("vip-app"));
		assertNull(manager.getTaobaoClientByAppKey("none"));
	}

	@Test
	public void taokeClientManagerSplitsVipFromOrdinary() {
		TaokeClientManager manager = new TaokeClientManager();
		// Before any clients are set, there is no VIP client.
		assertNull(manager.getVIPTaokeClient());
		manager.setClients(both);
		assertSame(vip, manager.getVIPTaokeClient());
		assertSame(top, manager.getOrdinaryTaokeClient());
		assertSame(top, manager.getTaokeClient("top-app"));
	}

	@Test
	public void mTopClientManagerSearchesTopThenTaokeLists() {
		MTopClientManager manager = new MTopClientManager();
		manager.setTopClients(Arrays.asList(top));
		// The taoke list is empty, so finding vip-app shows the lookup also reaches the bcTbk
		// list.
		manager.setTbkClients(Arrays.<NickBindedClient> asList());
		manager.setBcTbkClients(Arrays.asList(vip));
		manager.setTaeClients(both);
		// With only top in the TOP list, picking one must return it.
		assertSame(top, manager.getOneTopClient());
		assertTrue(both.contains(manager.getOneTaeClient()));
		assertSame(vip, manager.getTaobaoClientByAppKey("vip-app"));
		assertNull(manager.getTaobaoClientByAppKey("none"));
	}

	@Test
	public void jdClientManagerPicksOneAndFindsByAppKey() {
		JDClientManager manager = new JDClientManager();
		Tf8JDClient jd = context.getBean(Tf8JDClient.class);
		manager.setJdClients(Arrays.asList(jd));
		assertSame(jd, manager.getOneJDClient());
		assertSame(jd, manager.getJDClientByAppKey("jd-app"));
		assertNull(manager.getJDClientByAppKey("none"));
	}
}
