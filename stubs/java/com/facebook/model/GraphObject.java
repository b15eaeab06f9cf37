package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 graph object (see com.facebook.Request): one Graph node as JSON.
 */
public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
