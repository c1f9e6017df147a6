// Local stand-in for the Zendesk Chat SDK (not the SDK): sends visitor messages. A message sent while disconnected
// is kept as pending and goes out with the next message sent while connected.
package zendesk.chat;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider {

    private final ConnectionProvider connectionProvider;
    private final String accountKey;
    private final List<String> sent = new ArrayList<>();
    private final List<String> pending = new ArrayList<>();

    ChatProvider(ConnectionProvider connectionProvider, String accountKey) {
        this.connectionProvider = connectionProvider;
        this.accountKey = accountKey;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public synchronized void sendMessage(String message) {
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        if (connectionProvider.isConnected()) {
            sent.addAll(pending);
            pending.clear();
            sent.add(message);
        } else {
            pending.add(message);
        }
    }

    /** Messages delivered while connected, oldest first. */
    public synchronized List<String> getSentMessages() {
        return new ArrayList<>(sent);
    }

    /** Messages waiting for a connection. */
    public synchronized List<String> getPendingMessages() {
        return new ArrayList<>(pending);
    }
}
