package com.zalvevex.api.response;

public class UserDataResponse extends ApiResponse {
private String name;
private int balance;
private int no_paid_invoices_count;
private long person_id;
private String photoUrl;
	
	
	/**
	 * Leaves person_id at 0, unlike the copy constructor, which sets -1.
	 */
	public UserDataResponse() {
	}
	
	/**
	 * The source has no person id, so person_id is set to -1 rather than the default 0.
	 */
	public UserDataResponse(UserDataNoPersonResponse r) {
		this.name = r.getName();
		this.photoUrl = r.getPhotoUrl();
		this.balance = r.getBalance();
		this.no_paid_invoices_count = r.getNo_paid_invoices_count();
		person_id = -1;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the balance
	 */
	public int getBalance() {
		return balance;
	}
	/**
	 * @param balance the balance to set
	 */
	public void setBalance(int balance) {
		this.balance = balance;
	}
	/**
	 * @return the no_paid_invoices_count
	 */
	public int getNo_paid_invoices_count() {
		return no_paid_invoices_count;
	}
	/**
	 * @param no_paid_invoices_count the no_paid_invoices_count to set
	 */
	public void setNo_paid_invoices_count(int no_paid_invoices_count) {
		this.no_paid_invoices_count = no_paid_invoices_count;
	}
	/**
	 * @return the photoUrl
	 */
	public String getPhotoUrl() {
		// Never returns null: null becomes the empty string. A value starting with "http",
		// including "https", is returned unchanged. Any other value is appended to the fixed site
		// prefix.
		if (photoUrl == null) {
			return "";
		}
		if (photoUrl.startsWith("http")) {
			return photoUrl;
		}
		return "http://www.matchportal.example" + photoUrl;
	}
	/**
	 * @param photoUrl the photoUrl to set
	 */
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	/**
	 * @return the person_id
	 */
	public long getPerson_id() {
		return person_id;
	}
	/**
	 * @param person_id the person_id to set
	 */
	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}
}
