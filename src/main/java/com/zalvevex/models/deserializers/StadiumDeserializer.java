/*
 * Gson deserializer that builds a GSStadium from a JSON object. name, id, lat and lng are
 * required: if one is absent, jo.get returns null and the resulting exception leaves the method.
 * address, distance and conversation_id are optional and fall back to empty text, 0 and -1 when
 * absent or not convertible.
 */
package com.zalvevex.models.deserializers;

import android.util.Log;

import com.zalvevex.models.GSStadium;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class StadiumDeserializer implements JsonDeserializer<GSStadium> {
    @Override
    public GSStadium deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jo = json.getAsJsonObject();
        String name = jo.get("name").getAsString();
        String address = "";
        try {
            address = jo.get("address").getAsString();
        } catch (Exception e) {}
        long id = jo.get("id").getAsLong();
        int distance = 0;
        try {
            distance = jo.get("distance").getAsInt();
        } catch (Exception e) {}
        String lat = jo.get("lat").getAsString();
        String lng = jo.get("lng").getAsString();
        // -1 stands for no conversation; a failure to read this field is logged at debug level.
        int conversation_id = -1;
        try {
            conversation_id = jo.get("conversation_id").getAsInt();
        } catch (Exception e) {
            Log.d("ololo", e.getMessage());
        }

        GSStadium stadium = new GSStadium();
        stadium.conversationId = conversation_id;
        stadium.name = name;
        stadium.address = address;
        stadium.id = id;
        stadium.distance = distance;
        stadium.lat = lat;
        stadium.lng = lng;
        return stadium;
    }
}
