/*
 * Data-access contract for event rows: look up by id or creation time, list all, and insert,
 * delete or update.
 */
package com.alnorio.videoalarm.room;

import java.util.List;

public interface EventDao {
    EventModel getEventById(String eventId);

    List<EventModel> getAllEvents();

    List<EventModel> getEventsByCreatedAt(long createdAt);

    void insert(EventModel events);

    void delete(EventModel events);

    void update(EventModel events);
}
