// Stand-in for the KT olleh in-app purchase SDK's ResDIListExpand: the answer listing the
// player's digital items.
package com.kt.olleh.inapp.net;

import java.util.Vector;

public class ResDIListExpand extends Response {
	private Vector<ResDIListExpandRecord> record;

	public ResDIListExpand(Vector<ResDIListExpandRecord> record) {
		this.record = record;
	}

	public Vector<ResDIListExpandRecord> getRecord() {
		return record;
	}
}
