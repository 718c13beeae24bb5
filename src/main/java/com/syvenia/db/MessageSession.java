/*
 * Serializable holder for one conversation entry. It carries the session id, the friend's id and
 * display name, and the latest message body, which match the four columns of the messageSession
 * table that MessageSessionDB reads and writes.
 */
package com.syvenia.db;

import java.io.Serializable;

//对话的 bean类
public class MessageSession implements Serializable{

	private String sessionId;
	private String friendUserId;
	private String friendDisplayName;
	private String latestMsgBody;
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	/**
	 * The no-argument constructor leaves all four fields null, for callers that fill them through
	 * setters, as allSessionsOrderById does.
	 */
	public MessageSession(){}
	public MessageSession(String sessionId , String friendUserId,String friendDisplayName,String latestMsgBody){
		
		this.sessionId = sessionId;
		this.friendUserId = friendUserId;
		this.friendDisplayName = friendDisplayName;
		this.latestMsgBody = latestMsgBody;
	}

	public void setFriendUserId(String friendUserId) {
		this.friendUserId = friendUserId;
	}
	public String getFriendUserId() {
		return friendUserId;
	}
	public void setFriendDisplayName(String friendDisplayName) {
		this.friendDisplayName = friendDisplayName;
	}
	public String getFriendDisplayName() {
		return friendDisplayName;
	}
	public void setLatestMsgBody(String latestMsgBody) {
		this.latestMsgBody = latestMsgBody;
	}
	public String getLatestMsgBody() {
		return latestMsgBody;
	}
	@Override
	public String toString() {
		return "MessageSession[sessionId=" + sessionId + ",friendUserId = "+friendUserId + " ,friendDisplayName = " + friendDisplayName 
				+",latestMsgBody=" + latestMsgBody + "]";
	}
	
}
