/*
 * Records a texture id with two size pairs, width/height and texWidth/texHeight, plus an overbase
 * value. Both constructors go through initialize, the five-argument one with overbase 0.
 */
package com.test;

public class Texture {

	public int texId;
	public int width;
	public int height;
	public int texWidth;
	public int texHeight;
	public int overbase;

	public int halfFontSizeWidth;
	public int halfFontSizeHeight;


	public Texture(int texId, int width, int height, int texWidth, int texHeight) {
		initialize(texId, width, height, texWidth, texHeight, 0);
	}
	public Texture(int texId, int width, int height, int texWidth, int texHeight, int overbase) {
		initialize(texId, width, height, texWidth, texHeight, overbase);
	}

	/**
	 * Can reset an existing object; halfFontSizeWidth and halfFontSizeHeight are left unchanged,
	 * so they stay 0 unless set directly.
	 */
	public void initialize(int texId, int width, int height, int texWidth, int texHeight, int overbase) {
		this.texId = texId;
		this.width = width;
		this.height = height;
		this.texWidth = texWidth;
		this.texHeight = texHeight;
		this.overbase = overbase;
	}
}
