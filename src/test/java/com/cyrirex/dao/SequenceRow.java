/*
 * Holds one sys_sequence row: its table id, next value and step. hashKey and compareKey both
 * return the table id, so two rows for the same table with different values give equal keys.
 */
package com.cyrirex.dao;

/** A caller's entity: one row of sys_sequence. */
public class SequenceRow implements CacheableDomain {

	private String tableId;
	private long nextValue;
	private int step;

	public SequenceRow() {
	}

	public SequenceRow(String tableId, long nextValue, int step) {
		this.tableId = tableId;
		this.nextValue = nextValue;
		this.step = step;
	}

	public String hashKey() {
		return tableId;
	}

	public String compareKey() {
		return tableId;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public long getNextValue() {
		return nextValue;
	}

	public void setNextValue(long nextValue) {
		this.nextValue = nextValue;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
}
