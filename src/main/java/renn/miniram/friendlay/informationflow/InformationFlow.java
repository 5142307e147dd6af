/*
 * Holds one ad as parsed from the server: common fields plus a content group that depends on the
 * ad type. The setters are protected, so only code in this package fills an ad, while most getters
 * are public for the app to render it. isGetAd tells whether the content fields are filled or only
 * the id and count are known.
 */
package renn.miniram.friendlay.informationflow;

import android.app.Activity;

import java.util.ArrayList;

public class InformationFlow {
	private String adid;
	private String clickUrl;
	private int adType;
	private int width;
	private int height;
	private int adCount;
	private ArrayList impTrack;
	private ArrayList clkTrack;
	/**
	 * False for brief entries from a list load without details; AdInfoRequestTask replaces such an
	 * entry rather than filling it in.
	 */
	private boolean isGetAd;
	
	/**
	 * src and hdsrc are set only for ad types 1 and 7, text and icon only for 2, snippet only for
	 * 6 and content only for 9; the others stay null.
	 */
	private String src;
	private String hdsrc;
	
	private String text;
	private String icon;
	
	private String snippet;
	
	private String content;
	
	
	protected InformationFlow(Activity activity,String appId){
		
	}
	
	protected void setAdid(String adid){
		this.adid = adid;
	}
	
	public String getAdid(){
		return adid;
	}
	
	protected void setClickurl(String clickurl){
		this.clickUrl = clickurl;
	}
	
	public String getClickurl(){
		return clickUrl;
	}
	
	protected void setAd_type(int ad_type){
		this.adType = ad_type;
	}
	
	public int getAd_type(){
		return adType;
	}
	
	protected void setWidth(int width){
		this.width = width;
	}
	
	public int getWidth(){
		return width;
	}
	
	protected void setHeight(int height){
		this.height = height;
	}
	
	public int getHeight(){
		return height;
	}
	
	protected void setAd_count(int ad_count){
		this.adCount = ad_count;
	}
	
	public int getAd_count(){
		return adCount;
	}
	
	protected void setImp_track(ArrayList imp_track){
		this.impTrack = imp_track;
	}
	
	/**
	 * Null when the reply had no usable imp_track array; an empty list when the array was empty.
	 */
	public ArrayList getImp_track(){
		return impTrack;
	}
	
	protected void setClk_track(ArrayList clk_track){
		this.clkTrack = clk_track;
	}
	
	public ArrayList getClk_track(){
		return clkTrack;
	}
	
	protected void setIsgetAd(boolean isgetad){
		this.isGetAd = isgetad;
	}
	
	/**
	 * Protected, unlike the other getters, so only package code checks whether details are loaded.
	 */
	protected boolean isIsgetAd(){
		return isGetAd;
	}
	
	protected void setSrc(String src){
		this.src = src;
	}
	
	public String getSrc(){
		return src;
	}
	
	
	protected void setHdsrc(String hdsrc){
		this.hdsrc = hdsrc;
	}
	
	public String getHdsrc(){
		return hdsrc;
	}
	
	
	protected void setText(String text){
		this.text = text;
	}
	
	public String getText(){
		return text;
	}
	
	
	protected void setIcon(String icon){
		this.icon = icon;
	}
	
	public String getIcon(){
		return icon;
	}
	
	protected void setSnippet(String snippet){
		this.snippet = snippet;
	}
	
	public String getSnippet(){
		return snippet;
	}
	
	protected void setContent(String content){
		this.content = content;
	}
	
	public String getContent(){
		return content;
	}
	
	
}
