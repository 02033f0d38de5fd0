/*
 * Publishes text messages to RabbitMQ queues. The constructor applies the rabbitmq.* settings
 * once. Each sendMessage call then opens its own connection, declares the queue and publishes.
 */
package com.h9.service;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeoutException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 向 RabbitMQ 队列发送消息
 */
@Service
public class RabitMqService {

	private final ConnectionFactory factory = new ConnectionFactory();

	public RabitMqService(@Value("${rabbitmq.host}") String host, @Value("${rabbitmq.port}") int port,
			@Value("${rabbitmq.username}") String username, @Value("${rabbitmq.password}") String password) {
		factory.setHost(host);
		factory.setPort(port);
		factory.setUsername(username);
		factory.setPassword(password);
	}

	public void sendMessage(String queue, String message) throws IOException, TimeoutException {
		// A new connection for each call, closed by try-with-resources; closing it also closes the
		// channel created on it.
		try (Connection connection = factory.newConnection()) {
			Channel channel = connection.createChannel();
			// The queue is durable, non-exclusive and not auto-deleted. Redeclaring it with the
			// same settings has no effect, but different settings make the broker refuse with an
			// IOException.
			channel.queueDeclare(queue, true, false, false, null);
			// The default exchange routes by key, so using the queue name delivers straight to
			// that queue. No message properties are sent.
			channel.basicPublish("", queue, null, message.getBytes(StandardCharsets.UTF_8));
		}
	}
}
