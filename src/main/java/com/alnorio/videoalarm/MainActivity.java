package com.alnorio.videoalarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnorio.videoalarm.room.EventModel;

import java.util.HashMap;
import java.util.List;

/**
 * Launcher screen: the stored alarms in a list, or an empty-state message, with the Edit toggle
 * and the add button. The list is reloaded from the database each time the screen resumes.
 */
public final class MainActivity extends AppCompatActivity {
    private HashMap viewCache;
    public AlarmAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        ((RecyclerView) findCachedViewById(ResourceIds.Ids.rv_main)).setLayoutManager(new LinearLayoutManager(this));

        // Edit mode shows each row's remove icon; the add button hides while it is on.
        findCachedViewById(ResourceIds.Ids.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean editMode = !adapter.isEditMode();
                adapter.setEditMode(editMode);
                ((TextView) findCachedViewById(ResourceIds.Ids.tv_edit)).setText(editMode ? "Done" : "Edit");
                findCachedViewById(ResourceIds.Ids.iv_add).setVisibility(editMode ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });

        // Without an "eventId" the details screen creates a new alarm.
        findCachedViewById(ResourceIds.Ids.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AlarmDetailsActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<EventModel> events = App.Companion.getDatabase().eventDao().getAllEvents();
        adapter = new AlarmAdapter(this, events);
        ((RecyclerView) findCachedViewById(ResourceIds.Ids.rv_main)).setAdapter(adapter);
        // The new adapter starts outside edit mode, so the toggle and the add button are reset
        // as the adapter's remove handler resets them.
        int listVisibility = events.isEmpty() ? View.GONE : View.VISIBLE;
        findCachedViewById(ResourceIds.Ids.tv_edit).setVisibility(listVisibility);
        findCachedViewById(ResourceIds.Ids.rv_main).setVisibility(listVisibility);
        findCachedViewById(ResourceIds.Ids.tv_msg).setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) findCachedViewById(ResourceIds.Ids.tv_edit)).setText("Edit");
        findCachedViewById(ResourceIds.Ids.iv_add).setVisibility(View.VISIBLE);
    }

    /**
     * Views are cached by resource id, as in AlarmDetailsActivity; a null lookup is tried again on
     * the next call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }
}
