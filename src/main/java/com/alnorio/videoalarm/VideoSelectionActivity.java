/*
 * Lets the user preview a video and return its location to the starting activity under the asset
 * extra. onCreate previews the incoming asset and wires a three-column grid to VideoAdapter and
 * the select button. The adapter's camera and gallery launches return to onActivityResult with
 * code 123, where the returned URI is turned into a file path and played. selectedUrl is the
 * shared state: playVideo may rewrite it, the code 1234 permission path reloads it once read
 * access is granted, and the select button returns whatever it holds.
 */
package com.alnorio.videoalarm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.util.HashMap;

import kotlin.text.StringsKt;

import pub.devrel.easypermissions.EasyPermissions;

public final class VideoSelectionActivity extends AppCompatActivity {
    /**
     * Maps view id to found view. getCachedView creates it on first use, and nothing clears it.
     * onCreate sets the content view before the first lookup.
     */
    private HashMap viewCache;
    private String selectedUrl = "";

    /**
     * url must not be null, because its length is read first. An empty string hides the player and
     * leaves selectedUrl unchanged.
     */
    public final void playVideo(String url) {
        if (url.length() == 0) {
            VideoView videoView = (VideoView) this.getCachedView(ResourceIds.Ids.video_view);
            videoView.setVisibility(View.GONE);
        } else {
            VideoView videoView = (VideoView) this.getCachedView(ResourceIds.Ids.video_view);
            videoView.setVisibility(View.VISIBLE);
            this.selectedUrl = url;
            String currentUrl = this.selectedUrl;
            String packageName = this.getPackageName();
            VideoView preparedView;
            MediaPlayer.OnPreparedListener listener;

            // Bundled resources are played directly; anything else is treated as a media content URI
            if (StringsKt.contains(currentUrl, packageName, false)) {
                ((VideoView) this.getCachedView(ResourceIds.Ids.video_view)).setVideoURI(Uri.parse(this.selectedUrl));
                preparedView = (VideoView) this.getCachedView(ResourceIds.Ids.video_view);
                // Once prepared, the player only seeks to 1000 ms so a frame from the first second
                // shows. This listener does not start playback.
                listener = new MediaPlayer.OnPreparedListener() {
                    @Override
                    public final void onPrepared(MediaPlayer it) {
                        ((VideoView) VideoSelectionActivity.this.getCachedView(ResourceIds.Ids.video_view)).seekTo(1000);
                    }

                };
                preparedView.setOnPreparedListener(listener);
            } else {
                if (!StringsKt.contains(this.selectedUrl, "content://media/", false)
                        && !StringsKt.contains(this.selectedUrl, "content://", false)) {
                    this.selectedUrl = "content://media/" + this.selectedUrl;
                }

                // Without read permission nothing is loaded until it is granted; the request uses
                // code 1234, and selectedUrl already holds the prefixed value.
                if (!EasyPermissions.hasPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                    EasyPermissions.requestPermissions(this, "We need permission to read video", 1234, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
                } else {
                    ((VideoView) this.getCachedView(ResourceIds.Ids.video_view)).setVideoURI(Uri.parse(this.selectedUrl));
                    preparedView = (VideoView) this.getCachedView(ResourceIds.Ids.video_view);
                    // Same seek-only behaviour as the bundled-resource branch: the video is
                    // positioned but not started.
                    listener = new MediaPlayer.OnPreparedListener() {
                        @Override
                        public final void onPrepared(MediaPlayer it) {
                            ((VideoView) VideoSelectionActivity.this.getCachedView(ResourceIds.Ids.video_view)).seekTo(1000);
                        }
                    };
                    preparedView.setOnPreparedListener(listener);
                }
            }

        }
    }

    /**
     * Returns the view for id from the cache, calling findViewById on a miss. A null result is
     * stored too, but a null entry reads the same as a missing one. An id that no view carries is
     * therefore looked up again on every call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 comes from every launch the adapter makes, camera and gallery alike. resultCode
        // is not read; when data or its URI is null the result is ignored and nothing changes.
        if (requestCode == 123) {
            Uri uri;
            if (data != null) {
                uri = data.getData();
            } else {
                uri = null;
            }

            Uri selectedVideo = uri;
            if (selectedVideo != null) {
                Context context = this;
                ContentResolver contentResolver = this.getContentResolver();
                // Resolves the returned URI to a File through UriFileCopier. When that yields no
                // file, the path becomes "" below and playVideo hides the player.
                File filePath = UriFileCopier.getFileFromUri(context, contentResolver, selectedVideo);
                Log.e("selectedVideo", "selectedVideo== " + selectedVideo);
                Log.e("selectedVideo", "selectedVideo== " + selectedVideo.getPath());
                Log.e("selectedVideo", "selectedVideo== " + selectedVideo.getEncodedPath());
                String absolutePath;
                if (filePath != null) {
                    absolutePath = filePath.getAbsolutePath();
                } else {
                    absolutePath = null;
                }

                if (absolutePath == null) {
                    absolutePath = "";
                }

                this.selectedUrl = absolutePath;
                Log.e("selectedVideo", "selectedVideo== " + this.selectedUrl);
                this.playVideo(this.selectedUrl);
            }
        } else if (requestCode == 1234) {
            ((VideoView) this.getCachedView(ResourceIds.Ids.video_view)).setVideoURI(Uri.parse(this.selectedUrl));
            ((VideoView) this.getCachedView(ResourceIds.Ids.video_view)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(MediaPlayer mediaPlayer) {
                    ((VideoView) VideoSelectionActivity.this.getCachedView(ResourceIds.Ids.video_view)).seekTo(1000);
                    // Unlike the other prepared listeners, this one starts playback after seeking,
                    // so a video loaded after the permission grant plays at once.
                    mediaPlayer.start();
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The read permission asked for by playVideo (code 1234) is answered here; once it is
        // granted, the 1234 branch of onActivityResult loads the selected video.
        if (requestCode == 1234 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The 1234 branch reads neither resultCode nor data, only selectedUrl, so passing
            // RESULT_OK and null changes nothing there.
            this.onActivityResult(requestCode, RESULT_OK, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_selection);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView rv = (RecyclerView) this.getCachedView(ResourceIds.Ids.rv_main);
        Context context = this;
        // Three cells per row. The adapter gets this activity so its listeners can call playVideo
        // and start launches for result here.
        rv.setLayoutManager(new GridLayoutManager(context, 3));
        rv = (RecyclerView) this.getCachedView(ResourceIds.Ids.rv_main);
        rv.setAdapter(new VideoAdapter(this));
        MediaController mc = new MediaController(context);
        ((VideoView) this.getCachedView(ResourceIds.Ids.video_view)).setMediaController(mc);
        // Reads the asset extra under the same key the select button writes back, and previews it
        // at once.
        String asset = this.getIntent().getStringExtra("asset");
        this.selectedUrl = asset;
        this.playVideo(this.selectedUrl);
        ((Button) this.getCachedView(ResourceIds.Ids.btn_select)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("asset", selectedUrl);
                // The extra carries whatever selectedUrl holds at click time, possibly "".
                VideoSelectionActivity.this.setResult(RESULT_OK, intent);
                // finish hands the intent set just above to whichever activity started this one
                // for a result.
                VideoSelectionActivity.this.finish();
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        // Only the home item, the Up arrow enabled in onCreate, is handled here, by navigating to
        // the parent activity. Every other item goes to the default handling.
        if (item.getItemId() != android.R.id.home) {
            handled = super.onOptionsItemSelected(item);
        } else {
            NavUtils.navigateUpFromSameTask(this);
            handled = true;
        }

        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecyclerView rv = (RecyclerView) this.getCachedView(ResourceIds.Ids.rv_main);
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter != null) {
            // Rebinds every cell, so each visible thumbnail is decoded again on every resume.
            adapter.notifyDataSetChanged();
        }

    }
}
