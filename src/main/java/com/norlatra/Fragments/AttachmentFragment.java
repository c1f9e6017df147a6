package com.norlatra.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norlatra.Model.Attachment;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.squareup.picasso.Picasso;
import com.telmex.R;

import java.io.File;

/**
 * One page of the attachment viewer. The attachment comes serialized in the
 * "EXTRA_KEY_SERIALIZED_ATTACHMENT" argument. Images stored on the device are shown; any other
 * file shows its name.
 */
public class AttachmentFragment extends Fragment {

    private Attachment attachment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachment = new Attachment();
        Bundle args = getArguments();
        if (args != null && args.containsKey("EXTRA_KEY_SERIALIZED_ATTACHMENT")) {
            attachment.deserialize(args.getString("EXTRA_KEY_SERIALIZED_ATTACHMENT"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attachment, container, false);
        ImageView imageView = view.findViewById(R.id.ImageViewAttachmentFragment);
        TextView nameView = view.findViewById(R.id.TextViewNameAttachmentFragment);
        nameView.setText(attachment.getOriginalFileName());
        String path = attachment.getLocalURIPath();
        // A downloaded attachment has no local uri; its file is the one the downloader saved.
        if (TextUtils.isEmpty(path) && getActivity() != null
                && FileUtils.attachmentFileExists(getActivity(), attachment.getMessageId(), attachment.getLocalFileName())) {
            path = FileUtils.getAttachmentFile(getActivity(), attachment.getMessageId(), attachment.getLocalFileName()).getAbsolutePath();
        }
        String mimeType = attachment.getMimeType();
        boolean isImage = mimeType != null && mimeType.startsWith("image/");
        if (isImage && !TextUtils.isEmpty(path)) {
            Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
            Picasso.with(getActivity()).load(uri).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The attachment this page shows.
     */
    public Attachment getAttachment() {
        return attachment;
    }
}
