/*
 * Holds the configured JD clients and returns one either by app key or picked from the current
 * time.
 */
package com.cyrirex.top;

import java.util.List;

public class JDClientManager {
	private List<Tf8JDClient> jdClients;

	public List<Tf8JDClient> getJdClients() {
		return jdClients;
	}

	public void setJdClients(List<Tf8JDClient> jdClients) {
		this.jdClients = jdClients;
	}

	public Tf8JDClient getOneJDClient() {
		// The index is the absolute hash of the millisecond timestamp string modulo the list size.
		// An empty list throws ArithmeticException.
		return jdClients.get(Math.abs(String.valueOf(System.currentTimeMillis()).hashCode()) % jdClients.size());
	}
	
	public Tf8JDClient getJDClientByAppKey(String appkey) {
		for(Tf8JDClient c : jdClients){
			if(c.getAppKey().equals(appkey)){
				return c;
			}
		}
		return null;
	}
	
}
