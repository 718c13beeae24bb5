/*
 * Encodes and decodes messages as strings: a header of colon-separated fields padded with dots to
 * 64 characters, then the body, then the tail "|ivmmsgend". getString builds one message from the
 * public fields, parseMsg fills them from one message, and parseMsgArray cuts a stream at each
 * tail and parses the pieces.
 */
package com.syvenia.vsocial;

import android.util.Log;

import java.util.ArrayList;

public class IvmMessage {
	private static Integer MESSAGE_HEADER_LENGTH = 64;
	private static Integer MSSSAGE_FIELDS_NUMBER = 7;
	private static String STR_MESSAGE_TAIL = "|ivmmsgend";
	
	
	
	public String m_strFromID=null;
	public String m_strToID=null;
	public String m_strSendTime=null;
	public String m_strMsgBody=null;
	public String m_strType = null;
	public Boolean m_bStatus=false;
	
	public String getString()
	{
		int nMsgSize;
		String strOut=null;
	
		// The size field counts the whole message: for body "hi" it is 64 + 10 + 2 = 76, also the
		// length of the string returned.
		nMsgSize=MESSAGE_HEADER_LENGTH+STR_MESSAGE_TAIL.length();
		if(m_strMsgBody==null||m_strMsgBody.length()==0)
			return strOut;
		
		nMsgSize+=m_strMsgBody.length();
		
		 strOut="ivmmsgv1:"+m_strType+":"+nMsgSize
		+":"+m_strFromID+":"+m_strToID+":"+m_strSendTime+":|";
		
		if(strOut.length()>MESSAGE_HEADER_LENGTH)
		{
			Log.v("error header length",String.valueOf(strOut.length()));
			return null;
		}
		// Pad the header to its fixed length
		while(strOut.length() < MESSAGE_HEADER_LENGTH)
		{
			strOut+=".";
		}
		
		strOut+=m_strMsgBody;
		strOut+=STR_MESSAGE_TAIL;
		return strOut;
	}
	
	public Boolean parseMsg(String strMsgIn)
	{
		String strHeader;
		String strMsgBodyTmp;
		String[] arrayHeaders;
		String strSize;
		int nSize;
		
		if(strMsgIn==null || strMsgIn.length()<MESSAGE_HEADER_LENGTH+STR_MESSAGE_TAIL.length())
		{
			Log.v("msg is not formatted","msg is not formatted");
			return false;
		}
		
		strHeader=strMsgIn.substring(0, MESSAGE_HEADER_LENGTH);
		if(strHeader.length()!=MESSAGE_HEADER_LENGTH)
		{
			Log.v("error parse msg",strMsgIn);
			return false;
		}
		
		// The seven fields are version, type, size, from, to, time and the "|" with its padding; a
		// colon inside any value changes the count and rejects the message.
		arrayHeaders=strHeader.split("\\:");
		if(arrayHeaders==null || arrayHeaders.length !=MSSSAGE_FIELDS_NUMBER)
		{
			Log.v("error in header",strHeader);
			return false;
		}
		m_strType = arrayHeaders[1];
		strSize=arrayHeaders[2];
		// A non-numeric size throws NumberFormatException out of parseMsg; the size is only
		// checked to be no larger than the input.
		nSize=Integer.parseInt(strSize);
		if(nSize>strMsgIn.length())
		{
			Log.v("msg size doesn't match","msg size doesn't match");
			return false;
		}
		
		m_strFromID=arrayHeaders[3];
		m_strToID=arrayHeaders[4];
		m_strSendTime=arrayHeaders[5];
		strMsgBodyTmp=strMsgIn.substring(MESSAGE_HEADER_LENGTH);
		m_strMsgBody=strMsgBodyTmp.substring(0, strMsgBodyTmp.length()-STR_MESSAGE_TAIL.length());
		
		
		Log.v("msg", "msg from"+m_strFromID+"to"+m_strToID+":"+m_strMsgBody);
		
		
		return true;
	}
	
	public static ArrayList<IvmMessage> parseMsgArray(String strMsgsIn)
	{
		// Escaping the pipe makes the tail a literal separator, and limit -1 keeps the text after
		// the final tail as a last piece, which the loop skips; "A|ivmmsgendB|ivmmsgend" gives A,
		// B and an empty piece.
		String[] array=strMsgsIn.split("\\"+STR_MESSAGE_TAIL, -1);
		if(array==null || array.length<=0)
			return null;
		ArrayList<IvmMessage> results=new ArrayList<IvmMessage>();
		for(int i=0;i<array.length-1;i++)
		{
			String strResultMsg;
			IvmMessage aMsg=new IvmMessage();
			strResultMsg=array[i]+STR_MESSAGE_TAIL;
			if(aMsg.parseMsg(strResultMsg)&&!aMsg.m_strMsgBody.equalsIgnoreCase(" "))
			{
				results.add(aMsg);
			}
			else
			{
				Log.v("parseMsgArray: dropped msg", array[i]);
			}
		}
		if(results.size()==0)
			results=null;
		return results;
	}
}
