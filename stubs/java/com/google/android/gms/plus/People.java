package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' Google+ people API (no Google+ here, nothing reaches a network): the
 * visible people are those in VISIBLE, given to a connected client; a client that is not connected
 * gets SIGN_IN_REQUIRED.
 */
public class People {
	/** Display names of the people in the signed-in account's circles; empty at first. */
	public static final List<String> VISIBLE = new ArrayList<String>();

	public static final class LoadPeopleResult {
		private final Status status;
		private final PersonBuffer personBuffer;

		LoadPeopleResult(Status status, PersonBuffer personBuffer) {
			this.status = status;
			this.personBuffer = personBuffer;
		}

		public Status getStatus() {
			return status;
		}

		public PersonBuffer getPersonBuffer() {
			return personBuffer;
		}
	}

	People() {
	}

	/**
	 * pageToken is ignored: every load gives all of VISIBLE as one page.
	 */
	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		if (!client.isConnected()) {
			return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(
					new Status(CommonStatusCodes.SIGN_IN_REQUIRED), new PersonBuffer(new ArrayList<String>())));
		}
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(
				new Status(CommonStatusCodes.SUCCESS), new PersonBuffer(VISIBLE)));
	}
}
