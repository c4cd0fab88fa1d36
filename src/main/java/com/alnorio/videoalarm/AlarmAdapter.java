/*
 * Shows the stored alarm events as rows of a RecyclerView and lets the user edit each one in
 * place. Binding a row paints its weekday and repeat cards from the event's days string and repeat
 * value, formats the event time on a 12-hour clock, loads a video thumbnail, and attaches
 * listeners that change the same EventModel held in the shared items list. Day and repeat changes
 * are written back through the DAO's insert, and the on/off switch schedules or cancels the alarm
 * through AlarmScheduler. The remove icon, shown only in edit mode, cancels, deletes and drops the
 * entry, then rebinds every row. The hosting MainActivity is used to start the details screen and
 * to switch between the list and the empty message.
 */
package com.alnorio.videoalarm;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnorio.videoalarm.alarm.AlarmScheduler;
import com.alnorio.videoalarm.ResourceIds.Ids;
import com.alnorio.videoalarm.room.AppDatabase;
import com.alnorio.videoalarm.room.EventDao;
import com.alnorio.videoalarm.room.EventModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.text.StringsKt;
import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * RecyclerView adapter whose rows all come from one inflated layout. Every listener reads its
 * row's event through getItems() at the position captured when the row was bound.
 */
public final class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {
    /**
     * Backing list of events in display order. Positions passed to bind and to every listener
     * index into it, and the remove handler calls remove on it directly, so it has to be a mutable
     * list.
     */
    private List<EventModel> items;
    /**
     * Host screen, used to start the details activity, as the context for cancelling alarms, and
     * to find the empty-state views by id. The no-argument constructor leaves it null, and the
     * click handlers that call getActivity() need it set.
     */
    public MainActivity activity;

