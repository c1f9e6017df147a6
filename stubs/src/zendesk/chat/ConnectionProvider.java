// Local stand-in for the Zendesk Chat SDK (not the SDK): connection state of the chat session.
package zendesk.chat;

public class ConnectionProvider {

    private boolean connected;

    public synchronized void connect() {
        connected = true;
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }
}
