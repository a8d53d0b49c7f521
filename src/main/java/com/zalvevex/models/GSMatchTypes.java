/*
 * Three boolean flags mark a match as self, training or favourite, all false until set. No logic
 * links them, so any combination can be stored.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSMatchTypes implements Serializable {
    private boolean self;
    private boolean training;
    private boolean favorite;

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isTraining() {
        return training;
    }

    public void setTraining(boolean training) {
        this.training = training;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
