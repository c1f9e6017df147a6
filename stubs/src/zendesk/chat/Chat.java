// Local stand-in for the Zendesk Chat SDK (not the SDK): entry point. providers() is null until init() was called.
// There is no chat service here: the providers keep the connection state and the messages
// sent in memory.
package zendesk.chat;

import android.content.Context;

public enum Chat {

    INSTANCE;

    private Providers providers;

    public synchronized void init(Context context, String accountKey) {
        if (providers == null) {
            providers = new Providers(new ConnectionProvider(), accountKey);
        }
    }

    /** Null until init(). */
    public synchronized Providers providers() {
        return providers;
    }

    public synchronized void clearCache() {
        providers = null;
    }
}
