/*
 * Pairs an Android ViewGroup with a type, a width and a height.
 */
package renn.miniram.friendlay.model.obj;

import android.view.ViewGroup;

public class AdsModel {
	private int type;
	private ViewGroup adView; 
	private int width; 
 
	private int height;  
	
	/**
	 * Only the size is set here; type stays 0 and adView stays null until their setters run.
	 */
	public AdsModel(int width,int height) {
		super();
		this.width = width;
		this.height = height;
	}
 
	public ViewGroup getAdView() {
		return adView;
	}
 
	public int getHeight() {
		return height;
	}
 
	public int getType() {
		return type;
	}
 
	public int getWidth() {
		return width;
	}
 
	public void setAdView(ViewGroup adView) {
		this.adView = adView;
	}
 
	public void setHeight(int height) {
		this.height = height;
	}
 
	public void setType(int type) {
		this.type = type;
	}
 
	public void setWidth(int width) {
		this.width = width;
	}
 
	 
}
