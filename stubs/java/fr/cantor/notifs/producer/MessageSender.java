/*
 * Stand-in for the suite's notification sender (fr.cantor.notifs.producer), written from its callers:
 * publishes notifications on the ActiveMQ broker named by the registry.
 */
package fr.cantor.notifs.producer;

import fr.cantor.tools.RegistryHelper;
import fr.cantor.tools.RegistryHelper.RegistryKeys;
import fr.cantor.tools.RegistryHelper.RegistryPaths;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.MapMessage;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Publishes notifications: a map message on the topic of the application, whose JMS type is the
 * notification's id. One connection to the broker, opened at the first message, serves every sender.
 */
public final class MessageSender {

	private static Connection connection;

	private MessageSender() {
	}

	/**
	 * Publishes a notification (not persistent).
	 * @param app the application, the name of the topic
	 * @param id the notification's id, the message's JMS type
	 * @param properties the notification's entries, each one sent as a String
	 */
	public static void sendMessage(String app, String id, Properties properties) throws Exception {
		Session session = getConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
		try {
			MessageProducer producer = session.createProducer(session.createTopic(app));
			producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
			MapMessage message = session.createMapMessage();
			message.setJMSType(id);
			for (String name : properties.stringPropertyNames()) {
				message.setString(name, properties.getProperty(name));
			}
			producer.send(message);
		} finally {
			session.close();
		}
	}

	/** @return the shared connection to the broker at the registry's host and port, opened at the first call */
	private static synchronized Connection getConnection() throws Exception {
		if (connection == null) {
			String host = RegistryHelper.getStringValue(RegistryPaths.ACTIVEMQ_PATH, RegistryKeys.SERVER_HOST_KEY);
			Integer port = RegistryHelper.getIntValue(RegistryPaths.ACTIVEMQ_PATH, RegistryKeys.SERVER_PORT_KEY);
			connection = new ActiveMQConnectionFactory("tcp://" + host + ":" + port).createConnection();
		}
		return connection;
	}
}
