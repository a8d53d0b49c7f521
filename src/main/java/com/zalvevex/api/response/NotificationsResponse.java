/*
 * Holds GSNotification items and a count. Reading the list first drops items with no target and
 * resets count to the remaining size. fixedMatchIds copies each target's object id into the object
 * inside that item's content.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSNotification;

import java.util.List;

public class NotificationsResponse extends ApiResponse {
	
	private int count;
	private List<GSNotification> list;
	
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * @return the list
	 */
	public List<GSNotification> getList() {
        this.removeErrorNotifs();
		return list;
	}

    private void removeErrorNotifs() {
        if (this.list != null) {
            // Walks backwards, so removing index i does not shift the items still to be checked.
            for (int i = this.list.size() - 1; i >= 0; i--) {
                if (this.list.get(i).getTarget() == null) {
                    this.list.remove(i);
                }
            }

            // The count matches the list only after getList has run; before that it holds whatever
            // value was set.
            this.count = this.list.size();
        }
    }

	/**
	 * @param list the list to set
	 */
	public void setList(List<GSNotification> list) {
		this.list = list;
	}

    public NotificationsResponse fixedMatchIds() {
        if (this.list != null) {
            for (GSNotification n: this.list) {
                // A failure on one item, such as a null target or content, is swallowed and that
                // item stays unchanged; the method returns this for chaining.
                try {
                    n.getContent().getObject().setId(n.getTarget().getObj_id());
                }catch(Exception e) {}
            }
        }
        return this;
    }
}
