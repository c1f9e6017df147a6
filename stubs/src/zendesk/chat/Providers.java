// Local stand-in for the Zendesk Chat SDK (not the SDK): the chat providers of one account.
package zendesk.chat;

public class Providers {

    private final ConnectionProvider connectionProvider;
    private final ChatProvider chatProvider;

    Providers(ConnectionProvider connectionProvider, String accountKey) {
        this.connectionProvider = connectionProvider;
        this.chatProvider = new ChatProvider(connectionProvider, accountKey);
    }

    public ConnectionProvider connectionProvider() {
        return connectionProvider;
    }

    public ChatProvider chatProvider() {
        return chatProvider;
    }
}
