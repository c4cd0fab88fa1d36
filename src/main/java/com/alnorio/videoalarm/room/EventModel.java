package com.alnorio.videoalarm.room;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the events table, read and written field by field by EventDaoImpl.
 */
public final class EventModel implements Serializable {

    /**
     * eventId and path map to NOT NULL columns. They start as "", and setting either to null makes
     * insert and update fail on the constraint.
     */
    private String eventId = "";
    private String description;
    private String days;
    private String path = "";
    private long eventTime;
    /**
     * Stored as 1 or 0; any nonzero value reads back as true.
     */
    private boolean isOn;
    private int repeat;
    /**
     * Defaults to the construction time in milliseconds since the epoch. Rows read from the
     * database overwrite it with the stored value. getAllEvents sorts on it and
     * getEventsByCreatedAt matches it exactly.
     */
    private long createdAt = new Date().getTime();

    /**
     * @return the eventId
     */
    public final String getEventId() {
        return eventId;
    }

    /**
     * @param repeat the repeat to set
     */
    public final void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /**
     * @param eventTime the eventTime to set
     */
    public final void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * @param eventId the eventId to set
     */
    public final void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * @param isOn the isOn to set
     */
    public final void setOn(boolean isOn) {
        this.isOn = isOn;
    }

    /**
     * @return the description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * @param createdAt the createdAt to set
     */
    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @param description the description to set
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the days
     */
    public final String getDays() {
        return days;
    }

    /**
     * @param days the days to set
     */
    public final void setDays(String days) {
        this.days = days;
    }

    /**
     * @return the path
     */
    public final String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the eventTime
     */
    public final long getEventTime() {
        return eventTime;
    }

    /**
     * @return the isOn
     */
    public final boolean isOn() {
        return isOn;
    }

    /**
     * @return the repeat
     */
    public final int getRepeat() {
        return repeat;
    }

    /**
     * @return the createdAt
     */
    public final long getCreatedAt() {
        return createdAt;
    }

    @Override
    public String toString() {
        return "eventId = " + eventId + " isOn = " + isOn + " description = " + description + " days = " + days + " path = " + path + " repeat = " + repeat + " createdAt = " + createdAt + " eventTime = " + eventTime + " ";
    }

}
