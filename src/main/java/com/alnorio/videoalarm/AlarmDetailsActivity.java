/*
 * Shows one alarm event and lets the user edit it. onCreate loads the EventModel named by the
 * "eventId" extra from the Room database, or builds a new one, and keeps it in the shared model
 * field. The listeners then change that one object: its time, weekdays, repeat interval, on/off
 * flag and video path. These changes stay in memory until the save button either schedules or
 * cancels the alarm through AlarmScheduler, stores the model through EventDao and closes the
 * screen. Views are found through findCachedViewById, so setContentView must run before any
 * lookup. The chosen video comes back from VideoSelectionActivity through onActivityResult under
 * request code 1001.
 */
package com.alnorio.videoalarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnorio.videoalarm.alarm.AlarmScheduler;
import com.alnorio.videoalarm.room.AppDatabase;
import com.alnorio.videoalarm.room.EventDao;
import com.alnorio.videoalarm.room.EventModel;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

import java.util.Date;
import java.util.HashMap;

import kotlin.text.StringsKt;
import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Also listens to the repeat spinner. onItemSelected turns spinner positions into repeat minutes
 * on the same model that the interval cards change.
 */
public final class AlarmDetailsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Lazily created map from a view id, boxed as an Integer, to the View that findViewById
     * returned for it.
     */
    private HashMap viewCache;
    /**
     * The event being edited, assigned once in onCreate. Every listener reaches it through
     * getModel, so each edit is visible to the save handler and to the colour helpers.
     */
    public EventModel model;

    private Date date = new Date();

    /**
     * Shows the placeholder text when no path is set and reads a frame
     * of the video as its thumbnail.
     *
     * @param context to read the uri
     * @param path    uri of the video
     * @return thumbnail drawable, or null if the video cannot be read
     */

    private Drawable loadVideoThumbnail(Context context, String path) {

        // The placeholder text is visible only for an empty path. Any non-empty path hides it,
        // even when no frame can be read afterwards. The path must be non-null, because its length
        // is read before anything else.
        if (path.length() == 0) {
            TextView txt = (TextView) findCachedViewById(ResourceIds.Ids.txt);
            txt.setVisibility(View.VISIBLE);
        } else {
            TextView txt = (TextView) findCachedViewById(ResourceIds.Ids.txt);
            txt.setVisibility(View.GONE);
        }
        // The retriever holds the opened media until release is called, which the finally block
        // below does on every exit.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(path);
            retriever.setDataSource(context, uri);
            // Asks for a frame 100000 microseconds, which is 0.1 s, into the video.
            // OPTION_PREVIOUS_SYNC picks the nearest sync frame at or before that time.
            Bitmap bmp =
                    retriever.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            return new BitmapDrawable(context.getResources(), bmp);
        } catch (Exception exp) {
        } finally {
            // The retriever is released whether or not a frame was read.
            try {
                retriever.release();
            } catch (Exception exp) {
            }
        }
        // Reached only when parsing the uri, opening it or reading the frame throws. The callers
        // pass the result straight to setImageDrawable, where null shows no image.
        return null;
    }

    /**
     * Highlights the card matching the repeat interval of the model
     * in minutes.
     *
     * @param five    card for 5 minutes
     * @param fifteen card for 15 minutes
     * @param thirty  card for 30 minutes
     */
    public static final void highlightDurationCards(AlarmDetailsActivity activity, CardView five, CardView fifteen, CardView thirty) {
        // All three cards are reset to gray first, so at most one is orange afterwards. A repeat
        // of 0, or any value other than 5, 15 or 30, leaves all three gray.
        five.setCardBackgroundColor(five.getContext().getResources().getColor(android.R.color.darker_gray));
        fifteen.setCardBackgroundColor(fifteen.getContext().getResources().getColor(android.R.color.darker_gray));
        thirty.setCardBackgroundColor(thirty.getContext().getResources().getColor(android.R.color.darker_gray));
        // Example: a repeat of 15 matches the second case, and only the fifteen card turns orange.
        switch (activity.getModel().getRepeat()) {
            case 5:
                five.setCardBackgroundColor(five.getContext().getResources().getColor(R.color.orangeios));
                break;
            case 15:
                fifteen.setCardBackgroundColor(fifteen.getContext().getResources().getColor(R.color.orangeios));
                break;
            case 30:
                thirty.setCardBackgroundColor(thirty.getContext().getResources().getColor(R.color.orangeios));
                break;
        }
    }

    /**
     * Colours one weekday card orange when the model's days string contains the given token.
     * Otherwise, or when days is null, the card is gray. The test is a case-sensitive substring
     * match, so with days "montue" both "mon" and "tue" match, whatever their order in the string.
     */
    public static final void highlightDay(AlarmDetailsActivity activity, CardView cardView, String day) {
        String it = activity.getModel().getDays();
        if (it != null && StringsKt.contains(it, day, false)) {
            Log.e("setColor", "setColor = true");
            cardView.setCardBackgroundColor(cardView.getContext().getResources().getColor(R.color.orangeios));
        } else {
            Log.e("setColor", "setColor = false");
            cardView.setCardBackgroundColor(cardView.getContext().getResources().getColor(android.R.color.darker_gray));
        }

    }

    public final void setDate(Date date) {
        this.date = date;
    }

    /**
     * Builds or loads the model first, because the time text, thumbnail, switch and card colours
     * set below all read from it. The listeners attached in between change only the model and
     * their own views.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before any findCachedViewById call, because lookups return null until the
        // layout is set.
        setContentView(R.layout.details_view);

        // A null extra means a new alarm. A non-null id must match a stored event.
        String eventId = getIntent().getStringExtra("eventId");

        if (eventId != null) {
            EventModel event;
            EventDao eventDao;
            AppDatabase database = App.Companion.getDatabase();
            // A missing database or dao is treated the same as an event that was not found.
            if (database != null && (eventDao = database.eventDao()) != null) {
                event = eventDao.getEventById(eventId);
            } else {
                event = null;
            }
            // With no event for the given id, onCreate ends by throwing, so the screen is never
            // shown for an id it could not load.
            if (event == null) {
                throw new NullPointerException();
            }
            model = event;
        } else {
            //new event model
            model = new EventModel();
            // Path and days start as empty strings rather than null. loadVideoThumbnail reads
            // path.length(), and the day toggles append a token only when days is non-null.
            model.setPath("");
            // A new alarm starts at the current time, in milliseconds.
            model.setEventTime(new Date().getTime());
            model.setDays("");
            model.setDescription("blah blah");
            // The id is the creation time as a decimal string: a time of 123456 ms gives the id
            // "123456".
            model.setEventId(String.valueOf(model.getEventTime()));
        }

        // Date.getHours and getMinutes read this instant in the device's default time zone.
        final Date d = new Date(model.getEventTime());
        // Minutes are zero-padded and hours above 12 are reduced by 12, so 14:05 shows as "2:05"
        // with "PM" and 9:30 shows as "9:30" with "AM"; hours 1 through 12 keep their value and
        // 0 shows as 12, and 12 gets "PM" and the others "AM".
        String startMinutes = d.getMinutes() > 9 ? String.valueOf(d.getMinutes()) : "0" + d.getMinutes();
        if (d.getHours() > 12) {
            ((TextView) findCachedViewById(ResourceIds.Ids.item_tv_time)).setText((d.getHours() - 12) + ":" + startMinutes);
            ((TextView) findCachedViewById(ResourceIds.Ids.item_tv_time_suffix)).setText("PM");
        } else {
            ((TextView) findCachedViewById(ResourceIds.Ids.item_tv_time)).setText((d.getHours() == 0 ? 12 : d.getHours()) + ":" + startMinutes);
            ((TextView) findCachedViewById(ResourceIds.Ids.item_tv_time_suffix)).setText(d.getHours() == 12 ? "PM" : "AM");
        }

        View findViewById = findViewById(R.id.spinner);
        Spinner spinner = (Spinner) findViewById;
        // Spinner entries come from the repeat string array. onItemSelected turns positions 0 to 3
        // into 0, 5, 15 and 30 minutes.
        ArrayAdapter<CharSequence> createFromResource = ArrayAdapter.createFromResource(this, R.array.repeat, android.R.layout.simple_spinner_item);
        createFromResource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(createFromResource);
        (findCachedViewById(ResourceIds.Ids.save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The on/off flag chooses the scheduler call: an alarm that is on is scheduled
                // from the edited model, and one that is off is cancelled. Both happen before the
                // model is stored.
                if (getModel().isOn()) {
                    AlarmScheduler.INSTANCE.scheduleAlarm(AlarmDetailsActivity.this, AlarmDetailsActivity.this.getModel());
                } else {
                    AlarmScheduler.INSTANCE.cancelAlarm(AlarmDetailsActivity.this, AlarmDetailsActivity.this.getModel());
                }
                EventDao eventDao;
                // With no database, the alarm is still scheduled or cancelled, but the model is
                // not stored.
                AppDatabase database = App.Companion.getDatabase();
                if (database != null) {
                    eventDao = database.eventDao();
                } else {
                    eventDao = null;
                }
                if (eventDao != null) {
                    // The same model object is inserted for new and loaded events. Whether an
                    // existing row with this eventId is replaced depends on EventDao's insert.
                    eventDao.insert(AlarmDetailsActivity.this.getModel());
                }
                // Edits reach the scheduler and the database only through this handler. Leaving
                // the screen any other way keeps them only in this activity's model.
                AlarmDetailsActivity.this.finish();
            }
        });

        /** a click on the video layout opens VideoSelectionActivity with the current path;
         * the chosen asset comes back in onActivityResult.*/

        (findCachedViewById(ResourceIds.Ids.rl_video)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(AlarmDetailsActivity.this, VideoSelectionActivity.class);
                // The current path goes out as the "asset" extra. The request code 1001 must match
                // the check in onActivityResult.
                intent.putExtra("asset", getModel().getPath());
                AlarmDetailsActivity.this.startActivityForResult(intent, 1001);
            }
        });

        // Selections are routed to onItemSelected, which writes the repeat minutes.
        spinner.setOnItemSelectedListener(this);

        ((ImageView) findCachedViewById(ResourceIds.Ids.item_iv)).setImageDrawable(loadVideoThumbnail(findCachedViewById(ResourceIds.Ids.item_iv).getContext(), model.getPath()));

        (findCachedViewById(ResourceIds.Ids.item_tv_time)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog opens at the model's current event time, which earlier selections
                // have already updated.
                Context context = findCachedViewById(ResourceIds.Ids.item_tv_time).getContext();
                SingleDateAndTimePickerDialog.Builder builder =
                        new SingleDateAndTimePickerDialog.Builder(context).bottomSheet();
                // Day, month, year and day-of-month wheels are hidden. Only hours and minutes in
                // one-minute steps, plus AM/PM, are offered.
                builder.defaultDate(new Date(getModel().getEventTime())).curved().minutesStep(1).backgroundColor(Color.BLACK).titleTextColor(Color.WHITE).mainColor(Color.WHITE).displayMinutes(true).displayHours(true).displayDays(false).displayMonth(false).displayYears(false).displayDaysOfMonth(false).displayAmPm(true).listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public final void onDateSelected(Date it) {
                        Date date = it;
                        setDate(date);
                        // Same 12-hour formatting as in onCreate: 7:03 shows as "7:03" AM and
                        // 13:45 as "1:45" PM.
                        String minutes = date.getMinutes() > 9 ? String.valueOf(date.getMinutes()) : "0" + String.valueOf(date.getMinutes());
                        if (date.getHours() > 12) {
                            ((TextView) findCachedViewById(ResourceIds.Ids.item_tv_time)).setText((date.getHours() - 12) + ":" + minutes);
                            ((TextView) findCachedViewById(ResourceIds.Ids.item_tv_time_suffix)).setText("PM");
                        } else {
                            ((TextView) findCachedViewById(ResourceIds.Ids.item_tv_time)).setText((date.getHours() == 0 ? 12 : date.getHours()) + ":" + minutes);
                            ((TextView) findCachedViewById(ResourceIds.Ids.item_tv_time_suffix)).setText(date.getHours() == 12 ? "PM" : "AM");
                        }
                        // The full picked instant in milliseconds replaces eventTime. The save
                        // handler later passes it to AlarmScheduler inside the model.
                        getModel().setEventTime(date.getTime());
                        getModel().isOn();
                    }
                }).display();
            }
        });

        (findCachedViewById(ResourceIds.Ids.card_1)).setOnClickListener(new View.OnClickListener() {
            // Toggles "mon" in the days string. It is appended when absent; otherwise every
            // occurrence is replaced with nothing. Example: "tue" becomes "tuemon", and "tuemon"
            // becomes "tue". When days is null, newDays stays null and the model keeps null.
            @Override
            public final void onClick(View view) {
                EventModel model = getModel();
                String str = "mon";
                String currentDays = AlarmDetailsActivity.this.getModel().getDays();
                String newDays = null;
                // The presence check is a case-sensitive substring test, so a token is found
                // anywhere in the string, in any order.
                if (currentDays != null && !StringsKt.contains(currentDays, str, false)) {
                    model = getModel();
                    newDays = getModel().getDays() + str;
                } else {
                    model = getModel();
                    String days = getModel().getDays();
                    if (days != null) {
                        newDays = StringsKt.replace(days, str, "", false);
                    }
                }
                model.setDays(newDays);
                CardView card_1 = (CardView) findCachedViewById(ResourceIds.Ids.card_1);
                // Recolours only this card, from the days string just written.
                AlarmDetailsActivity.highlightDay(AlarmDetailsActivity.this, card_1, "mon");
            }
        });
        (findCachedViewById(ResourceIds.Ids.card_2)).setOnClickListener(new View.OnClickListener() {
            // Same toggle as the Monday card, using the token "tue" and card_2.
            @Override
            public final void onClick(View view) {
                EventModel model = getModel();
                String str = "tue";
                String currentDays = AlarmDetailsActivity.this.getModel().getDays();
                String newDays = null;
                if (currentDays != null && !StringsKt.contains(currentDays, str, false)) {
                    model = getModel();
                    newDays = getModel().getDays() + str;
                } else {
                    model = getModel();
                    String days = getModel().getDays();
                    if (days != null) {
                        newDays = StringsKt.replace(days, str, "", false);
                    }
                }
                model.setDays(newDays);
                CardView card_2 = (CardView) findCachedViewById(ResourceIds.Ids.card_2);
                AlarmDetailsActivity.highlightDay(AlarmDetailsActivity.this, card_2, "tue");
            }
        });
        (findCachedViewById(ResourceIds.Ids.card_3)).setOnClickListener(new View.OnClickListener() {
            // Same toggle, using "wed" and card_3. An empty days string becomes "wed" on the first
            // tap and "" on the second.
            @Override
            public final void onClick(View view) {
                EventModel model = getModel();
                String str = "wed";
                String currentDays = AlarmDetailsActivity.this.getModel().getDays();
                String newDays = null;
                if (currentDays != null && !StringsKt.contains(currentDays, str, false)) {
                    model = getModel();
                    newDays = getModel().getDays() + str;
                } else {
                    model = getModel();
                    String days = getModel().getDays();
                    if (days != null) {
                        newDays = StringsKt.replace(days, str, "", false);
                    }
                }
                model.setDays(newDays);
                CardView card_3 = (CardView) findCachedViewById(ResourceIds.Ids.card_3);
                AlarmDetailsActivity.highlightDay(AlarmDetailsActivity.this, card_3, "wed");
            }
        });
        (findCachedViewById(ResourceIds.Ids.card_4)).setOnClickListener(new View.OnClickListener() {
            // Same toggle, using "thu" and card_4.
            @Override
            public final void onClick(View view) {
                EventModel model = getModel();
                String str = "thu";
                String currentDays = AlarmDetailsActivity.this.getModel().getDays();
                String newDays = null;
                if (currentDays != null && !StringsKt.contains(currentDays, str, false)) {
                    model = getModel();
                    newDays = getModel().getDays() + str;
                } else {
                    model = getModel();
                    String days = getModel().getDays();
                    if (days != null) {
                        newDays = StringsKt.replace(days, str, "", false);
                    }
                }
                model.setDays(newDays);
                CardView card_4 = (CardView) findCachedViewById(ResourceIds.Ids.card_4);
                AlarmDetailsActivity.highlightDay(AlarmDetailsActivity.this, card_4, "thu");
            }
        });
        (findCachedViewById(ResourceIds.Ids.card_5)).setOnClickListener(new View.OnClickListener() {
            // Same toggle, using "fri" and card_5.
            @Override
            public final void onClick(View view) {
                EventModel model = getModel();
                String str = "fri";
                String currentDays = AlarmDetailsActivity.this.getModel().getDays();
                String newDays = null;
                if (currentDays != null && !StringsKt.contains(currentDays, str, false)) {
                    model = getModel();
                    newDays = getModel().getDays() + str;
                } else {
                    model = getModel();
                    String days = getModel().getDays();
                    if (days != null) {
                        newDays = StringsKt.replace(days, str, "", false);
                    }
                }
                model.setDays(newDays);
                CardView card_5 = (CardView) findCachedViewById(ResourceIds.Ids.card_5);
                AlarmDetailsActivity.highlightDay(AlarmDetailsActivity.this, card_5, "fri");
            }
        });
        (findCachedViewById(ResourceIds.Ids.card_6)).setOnClickListener(new View.OnClickListener() {
            // Same toggle, using "sat" and card_6.
            @Override
            public final void onClick(View view) {
                EventModel model = getModel();
                String str = "sat";
                String currentDays = AlarmDetailsActivity.this.getModel().getDays();
                String newDays = null;
                if (currentDays != null && !StringsKt.contains(currentDays, str, false)) {
                    model = getModel();
                    newDays = getModel().getDays() + str;
                } else {
                    model = getModel();
                    String days = getModel().getDays();
                    if (days != null) {
                        newDays = StringsKt.replace(days, str, "", false);
                    }
                }
                model.setDays(newDays);
                CardView card_6 = (CardView) findCachedViewById(ResourceIds.Ids.card_6);
                AlarmDetailsActivity.highlightDay(AlarmDetailsActivity.this, card_6, "sat");
            }
        });
        (findCachedViewById(ResourceIds.Ids.card_7)).setOnClickListener(new View.OnClickListener() {
            // Same toggle, using "sun" and card_7.
            @Override
            public final void onClick(View view) {
                EventModel model = getModel();
                String str = "sun";
                String currentDays = AlarmDetailsActivity.this.getModel().getDays();
                String newDays = null;
                if (currentDays != null && !StringsKt.contains(currentDays, str, false)) {
                    model = getModel();
                    newDays = getModel().getDays() + str;
                } else {
                    model = getModel();
                    String days = getModel().getDays();
                    if (days != null) {
                        newDays = StringsKt.replace(days, str, "", false);
                    }
                }
                model.setDays(newDays);
                CardView card_7 = (CardView) findCachedViewById(ResourceIds.Ids.card_7);
                AlarmDetailsActivity.highlightDay(AlarmDetailsActivity.this, card_7, "sun");
            }
        });
        (findCachedViewById(ResourceIds.Ids.five_minutes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Tapping the interval that is already chosen clears it. A repeat of 5 becomes 0,
                // and any other value becomes 5.
                getModel().setRepeat(getModel().getRepeat() == 5 ? 0 : 5);
                AlarmDetailsActivity activity = AlarmDetailsActivity.this;
                CardView five_minutes = (CardView) findCachedViewById(ResourceIds.Ids.five_minutes);
                CardView fifteen_minutes = (CardView) findCachedViewById(ResourceIds.Ids.fifteen_minutes);
                CardView thirty_minutes = (CardView) findCachedViewById(ResourceIds.Ids.thirty_minutes);
                // All three cards are recoloured, because choosing one interval turns the other
                // two gray.
                AlarmDetailsActivity.highlightDurationCards(activity, five_minutes, fifteen_minutes, thirty_minutes);
            }
        });
        (findCachedViewById(ResourceIds.Ids.fifteen_minutes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A repeat of 15 becomes 0; any other value, such as 5 or 30, becomes 15.
                getModel().setRepeat(getModel().getRepeat() == 15 ? 0 : 15);
                AlarmDetailsActivity activity = AlarmDetailsActivity.this;
                CardView five_minutes = (CardView) findCachedViewById(ResourceIds.Ids.five_minutes);
                CardView fifteen_minutes = (CardView) findCachedViewById(ResourceIds.Ids.fifteen_minutes);
                CardView thirty_minutes = (CardView) findCachedViewById(ResourceIds.Ids.thirty_minutes);
                AlarmDetailsActivity.highlightDurationCards(activity, five_minutes, fifteen_minutes, thirty_minutes);
            }
        });
        (findCachedViewById(ResourceIds.Ids.thirty_minutes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A repeat of 30 becomes 0; any other value becomes 30.
                getModel().setRepeat(getModel().getRepeat() == 30 ? 0 : 30);
                AlarmDetailsActivity activity = AlarmDetailsActivity.this;
                CardView five_minutes = (CardView) findCachedViewById(ResourceIds.Ids.five_minutes);
                CardView fifteen_minutes = (CardView) findCachedViewById(ResourceIds.Ids.fifteen_minutes);
                CardView thirty_minutes = (CardView) findCachedViewById(ResourceIds.Ids.thirty_minutes);
                AlarmDetailsActivity.highlightDurationCards(activity, five_minutes, fifteen_minutes, thirty_minutes);
            }
        });

        ((SwitchView) findCachedViewById(ResourceIds.Ids.item_switchview)).setChecked(model.isOn());
        ((SwitchView) findCachedViewById(ResourceIds.Ids.item_switchview)).setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            // Only the model flag changes here. The save handler turns it into a scheduleAlarm or
            // cancelAlarm call.
            @Override
            public final void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                getModel().setOn(isChecked);
            }
        });

        // The repeat cards are coloured from the loaded repeat, as the day cards are below.
        AlarmDetailsActivity.highlightDurationCards(this, (CardView) findCachedViewById(ResourceIds.Ids.five_minutes), (CardView) findCachedViewById(ResourceIds.Ids.fifteen_minutes), (CardView) findCachedViewById(ResourceIds.Ids.thirty_minutes));

        // Each weekday card is coloured from the loaded days string. A new event has empty days,
        // so all seven start gray.
        CardView card = (CardView) findCachedViewById(ResourceIds.Ids.card_1);
        AlarmDetailsActivity.highlightDay(this, card, "mon");
        card = (CardView) findCachedViewById(ResourceIds.Ids.card_2);
        AlarmDetailsActivity.highlightDay(this, card, "tue");
        card = (CardView) findCachedViewById(ResourceIds.Ids.card_3);
        AlarmDetailsActivity.highlightDay(this, card, "wed");
        card = (CardView) findCachedViewById(ResourceIds.Ids.card_4);
        AlarmDetailsActivity.highlightDay(this, card, "thu");
        card = (CardView) findCachedViewById(ResourceIds.Ids.card_5);
        AlarmDetailsActivity.highlightDay(this, card, "fri");
        card = (CardView) findCachedViewById(ResourceIds.Ids.card_6);
        AlarmDetailsActivity.highlightDay(this, card, "sat");
        card = (CardView) findCachedViewById(ResourceIds.Ids.card_7);
        AlarmDetailsActivity.highlightDay(this, card, "sun");
    }

    /**
     * Returns the view for an id and calls findViewById only on the first lookup of that id. A
     * null result is stored, but because a null hit falls through, that id is looked up again next
     * time.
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

    /**
     * Shared accessor used by the listeners. It returns null only before onCreate assigns the
     * model.
     */
    public final EventModel getModel() {
        return this.model;
    }

    /**
     * Takes the chosen video back from VideoSelectionActivity and refreshes the thumbnail. The new
     * path stays in memory until save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or other results leave the path unchanged.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String asset = null;
            if (intent != null) {
                asset = intent.getStringExtra("asset");
            }
            // set the path of the event with data returned from VideoSelectionActivity
            Log.e("asset ", "asset " + asset);

            // A missing "asset" extra leaves both the path and the thumbnail as they were.
            if (asset != null) {
                EventModel eventModel = this.model;
                eventModel.setPath(asset);

                ImageView imageView = (ImageView) findCachedViewById(ResourceIds.Ids.item_iv);
                ImageView imageView2 = (ImageView) findCachedViewById(ResourceIds.Ids.item_iv);
                Context context = imageView2.getContext();
                EventModel eventModel2 = this.model;
                // The thumbnail is rebuilt from the new path, which also updates the placeholder
                // text: hidden for a non-empty path, shown for an empty one.
                imageView.setImageDrawable(loadVideoThumbnail(context, eventModel2.getPath()));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 sets repeat 0, 1 sets 5, 2 sets 15 and 3 sets 30. Any other position leaves
        // repeat unchanged. The cards are not recoloured here, so they show the new value only
        // after highlightDurationCards next runs.
        switch (position) {
            case 0:
                model.setRepeat(0);
                break;
            case 1:
                model.setRepeat(5);
                break;
            case 2:
                model.setRepeat(15);
                break;
            case 3:
                model.setRepeat(30);
                break;
        }

        Log.e("onItemSelected", "onItemSelected " + position);


    }

    /**
     * With nothing selected, repeat keeps its current value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
