/*
 * Wraps an ordered list of events. Each event is a type string plus a free-form map whose Object
 * values are sent as they are. The list stays null until assigned.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Map;

/** Body of /v3/api/template/push_event: rename, delete, use and view events in order. */
@Keep
public class TemplateEventParam {
    public ArrayList<Event> events;

    @Keep
    public static class Event {
        public String type;
        public Map<String, Object> param;
    }
}
