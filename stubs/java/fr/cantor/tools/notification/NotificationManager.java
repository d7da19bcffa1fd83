/*
 * Stand-in for the suite's notification library (fr.cantor.tools.notification), written from its
 * callers: receives the stage notifications from the ActiveMQ broker and hands them to the stage
 * listeners.
 */
package fr.cantor.tools.notification;

import com.ixsano.notification.Connection;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Subscribes to the stage topic of a broker connection and hands each stage notification (a map
 * message whose JMS type names a {@link StageListener.Id}) to the stage listeners, on the Swing event
 * thread. The program's manager is set once by {@link #setNotificationManager(Connection)}.
 */
public class NotificationManager implements MessageListener {

	/** The topic of the stage notifications. */
	public static final String STAGE_TOPIC = "XM_STAGE";

	private static final Log logger = LogFactory.getLog(NotificationManager.class);

	private static volatile NotificationManager notificationManager;

	/**
	 * Added to from any thread; iterating it goes over a copy of the list as it was, so that a listener
	 * may remove itself while it is called.
	 */
	private final List<StageListener> stageListeners = new CopyOnWriteArrayList<>();

	private NotificationManager() {
	}

	/** Opens and starts a connection to the broker at tcp://host:port. */
	public static Connection listenOnHostAndPort(String host, int port) throws Exception {
		javax.jms.Connection jmsConnection = new ActiveMQConnectionFactory("tcp://" + host + ":" + port).createConnection();
		jmsConnection.start();
		return new Connection(jmsConnection);
	}

	/** Makes the program's manager one that receives the stage notifications of the connection. */
	public static void setNotificationManager(Connection connection) throws JMSException {
		NotificationManager manager = new NotificationManager();
		Session session = connection.getJmsConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(session.createTopic(STAGE_TOPIC)).setMessageListener(manager);
		notificationManager = manager;
	}

	/** @return the program's manager, null until {@link #setNotificationManager(Connection)} */
	public static NotificationManager getNotificationManager() {
		return notificationManager;
	}

	public void addStageListener(StageListener listener) {
		stageListeners.add(listener);
	}

	public void removeStageListener(StageListener listener) {
		stageListeners.remove(listener);
	}

	/** Called by JMS on its own thread for each message of the stage topic. */
	@Override
	public void onMessage(Message message) {
		try {
			StageListener.Id id = stageId(message.getJMSType());
			if (id == null || !(message instanceof MapMessage)) {
				return;
			}
			MapMessage mapMessage = (MapMessage) message;
			Map<String, String> values = new LinkedHashMap<>();
			for (Enumeration<?> names = mapMessage.getMapNames(); names.hasMoreElements();) {
				String name = (String) names.nextElement();
				values.put(name, mapMessage.getString(name));
			}
			Map<String, String> readOnlyValues = Collections.unmodifiableMap(values);
			EventQueue.invokeLater(() -> dispatch(id, readOnlyValues));
		} catch (JMSException e) {
			logger.error("Cannot read a stage notification: ", e);
		}
	}

	/** @return the stage notification named by the JMS type, null for another message */
	private static StageListener.Id stageId(String jmsType) {
		for (StageListener.Id id : StageListener.Id.values()) {
			if (id.name().equals(jmsType)) {
				return id;
			}
		}
		return null;
	}

	/** Hands the notification to each listener; one listener's failure does not deprive the others. */
	private void dispatch(StageListener.Id id, Map<String, String> values) {
		for (StageListener listener : stageListeners) {
			try {
				listener.message(id, values);
			} catch (RuntimeException e) {
				logger.error("A stage listener failed on the notification " + id + ": ", e);
			}
		}
	}
}
