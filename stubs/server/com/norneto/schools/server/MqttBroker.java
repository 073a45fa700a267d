// The MQTT broker that live chat is delivered through: Moquette (io.moquette:moquette-broker), in this
// process, on 127.0.0.1, keeping its sessions in memory.
package com.norneto.schools.server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

public class MqttBroker {
    private final Server server = new Server();

    /** Listens on the port (0 takes a free one); returns the broker's address, tcp://127.0.0.1:port. */
    public String start(int port) throws IOException {
        if (port == 0) {
            // Moquette may tell its bound port only later, so a free one is picked here.
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        server.startServer(new MemoryConfig(config));
        return "tcp://127.0.0.1:" + port;
    }

    public void stop() {
        server.stopServer();
    }
}
