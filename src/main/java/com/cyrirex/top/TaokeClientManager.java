/*
 * Splits the injected Taobao clients into vip and ordinary lists when they are set. It then
 * returns a random client from either list, or the client matching an app key.
 */
package com.cyrirex.top;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TaokeClientManager {
	private List<NickBindedClient> clients;
	private List<NickBindedClient> vipClients = new ArrayList<NickBindedClient>();
	private List<NickBindedClient> ordinaryClients = new ArrayList<NickBindedClient>();

	public List<NickBindedClient> getVipClients() {
		return vipClients;
	}
	public List<NickBindedClient> getOrdinaryClients() {
		return ordinaryClients;
	}
	
	public List<NickBindedClient> getClients() {
		return clients;
	}
	
	/**
	 * vipClients and ordinaryClients are never cleared, so each call appends to what earlier calls
	 * added, while clients itself is replaced.
	 */
	public void setClients(List<NickBindedClient> clients) {
		this.clients = clients;
		if (this.clients != null) {
			for (NickBindedClient tc : this.clients) {
				if (tc.isVip()) {
					vipClients.add(tc);
				}else{
					ordinaryClients.add(tc);
				}
			}
		}
	}

	public NickBindedClient getVIPTaokeClient() {
		int size = vipClients.size();
		// Returns null for an empty list rather than calling nextInt(0), which would throw.
		if (size == 0) {
			return null;
		}
		int idx = new Random().nextInt(size);
		return vipClients.get(idx);
	}

	public NickBindedClient getOrdinaryTaokeClient() {
		int size = ordinaryClients.size();
		if (size == 0) {
			return null;
		}
		int idx = new Random().nextInt(size);
		return ordinaryClients.get(idx);
	}
	
	public NickBindedClient getTaokeClient(String appkey) {
		// Searches the full list of both vip and ordinary clients, so setClients must have been
		// called with a non-null list.
		for(NickBindedClient c : clients){
			if(c.getAppKey().equals(appkey)){
				return c;
			}
		}
		return null;
	}
}
