/*
 * Keeps five separately injected lists of Taobao clients. It returns a client from a chosen list
 * either by a time-based pick or by app key.
 */
package com.cyrirex.top;

import java.util.List;

public class MTopClientManager {
	private List<NickBindedClient> topClients;
	private List<NickBindedClient> tbkClients;
	private List<NickBindedClient> bcTbkClients; // 独立的bctkclients
	
	private List<NickBindedClient> jstClients; // 独立的聚色投绑定的client
	private List<NickBindedClient> taeClients;

	public List<NickBindedClient> getTopClients() {
		return topClients;
	}

	public void setTopClients(List<NickBindedClient> topClients) {
		this.topClients = topClients;
	}

	public List<NickBindedClient> getTbkClients() {
		return tbkClients;
	}

	public void setTbkClients(List<NickBindedClient> tbkClients) {
		this.tbkClients = tbkClients;
	}

	public List<NickBindedClient> getBcTbkClients() {
		return bcTbkClients;
	}

	public void setBcTbkClients(List<NickBindedClient> bcTbkClients) {
		this.bcTbkClients = bcTbkClients;
	}

	public List<NickBindedClient> getJstClients() {
		return jstClients;
	}

	public void setJstClients(List<NickBindedClient> jstClients) {
		this.jstClients = jstClients;
	}

	public List<NickBindedClient> getTaeClients() {
		return taeClients;
	}

	public void setTaeClients(List<NickBindedClient> taeClients) {
		this.taeClients = taeClients;
	}

	public NickBindedClient getOneTopClient() {
		// The index is the absolute hash of the current millisecond time, as a decimal string,
		// modulo the size, so calls in the same millisecond get the same client. An empty list
		// throws ArithmeticException and a null list throws NullPointerException.
		return topClients.get(Math.abs(String.valueOf(System.currentTimeMillis()).hashCode()) % topClients.size());
	}

	public NickBindedClient getOneTaokeClient() {
		return tbkClients.get(Math.abs(String.valueOf(System.currentTimeMillis()).hashCode()) % tbkClients.size());
	}

	public NickBindedClient getOneBcTaokeClient() {
		return bcTbkClients.get(Math.abs(String.valueOf(System.currentTimeMillis()).hashCode()) % bcTbkClients.size());
	}

	public NickBindedClient getOneJstClient() {
		return jstClients.get(Math.abs(String.valueOf(System.currentTimeMillis()).hashCode()) % jstClients.size());
	}
	
	public NickBindedClient getOneTaeClient() {
		return taeClients.get(Math.abs(String.valueOf(System.currentTimeMillis()).hashCode()) % taeClients.size());
	}
	
	/**
	 * Searches topClients, then tbkClients, then bcTbkClients, and the first match wins, so a key
	 * found in several lists resolves to the earliest. jstClients and taeClients are not searched.
	 * All three searched lists must be non-null.
	 */
	public NickBindedClient getTaobaoClientByAppKey(String appkey) {
		for(NickBindedClient c : topClients){
			if(c.getAppKey().equals(appkey)){
				return c;
			}
		}
		
		for(NickBindedClient c : tbkClients){
			if(c.getAppKey().equals(appkey)){
				return c;
			}
		}
		
		for(NickBindedClient c : bcTbkClients){
			if(c.getAppKey().equals(appkey)){
				return c;
			}
		}
		return null;
	}

	

}
