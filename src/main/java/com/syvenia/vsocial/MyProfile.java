/*
 * Single shared holder for the current user, its DAOs, a context and the speaks strings, which
 * MainIvm fills in onCreate.
 */
package com.syvenia.vsocial;

import android.content.Context;

import com.syvenia.db.Country;
import com.syvenia.db.FriendDao;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import java.util.List;

public class MyProfile {
	private static MyProfile instance = null;
	List<Country> countries;
	List<Integer> speakscount;
	String[] speaks;
	public User user = null;

	public String userid = null;
	public Context myContext = null;
	public Context registemyContext;

	/**
	 * user starts as an empty User rather than null.
	 */
	public MyProfile() {
		user = new User();
	}

	/**
	 * Creates the instance on first call; later calls return the same one.
	 */
	public static MyProfile getInstance() {
		if (instance == null) {
			instance = new MyProfile();
		}
		return instance;
	}

	public UserDao userdao = null;

	public FriendDao frienddao = null;

}
