/*
 * Stand-in for the suite's notification library (com.ixsano.notification), written from its callers:
 * an open connection to the notification broker (ActiveMQ, through JMS).
 */
package com.ixsano.notification;

/** An open connection to the notification broker. */
public class Connection {

	private final javax.jms.Connection jmsConnection;

	/** @param jmsConnection the opened JMS connection to the broker */
	public Connection(javax.jms.Connection jmsConnection) {
		this.jmsConnection = jmsConnection;
	}

	public javax.jms.Connection getJmsConnection() {
		return jmsConnection;
	}
}
