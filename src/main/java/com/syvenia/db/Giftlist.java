/*
 * Mutable pair of a gift id and a count, both ints defaulting to 0.
 */
package com.syvenia.db;

public class Giftlist {
private int giftid;
private int num;
public int getGiftid() {
	return giftid;
}
public void setGiftid(int giftid) {
	this.giftid = giftid;
}
public int getNum() {
	return num;
}
public void setNum(int num) {
	this.num = num;
}

}
