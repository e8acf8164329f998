package valrorel.eft.ajb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A FiPay peer for the tests on a loopback port: it records each request line and answers with
 * the lines its script gives, none for a silent FiPay.
 */
public class ScriptedFiPay implements AutoCloseable {

    public interface Script {
        List<String> answer(String request) throws Exception;
    }

    private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private final Script script;

    public ScriptedFiPay(Script argScript) throws IOException {
        script = argScript;
        daemon(() -> {
            while (!server.isClosed()) {
                Socket socket = server.accept();
                daemon(() -> serve(socket));
            }
        });
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The next request line received, or null after the given seconds. */
    public String nextRequest(int seconds) throws InterruptedException {
        return requests.poll(seconds, TimeUnit.SECONDS);
    }

    /**
     * The request's own fields, up to 120 of them, with the command, action code and fields given
     * as index, value.
     */
    public static String reply(String request, String command, String actionCode, Object... fields) {
        List<String> f = new ArrayList<String>(Arrays.asList(request.split(",", -1)));
        while (f.size() < 120) {
            f.add("");
        }
        f.set(0, command);
        f.set(3, actionCode);
        for (int i = 0; i < fields.length; i += 2) {
            f.set((Integer) fields[i], (String) fields[i + 1]);
        }
        return String.join(",", f);
    }

    /** A loopback port that nothing listens on. */
    public static int closedPort() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return closed.getLocalPort();
        }
    }

    public static String field(String line, int index) {
        return line.split(",", -1)[index];
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket socket) throws Exception {
        try (Socket s = socket;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                requests.add(line);
                List<String> answer = script.answer(line);
                if (answer != null) {
                    for (String a : answer) {
                        out.write(a + "\n");
                    }
                    out.flush();
                }
            }
        }
    }

    private interface Task {
        void run() throws Exception;
    }

    private static void daemon(Task task) {
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                // The socket was closed.
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
