/*
 * Hands out ids per table id from sequence rows that are cached in memory and reloaded from the
 * database when a block is used up. next is synchronized, so the map and each Sequence are reached
 * by one thread at a time.
 */
package com.cyrirex.dao.impl;

import com.cyrirex.dao.BasicSequenceDAO;
import com.cyrirex.dao.GenericDAO;
import com.cyrirex.domain.Sequence;

import java.util.HashMap;
import java.util.Map;

public class BasicSequenceDAOImpl extends GenericDAO<Sequence> implements BasicSequenceDAO {

	private Map<String, Sequence> map = new HashMap<String, Sequence>();

	@Override
	public synchronized long next(String tableId) {
		Sequence seq = map.get(tableId);
		// A cached block counts as used up once current reaches start plus step; for example, with
		// start 100 and step 20 it is reloaded once current hits 120.
		if ((seq == null) || (seq.getCurrent() >= (seq.getStart() + seq.getStep()))) {
			seq = refresh(tableId);
		}
		if (seq != null) {
			return seq.next();
		}
		// 0 is returned when five tries in refresh all failed to load and claim a sequence row.
		return 0;
	}

	private Sequence refresh(String tableId) {
		for (int i = 0; i < 5; i++) {
			Sequence seq = generateSequence(tableId);
			if (seq != null) {
				map.put(tableId, seq);
				return seq;
			}
		}
		return null;
	}

	private Sequence generateSequence(String tableId) {
		Sequence sequence = querySequenceByTableId(tableId);
		// The queried sequence is accepted only when the update changes exactly one row; any other
		// count makes refresh try again.
		if ((sequence != null) && (1 == updateSequence(sequence))) {
			return sequence;
		} else {
			return null;
		}
	}

	private Sequence querySequenceByTableId(String tableId) {
		return this.selectOne("querySequence", tableId);
	}

	private int updateSequence(Sequence seq) {
		return this.update("updateSequenceByTableId", seq);
	}
}
