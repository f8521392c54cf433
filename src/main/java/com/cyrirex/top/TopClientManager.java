/*
 * Holds one list of Taobao clients and returns either a time-picked client or the first with a
 * matching app key, or null if none matches.
 */
package com.cyrirex.top;

import java.util.List;

public class TopClientManager {
	private List<NickBindedClient> clients;

	public List<NickBindedClient> getClients() {
		return clients;
	}

	public void setClients(List<NickBindedClient> clients) {
		this.clients = clients;
	}

	public NickBindedClient getOneTaobaoClient() {
		// The index is the absolute hash of the millisecond timestamp string modulo the size. An
		// empty list throws ArithmeticException.
		return clients.get(Math.abs(String.valueOf(System.currentTimeMillis()).hashCode()) % clients.size());
	}

	public NickBindedClient getTaobaoClientByAppKey(String appkey) {
		for(NickBindedClient c : clients){
			if(c.getAppKey().equals(appkey)){
				return c;
			}
		}
		return null;
	}

}