    /**
     * Fills one row and wires all its listeners. Each listener captures this bind's position and
     * holder, so a click acts on whatever entry sits at that index in items when it fires. The
     * five-minute card is given two listeners in turn, and a view keeps only its latest click
     * listener.
     */
    public void bindItem(final AlarmViewHolder holder, final int position) {
        // Both branches set the visibility, so a recycled row never keeps the previous row's
        // remove-icon state.
        if (AlarmAdapter.this.editMode) {
            View itemView = holder.itemView;
            ImageView imageView = (ImageView) itemView.findViewById(Ids.iv_remove);
            imageView.setVisibility(View.VISIBLE);
        } else {
            View itemView = holder.itemView;
            ImageView imageView = (ImageView) itemView.findViewById(Ids.iv_remove);
            imageView.setVisibility(View.GONE);
        }
        View itemView = holder.itemView;
        CardView five = (CardView) itemView.findViewById(Ids.five_minutes);
        itemView = holder.itemView;
        CardView fifteen = (CardView) itemView.findViewById(Ids.fifteen_minutes);
        itemView = holder.itemView;
        CardView thirty = (CardView) itemView.findViewById(Ids.thirty_minutes);
        // The three repeat cards are painted together because at most one of them is highlighted
        // at a time.
        AlarmAdapter.this.setDurationColors(position, five, fifteen, thirty);
        itemView = holder.itemView;
        // Each weekday card is painted from the event's days string. setDayColor also inserts the
        // event through the DAO on every call, so one bind writes the row seven times.
        CardView card_mon = (CardView) itemView.findViewById(Ids.card_1);
        AlarmAdapter.this.setDayColor(card_mon, "mon", position);
        itemView = holder.itemView;
        CardView card_tue = (CardView) itemView.findViewById(Ids.card_2);
        AlarmAdapter.this.setDayColor(card_tue, "tue", position);
        itemView = holder.itemView;
        CardView card_wed = (CardView) itemView.findViewById(Ids.card_3);
        AlarmAdapter.this.setDayColor(card_wed, "wed", position);
        itemView = holder.itemView;
        CardView card_thu = (CardView) itemView.findViewById(Ids.card_4);
        AlarmAdapter.this.setDayColor(card_thu, "thu", position);
        itemView = holder.itemView;
        CardView card_fri = (CardView) itemView.findViewById(Ids.card_5);
        AlarmAdapter.this.setDayColor(card_fri, "fri", position);
        itemView = holder.itemView;
        CardView card_sat = (CardView) itemView.findViewById(Ids.card_6);
        AlarmAdapter.this.setDayColor(card_sat, "sat", position);
        itemView = holder.itemView;
        CardView card_sun = (CardView) itemView.findViewById(Ids.card_7);
        AlarmAdapter.this.setDayColor(card_sun, "sun", position);
        // The thumbnail is loaded only for a non-null path with visible characters. isBlank treats
        // an empty or whitespace-only string as blank, and in that case the image view is not
        // touched.
        if (!(this.items.get(position).getPath() == null || StringsKt.isBlank(this.items.get(position).getPath()))) {
            Log.e("Main", this.items.get(position).getPath());
            itemView = holder.itemView;
            ImageView imageView2 = (ImageView) itemView.findViewById(Ids.item_iv);
            Context context = imageView2.getContext();
            // loadThumbnail returns null when the video cannot be read, which leaves the image
            // view with no drawable.
            imageView2.setImageDrawable(loadThumbnail(context, this.items.get(position).getPath()));
        }
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.card_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Toggles Monday in the days string: the token is appended when missing and
                // removed when present. For example, "tue" becomes "tuemon", and a second click
                // turns "tuemon" back into "tue". The match is by substring and is case-sensitive.
                EventModel event = AlarmAdapter.this.getItems().get(position);
                String days = event.getDays();
                if (days != null && !StringsKt.contains(days, "mon", false)) {
                    event.setDays(days + "mon");
                } else {
                    // When days is null this branch keeps it null, so a null string never gains a
                    // day from a click.
                    event.setDays(days != null ? StringsKt.replace(days, "mon", "", false) : null);
                }
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                View itemView = holder.itemView;
                CardView card_mon = (CardView) itemView.findViewById(Ids.card_1);
                // Repainting goes through setDayColor, which is also where the changed event is
                // saved with the DAO's insert. The click handler itself writes nothing.
                alarmAdapter.setDayColor(card_mon, "mon", position);
            }
        });
        // The remaining weekday cards repeat the Monday logic, each with its own three-letter
        // token and card id.
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.card_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventModel event = AlarmAdapter.this.getItems().get(position);
                String days = event.getDays();
                if (days != null && !StringsKt.contains(days, "tue", false)) {
                    event.setDays(days + "tue");
                } else {
                    event.setDays(days != null ? StringsKt.replace(days, "tue", "", false) : null);
                }
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                View itemView = holder.itemView;
                CardView card_tue = (CardView) itemView.findViewById(Ids.card_2);
                alarmAdapter.setDayColor(card_tue, "tue", position);
            }
        });
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.card_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventModel event = AlarmAdapter.this.getItems().get(position);
                String days = event.getDays();
                if (days != null && !StringsKt.contains(days, "wed", false)) {
                    event.setDays(days + "wed");
                } else {
                    event.setDays(days != null ? StringsKt.replace(days, "wed", "", false) : null);
                }
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                View itemView = holder.itemView;
                CardView card_wed = (CardView) itemView.findViewById(Ids.card_3);
                alarmAdapter.setDayColor(card_wed, "wed", position);
            }
        });
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.card_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventModel event = AlarmAdapter.this.getItems().get(position);
                String days = event.getDays();
                if (days != null && !StringsKt.contains(days, "thu", false)) {
                    event.setDays(days + "thu");
                } else {
                    event.setDays(days != null ? StringsKt.replace(days, "thu", "", false) : null);
                }
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                View itemView = holder.itemView;
                CardView card_thu = (CardView) itemView.findViewById(Ids.card_4);
                alarmAdapter.setDayColor(card_thu, "thu", position);
            }
        });
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.card_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventModel event = AlarmAdapter.this.getItems().get(position);
                String days = event.getDays();
                if (days != null && !StringsKt.contains(days, "fri", false)) {
                    event.setDays(days + "fri");
                } else {
                    event.setDays(days != null ? StringsKt.replace(days, "fri", "", false) : null);
                }
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                View itemView = holder.itemView;
                CardView card_fri = (CardView) itemView.findViewById(Ids.card_5);
                alarmAdapter.setDayColor(card_fri, "fri", position);
            }
        });
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.card_6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventModel event = AlarmAdapter.this.getItems().get(position);
                String days = event.getDays();
                if (days != null && !StringsKt.contains(days, "sat", false)) {
                    event.setDays(days + "sat");
                } else {
                    event.setDays(days != null ? StringsKt.replace(days, "sat", "", false) : null);
                }
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                View itemView = holder.itemView;
                CardView card_sat = (CardView) itemView.findViewById(Ids.card_6);
                alarmAdapter.setDayColor(card_sat, "sat", position);
            }
        });
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.card_7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventModel event = AlarmAdapter.this.getItems().get(position);
                String days = event.getDays();
                if (days != null && !StringsKt.contains(days, "sun", false)) {
                    event.setDays(days + "sun");
                } else {
                    event.setDays(days != null ? StringsKt.replace(days, "sun", "", false) : null);
                }
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                View itemView = holder.itemView;
                CardView card_sun = (CardView) itemView.findViewById(Ids.card_7);
                alarmAdapter.setDayColor(card_sun, "sun", position);
            }
        });
        // Replaced by the five-minutes listener set further below.
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.five_minutes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlarmAdapter.this.getItems().get(position).setRepeat(15);
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                View itemView = holder.itemView;
                CardView card_sun = (CardView) itemView.findViewById(Ids.card_7);
                alarmAdapter.setDayColor(card_sun, "sun", position);
            }
        });
        // eventTime is read as epoch milliseconds and shown on a 12-hour clock. Hours 13 to 23
        // lose 12 and show PM, for example 14:30 becomes "2:30 PM". Hour 12 keeps its number with
        // PM. Hour 0 shows as 12 with AM, every other hour as is with AM. Minutes are zero-padded,
        // so 7:05 shows as "7:05".
        Date date = new Date(this.items.get(position).getEventTime());
        int i;
        // getHours and getMinutes read the date in the device's default time zone.
        if (date.getHours() > 12) {
            itemView = holder.itemView;
            TextView textView = (TextView) itemView.findViewById(Ids.item_tv_time);
            StringBuilder stringBuilder = new StringBuilder();
            i = 12;
            stringBuilder.append(date.getHours() - i);
            stringBuilder.append(":");
            stringBuilder.append(date.getMinutes() > 9 ? "" : "0").append(date.getMinutes());
            textView.setText(stringBuilder.toString());
            itemView = holder.itemView;
            ((TextView) itemView.findViewById(Ids.item_tv_time_suffix)).setText("PM");
        } else {
            int i2 = date.getHours();
            i = 12;
            StringBuilder stringBuilder2;
            // Noon needs its own branch because 12 is not above 12 yet is PM. For example, 12:07
            // shows as "12:07" with PM.
            if (i2 == i) {
                itemView = holder.itemView;
                TextView textView2 = (TextView) itemView.findViewById(Ids.item_tv_time);
                stringBuilder2 = new StringBuilder();
                stringBuilder2.append(date.getHours());
                stringBuilder2.append(":");
                stringBuilder2.append(date.getMinutes() > 9 ? "" : "0").append(date.getMinutes());
                textView2.setText(stringBuilder2.toString());
                itemView = holder.itemView;
                ((TextView) itemView.findViewById(Ids.item_tv_time_suffix)).setText("PM");
            } else {
                itemView = holder.itemView;
                TextView textView3 = (TextView) itemView.findViewById(Ids.item_tv_time);
                stringBuilder2 = new StringBuilder();
                // This branch covers hours 0 to 11 and maps midnight to 12, so 00:45 shows as
                // "12:45" with AM.
                stringBuilder2.append(date.getHours() == 0 ? 12 : date.getHours());
                stringBuilder2.append(":");
                stringBuilder2.append(date.getMinutes() > 9 ? "" : "0").append(date.getMinutes());
                textView3.setText(stringBuilder2.toString());
                itemView = holder.itemView;
                ((TextView) itemView.findViewById(Ids.item_tv_time_suffix)).setText("AM");
            }
        }
        // Tapping anywhere else in the row opens AlarmDetailsActivity and passes the event's id
        // under the "eventId" extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(AlarmAdapter.this.getActivity(), AlarmDetailsActivity.class);
                intent.putExtra("eventId", AlarmAdapter.this.getItems().get(position).getEventId());
                AlarmAdapter.this.getActivity().startActivity(intent);
            }
        });
        itemView = holder.itemView;
        SwitchView switchView = (SwitchView) itemView.findViewById(Ids.item_switchview);
        // The switch is set from the model with no listener attached, so restoring the stored
        // state is never reported as a user change, neither to this bind's listener nor to the
        // one a recycled row still holds for its previous position.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(this.items.get(position).isOn());
        itemView = holder.itemView;
        ((SwitchView) itemView.findViewById(Ids.item_switchview)).setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(SwitchView swt, boolean isChecking) {
                // The flag is set first, so the event handed to the scheduler already carries the
                // new state.
                AlarmAdapter.this.getItems().get(position).setOn(isChecking);
                if (isChecking) {
                    AlarmScheduler.INSTANCE.scheduleAlarm(swt.getContext(), AlarmAdapter.this.getItems().get(position));
                } else {
                    AlarmScheduler.INSTANCE.cancelAlarm(swt.getContext(), AlarmAdapter.this.getItems().get(position));
                }
            }
        });
        itemView = holder.itemView;
        ((ImageView) itemView.findViewById(Ids.iv_remove)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The activity serves as the context for cancelling the alarm.
                AlarmScheduler.INSTANCE.cancelAlarm(AlarmAdapter.this.getActivity(), AlarmAdapter.this.getItems().get(position));
                App.Companion.getDatabase().eventDao().delete(AlarmAdapter.this.getItems().get(position));
                // Cancel and delete before removing: once the entry leaves the list, this position
                // points at the next alarm or past the end, and the wrong alarm (or none) would be
                // cancelled and deleted.
                AlarmAdapter.this.getItems().remove(position);
                AlarmAdapter.this.notifyDataSetChanged();
                // Once the last entry is gone the screen switches to its empty state. The edit
                // label is hidden and reset to "Edit", the add button and message are shown, the
                // list is hidden, and edit mode is turned off for later binds.
                if (AlarmAdapter.this.getItems().size() == 0) {
                    TextView textView = (TextView) AlarmAdapter.this.getActivity().findCachedViewById(Ids.tv_edit);
                    textView.setVisibility(View.GONE);
                    ImageButton imageButton = (ImageButton) AlarmAdapter.this.getActivity().findCachedViewById(Ids.iv_add);
                    imageButton.setVisibility(View.VISIBLE);
                    RecyclerView recyclerView = (RecyclerView) AlarmAdapter.this.getActivity().findCachedViewById(Ids.rv_main);
                    recyclerView.setVisibility(View.GONE);
                    TextView textView2 = (TextView) AlarmAdapter.this.getActivity().findCachedViewById(Ids.tv_msg);
                    textView2.setVisibility(View.VISIBLE);
                    TextView textView3 = (TextView) AlarmAdapter.this.getActivity().findCachedViewById(Ids.tv_edit);
                    textView3.setText("Edit");
                    // setEditMode only stores the flag, so rows pick it up the next time they are
                    // bound.
                    AlarmAdapter.this.setEditMode(false);
                } else {
                    // Otherwise the list, the edit label and the message are set to their
                    // non-empty visibility.
                    TextView textView4 = (TextView) AlarmAdapter.this.getActivity().findCachedViewById(Ids.tv_edit);
                    textView4.setVisibility(View.VISIBLE);
                    RecyclerView recyclerView2 = (RecyclerView) AlarmAdapter.this.getActivity().findCachedViewById(Ids.rv_main);
                    recyclerView2.setVisibility(View.VISIBLE);
                    TextView textView5 = (TextView) AlarmAdapter.this.getActivity().findCachedViewById(Ids.tv_msg);
                    textView5.setVisibility(View.GONE);
                }
            }
        });
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.five_minutes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Repeat toggles between 5 and 0. For example, 15 becomes 5, and a second click
                // turns 5 into 0, which leaves no card highlighted.
                AlarmAdapter.this.getItems().get(position).setRepeat(AlarmAdapter.this.getItems().get(position).getRepeat() == 5 ? 0 : 5);
                // The changed event is saved with the DAO's insert. Nothing is saved if the
                // database or its DAO is null.
                AppDatabase database = App.Companion.getDatabase();
                if (database != null) {
                    EventDao eventDao = database.eventDao();
                    if (eventDao != null) {
                        eventDao.insert(AlarmAdapter.this.getItems().get(position));
                    }
                }
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                int i = position;
                View itemView = holder.itemView;
                CardView five = (CardView) itemView.findViewById(Ids.five_minutes);
                View itemView2 = holder.itemView;
                CardView fifteen = (CardView) itemView2.findViewById(Ids.fifteen_minutes);
                View itemView3 = holder.itemView;
                CardView thirty = (CardView) itemView3.findViewById(Ids.thirty_minutes);
                // All three cards are repainted, because selecting one clears whichever card was
                // highlighted before.
                alarmAdapter.setDurationColors(i, five, fifteen, thirty);
            }
        });
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.fifteen_minutes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same toggle with 15: a value of 15 becomes 0, and any other value becomes 15.
                AlarmAdapter.this.getItems().get(position).setRepeat(AlarmAdapter.this.getItems().get(position).getRepeat() == 15 ? 0 : 15);
                AppDatabase database = App.Companion.getDatabase();
                if (database != null) {
                    EventDao eventDao = database.eventDao();
                    if (eventDao != null) {
                        eventDao.insert(AlarmAdapter.this.getItems().get(position));
                    }
                }
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                int i = position;
                View itemView = holder.itemView;
                CardView five = (CardView) itemView.findViewById(Ids.five_minutes);
                View itemView2 = holder.itemView;
                CardView fifteen = (CardView) itemView2.findViewById(Ids.fifteen_minutes);
                View itemView3 = holder.itemView;
                CardView thirty = (CardView) itemView3.findViewById(Ids.thirty_minutes);
                alarmAdapter.setDurationColors(i, five, fifteen, thirty);
            }
        });
        itemView = holder.itemView;
        ((CardView) itemView.findViewById(Ids.thirty_minutes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same toggle with 30: a value of 30 becomes 0, and any other value becomes 30.
                AlarmAdapter.this.getItems().get(position).setRepeat(AlarmAdapter.this.getItems().get(position).getRepeat() == 30 ? 0 : 30);
                AppDatabase database = App.Companion.getDatabase();
                if (database != null) {
                    EventDao eventDao = database.eventDao();
                    if (eventDao != null) {
                        eventDao.insert(AlarmAdapter.this.getItems().get(position));
                    }
                }
                AlarmAdapter alarmAdapter = AlarmAdapter.this;
                int i = position;
                View itemView = holder.itemView;
                CardView five = (CardView) itemView.findViewById(Ids.five_minutes);
                View itemView2 = holder.itemView;
                CardView fifteen = (CardView) itemView2.findViewById(Ids.fifteen_minutes);
                View itemView3 = holder.itemView;
                CardView thirty = (CardView) itemView3.findViewById(Ids.thirty_minutes);
                alarmAdapter.setDurationColors(i, five, fifteen, thirty);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the live size of items, so an entry removed by the delete handler
        // drops out on the next notifyDataSetChanged.
        return this.items.size();
    }

    /**
     * Stores the flag only. No row is rebound here, so the remove icons change when rows are next
     * bound.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Paints all three repeat cards gray, then highlights the one matching the event's repeat
     * value. A repeat of 15 turns only the fifteen-minute card orange; 0, or any value other than
     * 5, 15 and 30, leaves all three gray.
     */
    private final void setDurationColors(int position, CardView five, CardView fifteen, CardView thirty) {
        Context context = five.getContext();
        five.setCardBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
        context = fifteen.getContext();
        fifteen.setCardBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
        context = thirty.getContext();
        thirty.setCardBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
        switch (this.items.get(position).getRepeat()) {
            case 5:
                context = five.getContext();
                five.setCardBackgroundColor(context.getResources().getColor(R.color.orangeios));
                return;
            case 15:
                context = fifteen.getContext();
                fifteen.setCardBackgroundColor(context.getResources().getColor(R.color.orangeios));
                return;
            case 30:
                context = thirty.getContext();
                thirty.setCardBackgroundColor(context.getResources().getColor(R.color.orangeios));
                return;
            default:
                return;
        }
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Paints one weekday card orange when the event's days string contains the given token and
     * gray otherwise, including when days is null. It then saves the event with the DAO's insert
     * if the database and DAO are available.
     */
    private final void setDayColor(CardView cardView, String day, int position) {
        String days = this.items.get(position).getDays();
        Resources resources;
        int i;
        // contains is a case-sensitive substring test, so "mon" matches anywhere in a string such
        // as "tuemonfri".
        if (days != null && StringsKt.contains(days, day, false)) {
            Log.e("setColor", "setColor = true");
            Context context = cardView.getContext();
            resources = context.getResources();
            i = R.color.orangeios;
        } else {
            Log.e("setColor", "setColor = false");
            Context context = cardView.getContext();
            resources = context.getResources();
            i = android.R.color.darker_gray;
        }
        cardView.setCardBackgroundColor(resources.getColor(i));
        AppDatabase database = App.Companion.getDatabase();
        if (database != null) {
            EventDao eventDao = database.eventDao();
            if (eventDao != null) {
                eventDao.insert(this.items.get(position));
            }
        }
    }

    // Reads a frame of the row's own video, as AlarmDetailsActivity.loadVideoThumbnail does.
    private final Drawable loadThumbnail(Context context, String path) {
        // Reads a frame near the start of the video at path and wraps it for the row's image view.
        // Any exception while reading yields null.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The stored path is parsed as a URI string before the retriever opens it with the
            // context.
            Uri uri = Uri.parse(path);
            retriever.setDataSource(context, uri);
            // The frame time is in microseconds, so 100000 is 0.1 s. The option asks for the sync
            // frame at or before that time.
            Drawable drawable = new BitmapDrawable(context.getResources(), retriever.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC));
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null lets setImageDrawable clear the image instead of failing the bind.
            return null;
        } finally {
            // The retriever is released whether or not a frame was read.
            try {
                // A failure while releasing is ignored, so it cannot replace the drawable or the
                // null already chosen.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Host activity set by the two-argument constructor, or null otherwise.
     */
    public final MainActivity getActivity() {
        return this.activity;
    }

    public final boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Returns the live backing list, not a copy. Listeners read and remove entries through it.
     */
    public final List<EventModel> getItems() {
        return this.items;
    }

    /**
     * Keeps the given list itself, not a copy, so removals made here are seen by the caller.
     * this() first assigns an empty list, which is then replaced.
     */
    public AlarmAdapter(MainActivity act, List<EventModel> modelList) {
        this();
        this.activity = act;
        this.items = modelList;
    }

    /**
     * Starts with an empty list and no activity.
     */
    public AlarmAdapter() {
        this.items = new ArrayList<>();
    }

    /**
     * Inflates the main_item row with attachToRoot false, because RecyclerView adds the row to the
     * parent itself. The parent is still passed so the layout's parameters are resolved against
     * it.
     */
    public AlarmViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Controls only the remove icon's visibility during bind. It stays false until setEditMode
     * changes it.
     */
    private boolean editMode = false;

    /**
     * Holds just the row view. bindItem looks up the row's children by id each time instead of
     * caching them.
     */
    public static final class AlarmViewHolder extends RecyclerView.ViewHolder {
        public AlarmViewHolder(View v) {
            super(v);
        }
    }
}
