package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' buffer of Google+ people (see People): their display names.
 */
public final class PersonBuffer {
	private final List<String> people;

	public PersonBuffer(List<String> people) {
		this.people = new ArrayList<String>(people);
	}

	public int getCount() {
		return people.size();
	}
}
