package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the FiPay payment server, which drives the PIN pads and reaches the card
 * processors and is not rebuilt. It listens on loopback, prints each request line and answers it
 * with the request's own fields, the command turned from 100 to 101 and from 150 to 151 and the
 * action code set to 0.
 * Usage: FiPayServer port
 */
public class FiPayServer {

    public static void main(String[] args) throws IOException {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("FiPay stand-in listening on " + server.getLocalSocketAddress());
            while (true) {
                final Socket socket = server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                System.out.println(line);
                out.write(answer(line) + "\n");
                out.flush();
            }
        } catch (IOException e) {
            System.err.println("Connection ended: " + e);
        }
    }

    private static String answer(String request) {
        String[] fields = request.split(",", -1);
        if ("100".equals(fields[0])) {
            fields[0] = "101";
        } else if ("150".equals(fields[0])) {
            fields[0] = "151";
        }
        if (fields.length > 3) {
            fields[3] = "0";
        }
        return String.join(",", fields);
    }
}
