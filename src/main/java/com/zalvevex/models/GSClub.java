/*
 * Club record extending GSWebObject with rating, ordering, gather-tool flags and trial info, an
 * optional conversation, and a team list that is created on demand. update copies seven fields
 * from another club and leaves alias, team, playersLoaded, chat and conversation as they are.
 * addPlayer keeps player aliases unique within the team.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GSClub extends GSWebObject implements Serializable {

    private double rate;
    private long alias;
    private boolean self;
    private boolean allowed_add_person;
    private int sort_num;
    private String city;
    private boolean chat;
    private boolean playersLoaded = false;
    private boolean product_gathertool;
    private GSConversation conversation;
    private GSGatherToolInfo gathertool_trial_info;
    private List<GSPerson> team;


    public List<GSPerson> getTeam() {
		// Never returns null: a missing list is replaced by an empty one that is kept, so callers
		// can add to it directly.
		if (team == null) {
			team = new ArrayList<>();
		}
		return team;
	}

    public void setPlayersLoaded(boolean loaded) {
        this.playersLoaded = loaded;
    }
    public boolean isPlayersLoaded() {
        return playersLoaded;
    }

    public boolean isGatherToolActive() {
        return product_gathertool;
    }

	public void setProduct_gathertool(boolean product_gathertool) {
		this.product_gathertool = product_gathertool;
	}

    public boolean isAllowed_add_person() {
		return allowed_add_person;
	}

	public void setAllowed_add_person(boolean allowed_add_person) {
		this.allowed_add_person = allowed_add_person;
	}

    /**
     * Club list categories, each carrying a lowercase name string, e.g. Admined carries "admined".
     */
    public enum Type {
        Admined("admined"), My("my"), Tournirs("tournirs"), Likes("likes"), Company("company");
        public String name;

        Type(String name) {
            this.name = name;
        }
    }

    public boolean canActivateGathertool() {
        // False when trial info is missing or its text is null or empty.
        return gathertool_trial_info != null && gathertool_trial_info.getText() != null && !gathertool_trial_info.getText().isEmpty();
    }

    public GSConversation getConversation() {
        return conversation;
    }

    public void setConversation(GSConversation conversation) {
        this.conversation = conversation;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }

    public boolean isChat() {
        return chat;
    }

	public void update(GSClub club) {
		// A null club leaves every field unchanged.
		if (club != null) {
			rate = club.rate;
			self = club.self;
			sort_num = club.sort_num;
			city = club.city;
			allowed_add_person = club.allowed_add_person;
			product_gathertool = club.product_gathertool;
			gathertool_trial_info = club.gathertool_trial_info;
		}
	}


	public void addPlayer(GSPerson player) {
		// The team must exist before playerIsAbsent iterates it. A player whose alias is already
		// present is skipped, so adding two persons with alias 42 keeps only the first.
		if (team == null) {
			team = new ArrayList<>();
		}
    	if (playerIsAbsent(player)) {
			team.add(player);
		}
    }

	private boolean playerIsAbsent(GSPerson player) {
		for (GSPerson p : team) {
			if (p.getAlias() == player.getAlias()) {
				return false;
			}
		}
		return true;
	}

	public long getAlias() {
        return alias;
    }

    public void setAlias(long alias) {
        this.alias = alias;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * Takes a GSClub rather than an Object, so it overloads Object.equals instead of overriding it
     * and only calls typed as GSClub reach it; it compares alias alone and a null argument throws
     * a NullPointerException.
     */
    public boolean equals(GSClub club) {
        return this.alias == club.getAlias();
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public static GSClub emptyClub() {
        // Builds a club with alias 0, rate 0, "/" as href and logo, and "-" as title.
        GSClub club = new GSClub();
        club.setAlias(0);
        club.setRate(0);
        club.setHref("/");
        club.setLogo("/");
        club.setTitle("-");
        club.setSelf(false);
        return club;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public GSGatherToolInfo getGathertool_trial_info() {
        return gathertool_trial_info;
    }

    public void setGathertool_trial_info(GSGatherToolInfo gathertool_trial_info) {
        this.gathertool_trial_info = gathertool_trial_info;
    }
}
