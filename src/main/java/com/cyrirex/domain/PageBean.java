package com.cyrirex.domain;

import java.io.Serializable;

/**
 * One page of a list: page currentPage (from 1) of pageSize rows covers the rows after startNum up
 * to and including endNum.
 */
public class PageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int currentPage;
	private int pageSize;

	public PageBean(int currentPage, int pageSize) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	public int getStartNum() {
		return (currentPage - 1) * pageSize;
	}

	public int getEndNum() {
		return currentPage * pageSize;
	}
}
