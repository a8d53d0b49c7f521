/*
 * Holds a match duration and the episodes as a map from an outer key to an inner map of
 * GSEpisodeEvent. It can flatten that map into a list of GSEpisode, one per outer key.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSEpisode;
import com.zalvevex.models.GSEpisodeEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpisodesResponse extends ApiResponse {

    private int matchDuration;
    private Map<String, Map<String, GSEpisodeEvent>> episodes;

    /**
     *
     * @return
     * The matchDuration
     */
    public int getMatchDuration() {
        return matchDuration;
    }

    /**
     *
     * @param matchDuration
     * The matchDuration
     */
    public void setMatchDuration(int matchDuration) {
        this.matchDuration = matchDuration;
    }

    /**
     *
     * @return
     * The episodes
     */
    public Map<String, Map<String, GSEpisodeEvent>> getEpisodes() {
        return this.episodes;
    }

    /**
     *
     * @param episodes
     * The episodes
     */
    public void setEpisodes(Map<String, Map<String, GSEpisodeEvent>> episodes) {
        this.episodes = episodes;
    }

    /**
     * Never returns null: a missing episodes map yields an empty list. The order follows the key
     * iteration order of whatever Map the setter received. For example, the keys "1" and "2" give
     * two GSEpisode objects, each built from its key and its inner map.
     */
    public List<GSEpisode> getEpisodesList(){
        List<GSEpisode> episodeList;
        if (this.episodes != null) {
            episodeList = new ArrayList<>();
            Set set = episodes.keySet();
            Iterator iterator = set.iterator();
            while(iterator.hasNext()){
                String key = (String)iterator.next();
                episodeList.add(new GSEpisode(key, episodes.get(key)));
            }
        }else
            episodeList = new ArrayList<>();

        return episodeList;
    }

}
