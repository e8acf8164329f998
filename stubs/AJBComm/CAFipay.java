package AJBComm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the FiPay client library, which cannot be had here. One message a line over a TCP
 * socket, opened on the first send. A reader thread queues the lines received, so a read that is
 * interrupted loses none of them.
 */
public class CAFipay {

    private static final int CONNECT_TIMEOUT_MILLIS = 30000;

    private final String host;
    private final int port;
    private final boolean useSSL;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private Socket socket;
    private Writer out;

    public CAFipay(String host, int port) {
        this(host, port, null, null, 0, false, false, null);
    }

    /**
     * Node, mode, rand, authentication and certificate name are taken and not used: the
     * stand-in's SSL socket comes from the default SSLSocketFactory.
     */
    public CAFipay(String host, int port, String nodeId, String mode, int rand, boolean useSSL,
            boolean doAuthentication, String certName) {
        this.host = host;
        this.port = port;
        this.useSSL = useSSL;
    }

    public synchronized boolean SEND_MSGAPI(String msg) throws CAFipayNetworkException, CAFipayTimeoutException {
        try {
            if (socket == null) {
                connect();
            }
            out.write(msg + "\n");
            out.flush();
            return true;
        } catch (SocketTimeoutException e) {
            throw new CAFipayTimeoutException("Timed out connecting to FiPay " + host + ":" + port, e);
        } catch (IOException e) {
            throw new CAFipayNetworkException("Cannot reach FiPay " + host + ":" + port, e);
        }
    }

    /**
     * Waits for the next line received.
     */
    public String RECV_MSGAPI() throws InterruptedException {
        return received.take();
    }

    public synchronized void Disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // Closing is all that is asked.
            }
            socket = null;
        }
    }

    private void connect() throws IOException {
        Socket s = useSSL ? SSLSocketFactory.getDefault().createSocket() : new Socket();
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
        final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        received.add(line);
                    }
                } catch (IOException e) {
                    // The socket was closed.
                }
            }
        }, "CAFipay-reader");
        reader.setDaemon(true);
        reader.start();
        out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        socket = s;
    }
}
