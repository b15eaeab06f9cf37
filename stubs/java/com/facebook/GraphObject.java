package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 graph object (see Request): one Graph node as JSON.
 */
public class GraphObject {
	private final JSONObject json;

	GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
