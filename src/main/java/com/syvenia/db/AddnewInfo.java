/*
 * Holds one user's extended profile as Strings and Integers and caches such profiles on disk as a
 * single JSON object keyed by user id. saveAddInfo reads the whole cache file through readString,
 * adds or replaces the entry for the profile's user id, and rewrites the file with write;
 * loadAddInfo reads the same file and rebuilds one profile from it. The file path is
 * Constants.JSONOBJECT_SAVE_FILENMAE, and the JSON text is stored as one serialized Java String,
 * the only form readString accepts. The key names that saveAddInfo writes and loadAddInfo reads
 * must stay identical.
 */
package com.syvenia.db;

import com.syvenia.common.util.Constants;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, but the disk cache below stores these profiles as JSON text rather than by
 * serializing this class.
 */
public class AddnewInfo implements Serializable{
	/**
	 * String fields start as "" and Integer fields as 0, so the getters of an instance built with
	 * the no-argument constructor return no nulls until a setter or the full constructor passes
	 * one in.
	 */
	private String userid="";
	private String nickname="";
	private Integer agenew=0;
	private Integer gendernew=0;
	private Integer shengao=0;
	private Integer suozaidi=0;
	private Integer xueli=0;
	private String birthday="";
	private Integer hunyinzhuangkuang=0;
	private String significate="";
	private String lovefood="";
	private String lovemovie="";
	private String lovetravle="";
	private String lovebook="";
	private String lovesport="";
	private Integer shenghuozuoxi=0;
	private Integer issmoke=0;
	private Integer isdrink=0;
	private Integer duanlian=0;
	private Integer yuexin=0;
	private Integer zhufang=0;
	private Integer car=0;
	private Integer suozaihangye=0;
	private Integer gongzuozhuangtai=0;
	private Integer lowage=0;
	private Integer topage=0;
	private Integer zeoudiqv=0;
	private Integer lowheight=0;
	private Integer topheight=0;
	private Integer hunshi=0;
	private Integer xueliyaoqiu=0;
	private Integer ischild=0;
	/**
	 * Not a parameter of the full constructor, so it stays "" on that path unless setPhotonames is
	 * called.
	 */
	private String photonames="";
	/**
	 * Written to and read from the JSON cache under the key "giftinfo", not "giftlist".
	 */
	private String giftlist="";
	public String getGiftlist() {
		return giftlist;
	}
	public void setGiftlist(String giftlist) {
		this.giftlist = giftlist;
	}
	public String getPhotonames() {
		return photonames;
	}
	public void setPhotonames(String photonames) {
		this.photonames = photonames;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public Integer getAgenew() {
		return agenew;
	}
	public void setAgenew(Integer agenew) {
		this.agenew = agenew;
	}
	public Integer getGendernew() {
		return gendernew;
	}
	public void setGendernew(Integer gendernew) {
		this.gendernew = gendernew;
	}
	public Integer getShengao() {
		return shengao;
	}
	public void setShengao(Integer shengao) {
		this.shengao = shengao;
	}
	public Integer getSuozaidi() {
		return suozaidi;
	}
	public void setSuozaidi(Integer suozaidi) {
		this.suozaidi = suozaidi;
	}
	public Integer getXueli() {
		return xueli;
	}
	public void setXueli(Integer xueli) {
		this.xueli = xueli;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public Integer getHunyinzhuangkuang() {
		return hunyinzhuangkuang;
	}
	public void setHunyinzhuangkuang(Integer hunyinzhuangkuang) {
		this.hunyinzhuangkuang = hunyinzhuangkuang;
	}
	public String getSignificate() {
		return significate;
	}
	public void setSignificate(String significate) {
		this.significate = significate;
	}
	public String getLovefood() {
		return lovefood;
	}
	public void setLovefood(String lovefood) {
		this.lovefood = lovefood;
	}
	public String getLovemovie() {
		return lovemovie;
	}
	public void setLovemovie(String lovemovie) {
		this.lovemovie = lovemovie;
	}
	public String getLovetravle() {
		return lovetravle;
	}
	public void setLovetravle(String lovetravle) {
		this.lovetravle = lovetravle;
	}
	public String getLovebook() {
		return lovebook;
	}
	public void setLovebook(String lovebook) {
		this.lovebook = lovebook;
	}
	public String getLovesport() {
		return lovesport;
	}
	public void setLovesport(String lovesport) {
		this.lovesport = lovesport;
	}
	public Integer getShenghuozuoxi() {
		return shenghuozuoxi;
	}
	public void setShenghuozuoxi(Integer shenghuozuoxi) {
		this.shenghuozuoxi = shenghuozuoxi;
	}
	public Integer getIssmoke() {
		return issmoke;
	}
	public void setIssmoke(Integer issmoke) {
		this.issmoke = issmoke;
	}
	public Integer getIsdrink() {
		return isdrink;
	}
	public void setIsdrink(Integer isdrink) {
		this.isdrink = isdrink;
	}
	public Integer getDuanlian() {
		return duanlian;
	}
	public void setDuanlian(Integer duanlian) {
		this.duanlian = duanlian;
	}
	public Integer getYuexin() {
		return yuexin;
	}
	public void setYuexin(Integer yuexin) {
		this.yuexin = yuexin;
	}
	public Integer getZhufang() {
		return zhufang;
	}
	public void setZhufang(Integer zhufang) {
		this.zhufang = zhufang;
	}
	public Integer getCar() {
		return car;
	}
	public void setCar(Integer car) {
		this.car = car;
	}
	public Integer getSuozaihangye() {
		return suozaihangye;
	}
	public void setSuozaihangye(Integer suozaihangye) {
		this.suozaihangye = suozaihangye;
	}
	public Integer getGongzuozhuangtai() {
		return gongzuozhuangtai;
	}
	public void setGongzuozhuangtai(Integer gongzuozhuangtai) {
		this.gongzuozhuangtai = gongzuozhuangtai;
	}
	public Integer getLowage() {
		return lowage;
	}
	public void setLowage(Integer lowage) {
		this.lowage = lowage;
	}
	public Integer getTopage() {
		return topage;
	}
	public void setTopage(Integer topage) {
		this.topage = topage;
	}
	public Integer getZeoudiqv() {
		return zeoudiqv;
	}
	public void setZeoudiqv(Integer zeoudiqv) {
		this.zeoudiqv = zeoudiqv;
	}
	public Integer getLowheight() {
		return lowheight;
	}
	public void setLowheight(Integer lowheight) {
		this.lowheight = lowheight;
	}
	public Integer getTopheight() {
		return topheight;
	}
	public void setTopheight(Integer topheight) {
		this.topheight = topheight;
	}
	public Integer getHunshi() {
		return hunshi;
	}
	public void setHunshi(Integer hunshi) {
		this.hunshi = hunshi;
	}
	public Integer getXueliyaoqiu() {
		return xueliyaoqiu;
	}
	public void setXueliyaoqiu(Integer xueliyaoqiu) {
		this.xueliyaoqiu = xueliyaoqiu;
	}
	public Integer getIschild() {
		return ischild;
	}
	public void setIschild(Integer ischild) {
		this.ischild = ischild;
	}
	/**
	 * Sets every field except photonames. The arguments follow the field declaration order, except
	 * that zeoudiqv comes between topage and lowheight, so positional calls must follow this
	 * parameter list, not the field list.
	 */
	public AddnewInfo(String userid, String nickname, Integer agenew,
			Integer gendernew, Integer shengao, Integer suozaidi, Integer xueli,
			String birthday, Integer hunyinzhuangkuang, String significate,
			String lovefood, String lovemovie, String lovetravle,
			String lovebook, String lovesport, Integer shenghuozuoxi,
			Integer issmoke, Integer isdrink, Integer duanlian, Integer yuexin,
			Integer zhufang, Integer car, Integer suozaihangye,
			Integer gongzuozhuangtai, Integer lowage, Integer topage,Integer zeoudiqv, Integer lowheight, Integer topheight, 
			Integer hunshi, Integer xueliyaoqiu,
			Integer ischild, String giftlist) {
		super();
		this.userid = userid;
		this.nickname = nickname;
		this.agenew = agenew;
		this.gendernew = gendernew;
		this.shengao = shengao;
		this.suozaidi = suozaidi;
		this.xueli = xueli;
		this.birthday = birthday;
		this.hunyinzhuangkuang = hunyinzhuangkuang;
		this.significate = significate;
		this.lovefood = lovefood;
		this.lovemovie = lovemovie;
		this.lovetravle = lovetravle;
		this.lovebook = lovebook;
		this.lovesport = lovesport;
		this.shenghuozuoxi = shenghuozuoxi;
		this.issmoke = issmoke;
		this.isdrink = isdrink;
		this.duanlian = duanlian;
		this.yuexin = yuexin;
		this.zhufang = zhufang;
		this.car = car;
		this.suozaihangye = suozaihangye;
		this.gongzuozhuangtai = gongzuozhuangtai;
		this.lowage = lowage;
		this.topage = topage;
		this.zeoudiqv = zeoudiqv;
		this.lowheight=lowheight;
		this.topheight=topheight;
		this.hunshi = hunshi;
		this.xueliyaoqiu = xueliyaoqiu;
		this.ischild = ischild;
		this.giftlist = giftlist;
	}
	/**
	 * Leaves all fields at their defaults; loadAddInfo starts from this and fills the fields with
	 * setters.
	 */
	public AddnewInfo() {
		super();
	}
	@Override
	public String toString() {
		return "AddnewInfo [userid=" + userid + ", nickname=" + nickname
				+ ", agenew=" + agenew + ", gendernew=" + gendernew
				+ ", shengao=" + shengao + ", suozaidi=" + suozaidi
				+ ", xueli=" + xueli + ", birthday=" + birthday
				+ ", hunyinzhuangkuang=" + hunyinzhuangkuang + ", significate="
				+ significate + ", lovefood=" + lovefood + ", lovemovie="
				+ lovemovie + ", lovetravle=" + lovetravle + ", lovebook="
				+ lovebook + ", lovesport=" + lovesport + ", shenghuozuoxi="
				+ shenghuozuoxi + ", issmoke=" + issmoke + ", isdrink="
				+ isdrink + ", duanlian=" + duanlian + ", yuexin=" + yuexin
				+ ", zhufang=" + zhufang + ", car=" + car + ", suozaihangye="
				+ suozaihangye + ", gongzuozhuangtai=" + gongzuozhuangtai
				+ ", lowage=" + lowage + ", topage=" + topage + ", zeoudiqv="
				+ zeoudiqv + ", lowheight=" + lowheight + ", topheight="
				+ topheight + ", hunshi=" + hunshi + ", xueliyaoqiu="
				+ xueliyaoqiu + ", ischild=" + ischild + ", photonames="
				+ photonames + ", giftlist=" + giftlist + "]";
	}
	/**
	 * Shared by every saveAddInfo call; each call replaces it with the freshly read cache before
	 * adding an entry, unless the stored text fails to parse.
	 */
	private static JSONObject saveAddInfo_json;
	/**
	 * Read-modify-write of the whole cache file: if the file holds {"a":{...}} and info has user
	 * id "b", the file ends up with entries for "a" and "b", and saving "a" again replaces only
	 * the "a" entry.
	 */
	public static void saveAddInfo(AddnewInfo info){
		String jsonstring=readString(Constants.JSONOBJECT_SAVE_FILENMAE);
		// readString returns null for a missing, unreadable or non-String file, so the first save
		// starts from an empty object.
		if(jsonstring==null){
			saveAddInfo_json=new JSONObject();
		}else{
			try {
				saveAddInfo_json=new JSONObject(jsonstring);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// Each key here must match a key that loadAddInfo reads; an entry missing a key stops
			// loadAddInfo partway through that entry.
			JSONObject smalljson=new JSONObject();
			smalljson.put("userid", info.getUserid());
			smalljson.put("nickname", info.getNickname());
			smalljson.put("agenew", info.getAgenew());
			smalljson.put("gendernew", info.getGendernew());
			smalljson.put("shengao", info.getShengao());
			smalljson.put("suozaidi", info.getSuozaidi());
			smalljson.put("xueli", info.getXueli());
			smalljson.put("birthday", info.getBirthday());
			smalljson.put("hunyinzhuangkuang",info.getHunyinzhuangkuang());
			smalljson.put("significate", info.getSignificate());
			smalljson.put("lovefood", info.getLovefood());
			smalljson.put("lovemovie", info.getLovemovie());
			smalljson.put("lovetravle",info.getLovetravle());
			smalljson.put("lovebook", info.getLovebook());
			smalljson.put("lovesport", info.getLovesport());
			smalljson.put("shenghuozuoxi", info.getShenghuozuoxi());
			smalljson.put("issmoke",info.getIssmoke());
			smalljson.put("isdrink", info.getIsdrink());
			smalljson.put("duanlian",info.getDuanlian());
			smalljson.put("yuexin", info.getYuexin());
			smalljson.put("zhufang",info.getZhufang());
			smalljson.put("car", info.getCar());
			smalljson.put("suozaihangye", info.getSuozaihangye());
			smalljson.put("gongzuozhuangtai",info.getGongzuozhuangtai());
			smalljson.put("lowage", info.getLowage());
			smalljson.put("topage",info.getTopage());
			smalljson.put("hunshi",info.getHunshi());
			smalljson.put("xueliyaoqiu", info.getXueliyaoqiu());
			smalljson.put("ischild",info.getIschild());
			smalljson.put("lowheight",info.getLowheight());
			smalljson.put("topheight",info.getTopheight());
			smalljson.put("zeoudiqv",info.getZeoudiqv());
			smalljson.put("photonames", info.getPhotonames());
			smalljson.put("giftinfo", info.getGiftlist());
			// The user id is the entry key, so there is one entry per id and a later save for the
			// same id replaces it. In org.json, putting a null value removes the key instead of
			// storing it.
			saveAddInfo_json.put(info.getUserid(), smalljson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try, so the file is rewritten even when building the entry failed, and in
		// that case it holds only the earlier entries.
		write(saveAddInfo_json.toString(),Constants.JSONOBJECT_SAVE_FILENMAE);
	}
	
	
	/**
	 * Returns null when the file is missing, unreadable or not a stored String, or when it has no
	 * entry for userid.
	 */
	public static AddnewInfo loadAddInfo(String userid){
		AddnewInfo addnewinfo = null ;
		String loadstring=readString(Constants.JSONOBJECT_SAVE_FILENMAE);
		if(loadstring!=null){
			try {
				JSONObject loadjson=new JSONObject(loadstring);
				// getJSONObject throws for an absent user id, and the catch then runs before any
				// AddnewInfo exists, so null is returned.
				JSONObject jixijson=loadjson.getJSONObject(userid);
				
				// Created only after the entry is found; if a later getString or getInt throws,
				// the method returns this object with the fields set so far and defaults for the
				// rest.
				addnewinfo=new AddnewInfo();
			    addnewinfo.setUserid(jixijson.getString("userid"));
			    addnewinfo.setNickname(jixijson.getString("nickname"));
				addnewinfo.setAgenew(jixijson.getInt("agenew"));
				addnewinfo.setGendernew(jixijson.getInt("gendernew"));
				addnewinfo.setShengao(jixijson.getInt("shengao"));
				addnewinfo.setSuozaidi(jixijson.getInt("suozaidi"));
				addnewinfo.setXueli(jixijson.getInt("xueli"));
				addnewinfo.setBirthday(jixijson.getString("birthday"));
				addnewinfo.setHunyinzhuangkuang(jixijson.getInt("hunyinzhuangkuang"));
				addnewinfo.setSignificate(jixijson.getString("significate"));
				addnewinfo.setLovefood(jixijson.getString("lovefood"));
				addnewinfo.setLovemovie(jixijson.getString("lovemovie"));
				addnewinfo.setLovetravle(jixijson.getString("lovetravle"));
				addnewinfo.setLovebook(jixijson.getString("lovebook"));
				addnewinfo.setLovesport(jixijson.getString("lovesport"));
				addnewinfo.setShenghuozuoxi(jixijson.getInt("shenghuozuoxi"));
				addnewinfo.setIssmoke(jixijson.getInt("issmoke"));
				addnewinfo.setIsdrink(jixijson.getInt("isdrink"));
				addnewinfo.setDuanlian(jixijson.getInt("duanlian"));
				addnewinfo.setYuexin(jixijson.getInt("yuexin"));
				addnewinfo.setZhufang(jixijson.getInt("zhufang"));
				addnewinfo.setCar(jixijson.getInt("car"));
				addnewinfo.setSuozaihangye(jixijson.getInt("suozaihangye"));
				addnewinfo.setGongzuozhuangtai(jixijson.getInt("gongzuozhuangtai"));
				addnewinfo.setLowage(jixijson.getInt("lowage"));
				addnewinfo.setTopage(jixijson.getInt("topage"));
				addnewinfo.setHunshi(jixijson.getInt("hunshi"));
				addnewinfo.setXueliyaoqiu(jixijson.getInt("xueliyaoqiu"));
				addnewinfo.setIschild(jixijson.getInt("ischild"));
				addnewinfo.setLowheight(jixijson.getInt("lowheight"));
				addnewinfo.setTopheight(jixijson.getInt("topheight"));
				addnewinfo.setZeoudiqv(jixijson.getInt("zeoudiqv"));
				addnewinfo.setPhotonames(jixijson.getString("photonames"));
				addnewinfo.setGiftlist(jixijson.getString("giftinfo"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			addnewinfo = null;
		}
		return addnewinfo;
	}
	
	/** 读取一个序列化的字符串，只接受String，不加载任何类 */
	private static String readString(String file) {
		// Strings are stored in the stream as their own record and need no class lookup, so the
		// two overridden resolvers run only when the stream holds some other object, and their
		// exception ends in a null return.
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Rejecting here happens before any instance of the named class is created.
					throw new InvalidClassException(desc.getName(), "unexpected class");
				}
				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy", "unexpected class");
				}
			};
			try {
				Object o = in.readObject();
				// A stored null or any non-String value also gives null, the same as a missing
				// file.
				return o instanceof String ? (String) o : null;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Covers a missing file, a corrupt stream and the rejected classes alike; callers
			// cannot tell these cases apart.
			return null;
		}
	}

	/** 读取一个序列化的对象 */
	public static Object Reader(String file) {
		// Unlike readString, this resolves whatever classes the stream names and returns the
		// object untyped; any exception, including a missing file, gives null.
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}

	}

	/** 将一个对象序列化到磁盘上，并保存为file的文件 */
	public static void write(Object o, String file) {
		// FileOutputStream truncates an existing file, so each call replaces the whole content,
		// and exceptions end here without reaching the caller. saveAddInfo passes the JSON text as
		// a String, the only type readString reads back.
		try {
			ObjectOutputStream w = new ObjectOutputStream(new FileOutputStream(file));
			w.writeObject(o);
			w.flush();
			w.close();
		} catch (Exception e) {

		}
	}
	
	
}
