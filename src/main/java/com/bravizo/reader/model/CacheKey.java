/*
 * Identifies a cache entry by a string key plus created and modified timestamps; equality requires
 * all three to match.
 */
package com.bravizo.reader.model;

import java.util.Date;
import java.util.Objects;

public class CacheKey {
	private Date createdDate;
	private Date modifiedDate;
	private String key;

	@Override
	public String toString() {
		return "_00O0O000000000O0 [_00OO00O00O0O0O0O=" + key + ", _OOOO00O0OO00OO0O=" + modifiedDate + ", _00O000OOOO0OO0O0=" + createdDate + "]";
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * Builds the Date from epoch milliseconds.
	 */
	public void setModifiedDate(long time) {
		modifiedDate = new Date(time);
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public void setCreatedDate(long time) {
		createdDate = new Date(time);
	}

	@Override
	public boolean equals(Object obj) {
		// If this object's key is null, equals returns false for any argument, including itself.
		if (obj instanceof CacheKey && key != null) {
			CacheKey o = (CacheKey) obj;

			// Both dates are compared by getTime, so they must match to the millisecond; a null
			// date on this side makes the result false.
			if (key.equals(o.getKey()))
				if (modifiedDate != null && modifiedDate.getTime() == o.getModifiedDate().getTime())
					if (createdDate != null && createdDate.getTime() == o.getCreatedDate().getTime())
						return true;
		}

		return false;
	}

	/**
	 * Equal keys hash alike: a Date's hash is taken from its millisecond time.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(key, modifiedDate, createdDate);
	}
}
