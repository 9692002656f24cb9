/*
 * Stand-in for the game's server behind Const.GCM_URL, which is not rebuilt here. GET
 * <path>?gameid=N answers the GCM sender id of game N as plain text: "sender" followed by N.
 * Start: java -cp target/classes gameserver.GameServer [port], 8080 by default.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class GameServer {
	private GameServer() {
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	/** Serves on 127.0.0.1 at the port, 0 for any free one; the server tells its address. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", GameServer::answer);
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String gameId = null;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.matches("gameid=[0-9]+")) {
				gameId = pair.substring("gameid=".length());
			}
		}
		byte[] body = (gameId == null ? "no gameid" : "sender" + gameId).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(gameId == null ? 400 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
