package com.zalvevex.models;

public interface GSIEvent {
    /*
    Это интерфейс для любого события возникшего на матче.
     */
    boolean isAvailable();
    /**
     * Numeric form of the minute; getMinute returns the raw text.
     */
    int getMinuteID();
    String getMinute();
    boolean isHome();
    GSPerson getPerson();
    GSPerson getFromPerson();
    GSPerson getToPerson();
    GSPerson getAssist();
    GSEpisodeEvent.Type getType();
}
