/*
 * Plain holder for one connection job: a type code for error, GET or POST, a URL, body bytes, a
 * sender value and an error value.
 */
package com.test;

public class Task {

	static public final int TASK_TYPE_CONNECT_ERROR = 0;
	static public final int TASK_TYPE_CONNECT_GET = 1;
	static public final int TASK_TYPE_CONNECT_POST = 2;

	public int taskType;
	public String url;
	public byte[] data;
	public int sender;
	public int error;

	/**
	 * A default task starts as the error type with error 0.
	 */
	public Task() {
		error = 0;
		taskType = TASK_TYPE_CONNECT_ERROR;
	}

	public Task(int taskType, String url, byte[] data, int sender, int error) {
		this.taskType = taskType;
		this.url = url;
		this.data = data;
		this.sender = sender;
		this.error = error;
	}
}
