/*
 * Holds one chat message as a mutable bean whose fields match the chatmessage table columns one
 * for one, apart from the keyid that the table assigns itself. ChatMessageDAO builds instances
 * through the all-fields constructor when it reads rows, and reads every getter when it inserts
 * one. The class carries data only and checks none of it. Text, two image sizes and voice each
 * have their own fields, and any of them may be left null.
 */
package com.syvenia.db;

public class ChatMessage{
	private String msgID;	//消息ID
	private String friendUserID;	//关注用户ID
	/**
	 * The three Integer fields are boxed, so a message built with the no-argument constructor has
	 * them null and the DAO inserts that null as is. Rows read back through Cursor.getInt always
	 * give non-null numbers here.
	 */
	private Integer msgInOrOut;	//呼入呼出
	private Integer type;	//消息类型
	private Integer status;	//消息状态
	
	private String textContent;	//文字内容
	
	private String largeImage;	//大缩略图
	private String largeImageFileName;	//大缩略图本地文件名
	private String largeImageUrl;	//大缩略图远程文件名
	private String smallImage;	//小缩略图
	private String smallImageFileName;	//小缩略图本地文件名
	private String smallImageUrl;	//小缩略图远程文件名
	
	private String voiceFileName;	//语音消息本地文件名
	private String voiceUrl;	//语音消息远程文件名
	
	/**
	 * Leaves every field null, so each value has to be set through the setters before the object
	 * is worth saving.
	 */
	public ChatMessage() {
		super();
	}
	
	/**
	 * Parameter order matters because ChatMessageDAO passes cursor values by position in exactly
	 * this order. Swapping two String parameters here would silently move, say, a small image URL
	 * into the large image field.
	 */
	public ChatMessage(String msgID, String friendUserID, Integer msgInOrOut,
			Integer type, Integer status, String textContent,
			String largeImage, String largeImageFileName, String largeImageUrl,
			String smallImage, String smallImageFileName, String smallImageUrl,
			String voiceFileName, String voiceUrl) {
		super();
		this.msgID = msgID;
		this.friendUserID = friendUserID;
		this.msgInOrOut = msgInOrOut;
		this.type = type;
		this.status = status;
		this.textContent = textContent;
		this.largeImage = largeImage;
		this.largeImageFileName = largeImageFileName;
		this.largeImageUrl = largeImageUrl;
		this.smallImage = smallImage;
		this.smallImageFileName = smallImageFileName;
		this.smallImageUrl = smallImageUrl;
		this.voiceFileName = voiceFileName;
		this.voiceUrl = voiceUrl;
	}
	public String getMsgID() {
		return msgID;
	}
	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}
	public String getFriendUserID() {
		return friendUserID;
	}
	public void setFriendUserID(String friendUserID) {
		this.friendUserID = friendUserID;
	}
	public Integer getMsgInOrOut() {
		return msgInOrOut;
	}
	public void setMsgInOrOut(Integer msgInOrOut) {
		this.msgInOrOut = msgInOrOut;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getTextContent() {
		return textContent;
	}
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
	public String getLargeImage() {
		return largeImage;
	}
	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}
	public String getLargeImageFileName() {
		return largeImageFileName;
	}
	public void setLargeImageFileName(String largeImageFileName) {
		this.largeImageFileName = largeImageFileName;
	}
	public String getLargeImageUrl() {
		return largeImageUrl;
	}
	public void setLargeImageUrl(String largeImageUrl) {
		this.largeImageUrl = largeImageUrl;
	}
	public String getSmallImage() {
		return smallImage;
	}
	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}
	public String getSmallImageFileName() {
		return smallImageFileName;
	}
	public void setSmallImageFileName(String smallImageFileName) {
		this.smallImageFileName = smallImageFileName;
	}
	public String getSmallImageUrl() {
		return smallImageUrl;
	}
	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}
	public String getVoiceFileName() {
		return voiceFileName;
	}
	public void setVoiceFileName(String voiceFileName) {
		this.voiceFileName = voiceFileName;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
	/**
	 * Prints every field, including the text content and both sets of file names and URLs, and
	 * null fields appear as the word null.
	 */
	@Override
	public String toString() {
		return "ChatMessage [msgID=" + msgID + ", friendUserID=" + friendUserID
				+ ", msgInOrOut=" + msgInOrOut + ", type=" + type
				+ ", status=" + status + ", textContent=" + textContent
				+ ", largeImage=" + largeImage + ", largeImageFileName="
				+ largeImageFileName + ", largeImageUrl=" + largeImageUrl
				+ ", smallImage=" + smallImage + ", smallImageFileName="
				+ smallImageFileName + ", smallImageUrl=" + smallImageUrl
				+ ", voiceFileName=" + voiceFileName + ", voiceUrl=" + voiceUrl
				+ "]";
	}

	
}
