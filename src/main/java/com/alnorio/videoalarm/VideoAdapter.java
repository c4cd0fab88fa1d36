/*
 * Feeds the video picker's grid. Every position but the last shows a thumbnail of a bundled video
 * whose raw resource id is in items, and the last position is an add cell. Tapping a thumbnail
 * hands an android.resource URL to the owning activity's playVideo. Tapping the add cell checks
 * camera and storage permissions, then offers camera capture or gallery pick. Both are started on
 * the activity with request code 123, so its onActivityResult receives the new video. Every click
 * path goes through the activity reference set by the one-argument constructor.
 */
package com.alnorio.videoalarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw resource ids of bundled videos, starting as Kotlin's empty list. While it stays empty,
     * getItemCount returns 1 and position 0 is the add cell.
     */
    private final List<Integer> items = CollectionsKt.emptyList();
    /**
     * Only the one-argument constructor sets this field. With the no-argument constructor it stays
     * null, and the click listeners call methods on it.
     */
    public VideoSelectionActivity activity;

    public VideoAdapter() {
    }

    public VideoAdapter(VideoSelectionActivity act) {
        this();
        this.activity = act;
    }


    public static final class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoViewHolder(View v) {
            super(v);
        }
    }


    public static final class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View v) {
            super(v);
        }
    }

    public final VideoSelectionActivity getActivity() {
        return this.activity;
    }

    public final List<Integer> getItems() {
        return this.items;
    }

    private final Drawable loadThumbnail(Context context, int id) {
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, uri);
        Bitmap bitmap = retriever.getFrameAtTime(100000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        try {
            retriever.release();
        } catch (IOException e) {
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // One extra slot at the end for the "add video" button
    @Override
    public int getItemCount() {
        return this.items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Both branches inflate video_item, so the holders differ only in class, and binding
        // chooses each cell's role from its position. No view type is overridden in this class, so
        // viewType arrives as RecyclerView's default 0. That equals getItemCount() - 1 only when
        // the count is 1.
        if (viewType == this.getItemCount() - 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
            holder = new AddViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
            holder = new VideoViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The last position is always bound as the add cell, whichever holder class it received.
        if (position == this.getItemCount() - 1) {
            View itemView = holder.itemView;
            ((ImageView) itemView.findViewById(ResourceIds.Ids.item_iv)).setImageResource(android.R.drawable.ic_input_add);
            itemView = holder.itemView;
            ((ImageView) itemView.findViewById(ResourceIds.Ids.item_iv)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Both permissions must already be held before anything is offered. Otherwise
                    // the request below asks for them under code 123, and this tap opens nothing.
                    if (EasyPermissions.hasPermissions(VideoAdapter.this.getActivity(), new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"})) {
                        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                        // The chooser appears only when some app can handle video capture. If none
                        // resolves, the tap does nothing, and the Gallery option is not offered
                        // either.
                        if (takeVideoIntent.resolveActivity(VideoAdapter.this.getActivity().getPackageManager()) != null) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(VideoAdapter.this.getActivity());
                            alertDialog.setTitle("Chooser");
                            alertDialog.setMessage("Select from where you want to choose the video..!!");
                            alertDialog.setPositiveButton("Camera", new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // Camera and Gallery both launch with code 123, the code the
                                    // activity's onActivityResult handles by resolving the
                                    // returned URI to a file and playing it.
                                    ActivityCompat.startActivityForResult(VideoAdapter.this.getActivity(), takeVideoIntent, 123, null);
                                }
                            });
                            alertDialog.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // ACTION_PICK on the external video collection lets a gallery
                                    // app return a content URI for the chosen video.
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    ActivityCompat.startActivityForResult(VideoAdapter.this.getActivity(), intent, 123, null);
                                }
                            });
                            alertDialog.show();
                        }
                    } else {
                        EasyPermissions.requestPermissions(VideoAdapter.this.getActivity(), "We need camera permission to record video", 123, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"});
                    }

                }
            });
        } else {
            View itemView = holder.itemView;
            // The thumbnail is loaded synchronously during binding, from the raw id at this
            // position.
            ImageView imageView = (ImageView) itemView.findViewById(ResourceIds.Ids.item_iv);
            View parentView = holder.itemView;
            Context context = parentView.getContext();
            imageView.setImageDrawable(this.loadThumbnail(context, this.items.get(position)));
            itemView = holder.itemView;
            ((ImageView) itemView.findViewById(ResourceIds.Ids.item_iv)).setOnClickListener(new View.OnClickListener() {
                // The URL uses the same android.resource form that loadThumbnail reads. Because it
                // contains the package name, playVideo plays it directly without the permission
                // path.
                @Override
                public final void onClick(View view) {
                    // The position captured when this cell was bound.
                    VideoAdapter.this.getActivity().playVideo("android.resource://" + VideoAdapter.this.getActivity().getPackageName() + "/" + VideoAdapter.this.getItems().get(position));
                }
            });
        }

    }

    /**
     * Starts video capture at once, without the chooser, when an app resolves the intent. It uses
     * the same code 123 as the adapter's other launches, so the result takes the same path in the
     * activity.
     */
    @AfterPermissionGranted(123)
    public final void openCamera() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(this.activity.getPackageManager()) != null) {
            VideoSelectionActivity host = this.activity;
            ActivityCompat.startActivityForResult(host, takeVideoIntent, 123, null);
        }

    }

}
