/*
 * Connects once to an MQTT broker, subscribes the signed-in user to a topic built from school
 * code, device kind, user type and id, and passes incoming JSON messages of messenger type to the
 * notification processor. The client is created lazily in getMqttClient and shared by every later
 * call. subscribe does nothing unless the school has the messenger enabled. mqttActive is set by
 * subscribe and by arriving messages and cleared when the connection drops.
 */
package com.norneto.schools.framework.utils;

import com.norneto.schools.R;
import com.norneto.schools.framework.modal.UserDetails;
import com.norneto.schools.messenger.notification.NotificationProcessor;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.parent.utils.GsonUtil;
import com.norneto.schools.schooluser.modal.UserType;

import java.util.Locale;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MQTTUtil {

	private static MqttClient mqttClient;
	private static boolean mqttActive;
	/** The broker that the mqtt_broker_url setting names (a string resource, as school_base_url is). */
	private static String MQTT_BROKER_URL = null;

	/**
	 * The class lock with a second null check makes concurrent first callers build one client; the
	 * field is set only after connect succeeds, so a failed connect leaves it null and the next
	 * call tries again.
	 */
	protected static MqttClient getMqttClient(String schoolCode) throws MqttException {
		if (mqttClient == null) {
			synchronized (MQTTUtil.class) {
				if (mqttClient == null) {
					MQTTConfig mqttConfig = (MQTTConfig) AppContext.getMQTTConfigCache().getActualData();
					if (mqttConfig == null) mqttConfig = new MQTTConfig(); // a first config when none is cached
					// The generated id is stored in the config cache so later clients reuse it,
					// which, with a non-clean session, lets the broker keep this client's
					// subscriptions and queued messages.
					if (StringUtil.hasNoText(mqttConfig.getClientId())) {
						mqttConfig.setClientId(UUID.randomUUID().toString());
						AppContext.setMQTTConfigCache(mqttConfig);
					}

					String clientId = mqttConfig.getClientId();
					MqttConnectOptions connectOptions = new MqttConnectOptions();
					connectOptions.setAutomaticReconnect(true);  // for auto reconnect, when connection lost
					connectOptions.setCleanSession(false); // so that messages are not lost

					// Memory persistence holds in-flight messages only while the process lives.
					MemoryPersistence persistence = new MemoryPersistence();

					// The broker address is read from resources once and kept for later clients.
					if (MQTT_BROKER_URL == null) MQTT_BROKER_URL = AppContext.getContext().getResources().getString(R.string.mqtt_broker_url);
					MqttClient client = new MqttClient(MQTT_BROKER_URL, clientId, persistence);
					client.setCallback(new AndroidMqttCallback());
					client.connect(connectOptions);
					mqttClient = client;
				}
			}
		}
		return mqttClient;
	}

	public static void subscribe(UserDetails userDetails) throws MqttException {
		if (AppContext.getSchool().isShowMessenger()) {
			String schoolCode = AppContext.getSchoolCode();
			String topicName = getTopicName(schoolCode, "ANDROID", userDetails.getUserType(), userDetails.getUserId());
			MqttClient mqttClient = getMqttClient(schoolCode);
			mqttClient.subscribe(topicName);
			// Set only after the subscribe call returns without throwing.
			mqttActive = true;
		}
	}

	/**
	 * Lower-cases the whole topic with the root locale so it doesn't vary with the device
	 * language; school ABC, device ANDROID, a user type named PARENT and id 42 give
	 * abc/android/parent/42.
	 */
	private static String getTopicName(String schoolCode, String deviceType, UserType userType, Long userId) {
		StringBuilder sb = new StringBuilder(schoolCode);
		sb.append("/").append(deviceType);
		sb.append("/").append(userType.name());
		sb.append("/").append(userId);
		return sb.toString().toLowerCase(Locale.ROOT);
	}

	/**
	 * Cached connection settings, holding just the client id.
	 */
	public static class MQTTConfig {
		private String clientId;

		public String getClientId() {
			return clientId;
		}

		public void setClientId(String clientId) {
			this.clientId = clientId;
		}
	}

	protected static class AndroidMqttCallback implements MqttCallback {

		@Override
		public void connectionLost(Throwable cause) {
			// Automatic reconnect is on, so the client reconnects by itself; mqttActive stays
			// false until a message arrives or subscribe runs again.
			mqttActive = false;
			Logger.error("Connection to MQTT broker lost - " + cause);
		}

		@Override
		public void messageArrived(String topic, MqttMessage message) throws Exception {
			mqttActive = true;

			// The payload bytes are decoded with the platform default charset.
			String messageStr = new String(message.getPayload());
			try {
				Logger.info("AndroidMqttCallback - message received:\t" + messageStr);
				// Payloads that are not valid JSON for a ParentNotification are caught and logged,
				// so the exception never reaches the Paho client, which would close the
				// connection; non-messenger types are ignored.
				ParentNotification parentNotification = GsonUtil.buildGson().fromJson(messageStr, ParentNotification.class);

				if (parentNotification != null) {
					if (parentNotification.getNotificationType().isMessenger()) {
						NotificationProcessor.processMessengerNotification(AppContext.getContext(), parentNotification);
					}
				}
			} catch (Exception ex) {
				Logger.error("Unable to process incoming message=" + messageStr + ", e=" + ex);
			}
		}

		/**
		 * Left empty; nothing here publishes.
		 */
		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
		}
	}

}
