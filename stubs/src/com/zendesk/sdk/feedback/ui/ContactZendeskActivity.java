// Local stand-in for the Zendesk SDK (not the SDK): the "contact us" screen. The user's message is
// sent as a new support request through ZendeskConfig's RequestProvider.
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.util.StringUtils;

import lib.core.service.ApiError;
import lib.core.service.ResultCallback;

public class ContactZendeskActivity extends AppCompatActivity {

    public static final String EXTRA_CONTACT_CONFIGURATION = "extra_contact_configuration";
    static final String DEFAULT_SUBJECT = "Support request from Android";

    private EditText messageView;
    private Button sendButton;
    private TextView statusView;
    private boolean destroyed;

    public static void startActivity(Context context, ZendeskFeedbackConfiguration configuration) {
        Intent intent = new Intent(context, ContactZendeskActivity.class);
        if (configuration != null) {
            intent.putExtra(EXTRA_CONTACT_CONFIGURATION, configuration);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (getSupportActionBar() == null) {
            Toolbar toolbar = new Toolbar(this);
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Contact us");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        messageView = new EditText(this);
        messageView.setHint("How can we help?");
        messageView.setGravity(Gravity.TOP | Gravity.START);
        messageView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        messageView.setMinLines(5);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(pad, pad, pad, 0);
        root.addView(messageView, messageParams);

        statusView = new TextView(this);
        statusView.setVisibility(View.GONE);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.setMargins(pad, pad / 2, pad, 0);
        root.addView(statusView, statusParams);

        sendButton = new Button(this);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        buttonParams.setMargins(pad, pad, pad, pad);
        root.addView(sendButton, buttonParams);

        setContentView(root);
    }

    private ZendeskFeedbackConfiguration configuration() {
        Object extra = getIntent().getSerializableExtra(EXTRA_CONTACT_CONFIGURATION);
        return extra instanceof ZendeskFeedbackConfiguration ? (ZendeskFeedbackConfiguration) extra : null;
    }

    /** Builds the request from the message and the contact configuration. */
    CreateRequest buildRequest(String message) {
        ZendeskFeedbackConfiguration configuration = configuration();
        CreateRequest request = new CreateRequest();
        String subject = configuration != null ? configuration.getRequestSubject() : null;
        request.setSubject(StringUtils.hasLength(subject) ? subject : DEFAULT_SUBJECT);
        String info = configuration != null ? configuration.getAdditionalInfo() : null;
        request.setDescription(StringUtils.hasLength(info) ? message + "\n\n" + info : message);
        if (configuration != null && configuration.getTags() != null) {
            request.setTags(configuration.getTags());
        }
        return request;
    }

    private void showStatus(String text) {
        statusView.setText(text);
        statusView.setVisibility(View.VISIBLE);
    }

    private void send() {
        String message = messageView.getText().toString().trim();
        if (message.isEmpty()) {
            showStatus("Please enter a message.");
            return;
        }
        sendButton.setEnabled(false);
        showStatus("Sending…");
        ZendeskConfig.INSTANCE.provider().requestProvider().createRequest(buildRequest(message), new ResultCallback<Request>() {
            @Override
            public void onSuccess(Request result) {
                if (destroyed) {
                    return;
                }
                Toast.makeText(ContactZendeskActivity.this, "Your request was sent.", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiError error) {
                if (destroyed) {
                    return;
                }
                sendButton.setEnabled(true);
                showStatus("Your request could not be sent: " + error.getReason());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
