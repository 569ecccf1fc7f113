/*
 * Stand-in for the currency converter's rates server (m.rates-service.example in the code), which can't be
 * reached here. A small HTTP server on 127.0.0.1 that answers the two documents RatesUpdater fetches:
 *   GET /android/api/currencies -> {"currencies":{"ISO":"Name",...}}
 *   GET /android/api/rates      -> {"expires":"...","currencies":{"ISO":{"a":"ask","b":"bid"},...}}
 * quoted per 1 US dollar, as CurrencyConverter2 parses them. Bid and ask are worked out on every request
 * from a rate table (lines "ISO mid spread% Name"; default stubs/ratesserver/rates.txt).
 * Run:  java -cp target/classes ratesserver.RatesServer [port] [table]     (port 8765 by default)
 * and point the app at it: "ratesBaseUrl" in its "acc" preferences, or the string rates_base_url,
 * set to http://127.0.0.1:8765/android/api/
 */
package ratesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;

public class RatesServer {
	public static final String PREFIX = "/android/api/";

	/** Starts the server on 127.0.0.1 (port 0 picks a free one); stop it with stop(0). */
	public static HttpServer start(int port, final String table) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PREFIX, exchange -> answer(exchange, table));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, String table) throws IOException {
		String doc = exchange.getRequestURI().getPath().substring(PREFIX.length());
		StringBuilder names = new StringBuilder(), rates = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get(table), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+", 4);
			if (f.length < 4 || f[0].startsWith("#"))
				continue;
			double mid = Double.parseDouble(f[1]), spread = Double.parseDouble(f[2]) / 100;
			String sep = names.length() == 0 ? "" : ",";
			names.append(sep).append('"').append(f[0]).append("\":\"").append(f[3].replace("\"", "\\\"")).append('"');
			rates.append(sep).append('"').append(f[0]).append("\":{\"a\":\"").append(round(mid * (1 + spread)))
					.append("\",\"b\":\"").append(round(mid * (1 - spread))).append("\"}");
		}
		String body;
		if (doc.equals("currencies"))
			body = "{\"currencies\":{" + names + "}}";
		else if (doc.equals("rates"))
			body = "{\"expires\":\"" + LocalDateTime.now().plusHours(8).withNano(0) + "\",\"currencies\":{" + rates + "}}";
		else
			body = null;
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String round(double value) {
		return new BigDecimal(value).round(new MathContext(6)).stripTrailingZeros().toPlainString();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		String table = args.length > 1 ? args[1] : "stubs/ratesserver/rates.txt";
		HttpServer server = start(port, table);
		System.out.println("Rates server stand-in at http://127.0.0.1:" + server.getAddress().getPort() + PREFIX);
	}
}
