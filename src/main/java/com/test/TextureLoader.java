/*
 * Builds OpenGL ES 1.1 textures from Android bitmaps. Text is drawn in white onto a transparent
 * ARGB_4444 canvas, as a debug font sheet, a row of digits or several lines; image files or parts
 * of them are loaded and optionally scaled. Every path ends the same way: pending GL errors are
 * drained and logged, then a texture name is generated and bound, linear filtering and GL_MODULATE
 * are set, the bitmap is uploaded and recycled, and a Texture carrying both the drawn size and the
 * allocated size is returned. All methods issue GL calls, so they must run on the thread that
 * holds the GL context.
 */
package com.test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES11;
import android.opengl.GLUtils;

/**
 * Holds no instance state; the only shared state is currentPath, which the error logging reads.
 */
public class TextureLoader {
	/**
	 * Keeps the last path given to loadTexture(String, float); the text methods and
	 * loadTextureWithRect leave it unchanged, so their error lines carry whichever path was set
	 * last.
	 */
	private static String currentPath = ""; // 現在のロード対象ファイル

	///////////////////////////////////////////////////////////
	// テクスチャの作成
	///////////////////////////////////////////////////////////
	/**
	 * GL エラーを表す文字列を取得
	 * 
	 * @param err
	 * @return
	 */
	private static String glErrorName(int err) {

		// Maps a glGetError code to its constant name for log lines; any other code, GL_NO_ERROR
		// included, gives a message holding the raw number.
		switch (err) {
		case GLES11.GL_INVALID_ENUM: {
			return "GL_INVALID_ENUM";
		}
		case GLES11.GL_INVALID_VALUE: {
			return "GL_INVALID_VALUE";
		}
		case GLES11.GL_INVALID_OPERATION: {
			return "GL_INVALID_OPERATION";
		}
		case GLES11.GL_STACK_OVERFLOW: {
			return "GL_STACK_OVERFLOW";
		}
		case GLES11.GL_STACK_UNDERFLOW: {
			return "GL_STACK_UNDERFLOW";
		}
		case GLES11.GL_OUT_OF_MEMORY: {
			return "GL_OUT_OF_MEMORY";
		}

		}
		return "getGlErrorString err:" + err + " (unknown error no)";
	}

	private static void checkGlErrors() {
		int	n = 0;
        // Each glGetError call returns and clears one pending flag, so the loop runs until every
        // queued error is logged, numbered from 0 by n. Calling it before a new GL sequence keeps
        // older errors from being blamed on the next step.
        for (int err = GLES11.glGetError(); err != GLES11.GL_NO_ERROR; err =  GLES11.glGetError()){
        	Debug.err("glError: エラーが出てます:%s(%d) (\tn:%d)", glErrorName(err), err, n);
        	n++;
        }
	}

	private static void checkGlErrorsNamed(String name) {
		// The same draining loop as checkGlErrors, but each line carries currentPath and the step
		// name; a code outside the six listed goes to default, which logs only the number.
		for (int err = GLES11.glGetError(); err != GLES11.GL_NO_ERROR; err =  GLES11.glGetError()){
			// エラーの対応なるべく短く
			switch (err) {
			case GLES11.GL_INVALID_ENUM:{
				Debug.err("!!!gl error!!! %s : %s : GL_INVALID_ENUM",	currentPath, name);
				break;
			}
			case GLES11.GL_INVALID_VALUE:{
				Debug.err("!!!gl error!!! %s : %s : GL_INVALID_VALUE", currentPath, name);
				break;
			}
			case GLES11.GL_INVALID_OPERATION:{
				Debug.err("!!!gl error!!! %s : %s : GL_INVALID_OPERATION", currentPath, name);
				break;
			}
			case GLES11.GL_STACK_OVERFLOW:{
				Debug.err("!!!gl error!!! %s : %s : GL_STACK_OVERFLOW", currentPath, name);
				break;
			}
			case GLES11.GL_STACK_UNDERFLOW:{
				Debug.err("!!!gl error!!! %s : %s : GL_STACK_UNDERFLOW", currentPath, name);
				break;
			}
			case GLES11.GL_OUT_OF_MEMORY:{
				Debug.err("!!!gl error!!! %s : %s : GL_OUT_OF_MEMORY", currentPath, name);
				break;
			}
			default: {
				Debug.err("!!!gl error!!! %s : glGetError():%d", currentPath, err);
				break;
			}
			}
		}
	}
	//2のべき乗のチェック
	private static boolean isNotPowerOfTwo(int w, int h){
		// A side of exactly 1 also counts as needing a resize, so a 1x64 size is treated like a
		// non-power-of-two one.
		if(w == 1 || h == 1)
			return true;
		// x & (x-1) clears the lowest set bit, so it is zero only for a power of two: 64 & 63 is
		// 0, while 100 & 99 is 96.
		if((w & (w-1)) != 0 || (h & (h-1)) != 0)
			return true;
		return false;
	}

	//////////////////////////////////////////////////////////
	//デバック用フォントを作成
	//////////////////////////////////////////////////////////
	public static Texture createDebugFont(int fontSize)
	{
		// Six rows of sixteen ASCII characters starting at the space (code 32), the last row
		// holding fifteen, so character c sits in row (c-32)/16 and column (c-32)%16.
		String [] chars = {" !\"#$%&'()*+,-./", "0123456789:;<=>?", "@ABCDEFGHIJKLMNO", "PQRSTUVWXYZ[\\]^_", "`abcdefghijklmno", "pqrstuvwxyz{|}~"};
		Paint fontPaint = new Paint();
		fontPaint.setTextSize(fontSize);
		Paint.FontMetrics metrics = fontPaint.getFontMetrics();
		fontPaint.setColor(Color.WHITE);
		fontPaint.setAntiAlias(true);
		fontPaint.setTypeface(Typeface.MONOSPACE);
		
		// 文字の幅を算出
		int maxWidth = 0;
		CGSize fontSizeText = new CGSize(0, 0);
		for(int i = 0; i < chars.length; i++){
			// The rounded advance of a whole row, at least 1; bounds.right is taken too, because
			// drawn glyphs can reach past the advance.
			int measureWidth = Math.max(1, (int)(fontPaint.measureText(chars[i]) + 0.5f));
			Rect bounds = new Rect();
			fontPaint.getTextBounds(chars[i], 0, chars[i].length(), bounds);
			int currentWidth = Math.max(measureWidth, bounds.right);
			// The line height runs from the font's top to its bottom and is the same for every
			// row.
			int currentHeight = Math.max(1, 
					(int)(Math.abs(metrics.top) + Math.abs(metrics.bottom) + 0.5f ) );		
			
			maxWidth = Math.max(maxWidth, currentWidth);
			fontSizeText.height = Math.max(fontSizeText.height, currentHeight);
		}
		// Cell width is the widest row divided by 16 with integer division; a 161-pixel row gives
		// 10.
		fontSizeText.width = maxWidth / 16;
		int maxHeight = fontSizeText.height * 6;
		
		//2のべき乗に変換
		int actualWidth = maxWidth;
		int actualHeight = maxHeight;
		// Each side is rounded up by doubling from 1, so 161x90 becomes 256x128; unlike the other
		// methods this happens whatever DeviceInfo.replacing holds.
		if(isNotPowerOfTwo(maxWidth, maxHeight)){
			actualWidth = 1;
			while(actualWidth < maxWidth)
				actualWidth *= 2;
			actualHeight = 1;
			while(actualHeight < maxHeight)
				actualHeight *= 2;
		}
		// 生成
		Bitmap bmp = Bitmap.createBitmap(actualWidth, actualHeight, 
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		// A fully transparent clear leaves alpha only where the white glyphs are drawn.
		canvas.drawColor(Color.argb(0, 0, 0, 0));
		
		// 描画
		int currentPosition = fontSize;
		// Row i has its baseline at fontSize plus i line heights, so rows stack one line height
		// apart.
		for(int i = 0; i < chars.length; i++){
			canvas.drawText(chars[i], 0, currentPosition, fontPaint);
			currentPosition += fontSizeText.height;
		}
		
		checkGlErrors();
		
		// テクスチャセット
		int[]	names = new int[1];
		GLES11.glGenTextures(1, names, 0);
		// An unpack alignment of 1 lets rows of any byte width be read without padding; this
		// setting is global GL state and stays in force after the call.
		GLES11.glPixelStorei(GLES11.GL_UNPACK_ALIGNMENT, 1);
		
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, names[0]);
		
		GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
		GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
		// GL_MODULATE multiplies each texel by the current color, so the white glyphs take the
		// color set when drawing; the texture environment belongs to the texture unit, not to this
		// texture.
		GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
		
		// Uploads level 0 in the bitmap's own format; GL keeps its own copy, which is why the
		// bitmap can be recycled right after.
		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bmp, 0);
		
		// ビットマップの開放
		bmp.recycle();
		
		// ハーフサイズ達
		Texture texture = new Texture(names[0], maxWidth, maxHeight, actualWidth, actualHeight);
		// The half-size fields get the cell width and the line height computed above.
		texture.halfFontSizeWidth = fontSizeText.width;
		texture.halfFontSizeHeight = fontSizeText.height;
		return texture;
	}
	
	///////////////////////////////////////////////////////////
	// テクスチャ 生成(数字)
	///////////////////////////////////////////////////////////
    public static Texture createTextNumTexture(String string, int fontSize, int drawFormat) {
    	Debug.detail("Texture#createTextNumTexture text:%s(%d) fontSize:%d fontColor:%d", string, string.length(), fontSize, drawFormat);
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);

        // Every character gets a fixed cell as wide as "0" plus one pixel, so digits line up
        // whatever each glyph's width.
        int cWidth = FontUtils.getStringSize("0", fontSize) + 1;
        
        // With an 11-pixel cell, "1234" gives 44; an empty string still gives 1.
        int w = Math.max(1, cWidth * string.length());
        int h = Math.max(1, (int) (Math.abs(metrics.top) + Math.abs(metrics.bottom) + 0.5f));

        
        // テクスチャサイズが、2のべき乗でない場合は、リサイズ行う
        Rect bounds = new Rect();
        paint.getTextBounds(string, 0, string.length(), bounds);
        w = Math.max(w, bounds.right);
        int bmpWidth = w;
        int bmpHeight = h;
        int[] size;
        // With replacing on, a non-power-of-two size is rounded up by scalingSize, so 44x28
        // becomes 64x32; the Texture keeps both the drawn 44x28 and the 64x32 bitmap.
        if (isNotPowerOfTwo(w, h) && DeviceInfo.replacing) {
        	size = new int[] { w, h };
        	Utils.scalingSize(size);
        	
        	bmpWidth = size[0];
        	bmpHeight = size[1];
        }
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.argb(0, 0, 0, 0));
        String temp ="";
        for (int i=0, n=string.length();i<n;i++) {
        	// Each character is drawn alone at its cell's x; for the last one, substring(i) is the
        	// same single character.
        	if (i + 1 != n) {
        		temp = string.substring(i, i + 1);
        		// The baseline is the middle of h minus a quarter of top plus bottom: with top -22
        		// and bottom 6, h is 28 and y is 14 + 4 = 18.
        		canvas.drawText(temp, i * cWidth, h/2 - (metrics.top + metrics.bottom)/4, paint);
        	}
        	else {
        		canvas.drawText(string.substring(i), i * cWidth, h/2 - (metrics.top + metrics.bottom)/4, paint);
        	}
        }

        checkGlErrors();        
        
        int[] names = new int[1];
        GLES11.glGenTextures(1, names, 0);

        GLES11.glPixelStorei(GLES11.GL_UNPACK_ALIGNMENT, 1);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, names[0]);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);

		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bmp, 0);

		bmp.recycle();
        
        // The last argument is the font's bottom extent, truncated to int.
        return new Texture(names[0], w, h, bmpWidth, bmpHeight,(int)metrics.bottom);
    }

	///////////////////////////////////////////////////////////
	// テクスチャ 生成
	///////////////////////////////////////////////////////////
	/**
	 * テキストからTextureの生成
	 * 
	 * @param text テクスチャ生成するテキスト
	 * @param fontSize テキストのフォントサイズ
	 * @param fontColor テキストの色
	 * @param alignment テキストのアラインメント
	 * @return Texture
	 */
    public static Texture createTextTexture(String text, int fontSize, int fontColor , int alignment) {
    	Debug.detail("Texture#createTextTexture text:%s(%d) fontSize:%d fontColor:%d", text, text.length(), fontSize, fontColor);
    	// Empty text becomes five spaces, so the bitmap has a measurable width.
    	text = (text.length() == 0) ? "     " : text;
    	// タブを空白に(ジャスティファイ対応してない)
    	text = text.replace('\t',' ');
    	
        Paint paint = new Paint(
        		Paint.ANTI_ALIAS_FLAG | 	// 滑らかな描画
        		Paint.FAKE_BOLD_TEXT_FLAG	// 太字
        		);
        paint.setTextSize(fontSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        paint.setColor(Color.WHITE);

        // split drops trailing empty strings, so trailing newlines add no lines. A text made only
        // of newlines gives an empty array, which draws nothing.
        String text_array[] = text.split("\n");
        // w starts at 1 so a zero-width text still gives a valid bitmap; h starts at 1 and grows
        // by one line height per line, so three 28-pixel lines give 85.
        int	w = 1;
        int	h = 1;
        
        for(int i = 0, n = text_array.length; i < n; i++){
        	int	mw = (int)(paint.measureText(text_array[i]) + 0.5f);
        	int	mh = (int)(Math.abs(metrics.top) + Math.abs(metrics.bottom) + 0.5f);
        	w = Math.max(w, mw);
        	h += mh;
        	
        	// 実際の描画範囲の幅も考慮する
        	Rect bounds = new Rect();
        	paint.getTextBounds(text_array[i], 0, text_array[i].length(), bounds);
        	w = Math.max(w, bounds.right);
        }
        int bmpWidth = w;
        int bmpHeight = h;
        int[] size;
        
        // テクスチャサイズが、2のべき乗でない場合は、リサイズ行う
        if (isNotPowerOfTwo(w, h) && DeviceInfo.replacing) {
        	size = new int[] { w, h };
        	Utils.scalingSize(size);
        	
        	bmpWidth = size[0];
        	bmpHeight = size[1];
        }
        
        // 新作
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.argb(0, 0, 0, 0));
        // Slot height per line; 85 over 3 lines gives 28, and the divisor is at least 1 for an
        // empty array.
        int each = h / Math.max(1, text_array.length);
        int position_x;
        float position_y;
        for(int i = 0, n = text_array.length; i < n; i++) {
        	position_x = 0;
        	// Alignment applies only with more than one line, so a single line always starts at x
        	// 0; centering a 80-pixel line in w 120 gives x 20.
        	if(n != 1) {
        		if(FontUtils.UI_TEXT_ALIGNMENT_LEFT == alignment){
        			position_x = 0;
        				}
        		else if(FontUtils.UI_TEXT_ALIGNMENT_CENTER == alignment){
        			position_x = (w - FontUtils.getStringSize(text_array[i], fontSize)) / 2;
        				 }
        		else if(FontUtils.UI_TEXT_ALIGNMENT_RIGHT == alignment){
        			position_x = w - FontUtils.getStringSize(text_array[i], fontSize);
        				}
        			}
            position_y = each * i + (each / 2) - (metrics.top + metrics.bottom) / 4;

            canvas.drawText(text_array[i], 0, text_array[i].length(), position_x, position_y, paint);
        }
        
        checkGlErrors();
        
        int[]	names = new int[1];
        GLES11.glGenTextures(1, names, 0);
        GLES11.glPixelStorei(GLES11.GL_UNPACK_ALIGNMENT, 1);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, names[0]);
        
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
        
        GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bmp, 0);
        
        // ビットマップの開放
        bmp.recycle();
        return new Texture(names[0], w, h, bmpWidth, bmpHeight, (int)metrics.bottom);
    }

    /**
     * The bitmap passed in is recycled here, as is any scaled or padded copy once uploaded, so
     * the caller must not use it afterwards.
     */
    public static Texture loadTexture(Bitmap bmp, float scale) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        
        // scaleが1以外ならスケーリングする
        if (scale != 1f) {
        	Debug.detail("scale - old w : %d | old h : %d",
        			bmp.getWidth(), bmp.getHeight());

        	// The scaled size is truncated toward zero but kept at least 1. For example, 100 x 0.75
        	// gives 75, and 3 x 0.3 gives 1.
        	Bitmap        new_Bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, (int)(width * scale)), Math.max(1, (int)(height * scale)), true);
        	// The original bitmap is released as soon as the scaled copy exists, so only one
        	// full-size copy is held; a scale that keeps the size may give back the same bitmap.
        	if (new_Bmp != bmp) {
        		bmp.recycle();
        	}
	        bmp = new_Bmp;
	        
	        Debug.detail("scale - new w : %d | new h : %d",
	        		bmp.getWidth(), bmp.getHeight());
        	
        	width = bmp.getWidth();
        	height = bmp.getHeight();
        }

    	// The scaled size stays as the content size; bmpWidth and bmpHeight become the padded size
    	// when padding happens.
    	int bmpWidth = width;
    	int bmpHeight = height;
        
        // テクスチャサイズが、2のべき乗でない場合にリサイズ
        if (isNotPowerOfTwo(width, height) && DeviceInfo.replacing) {
        	Debug.detail("replace - old w : %d | old h : %d (loadTexture)",
        			bmp.getWidth(), bmp.getHeight());

        	bmp = Utils.replacedTexture(bmp);
        	
        	Debug.detail("replace - new w : %d | new h : %d",
        			bmp.getWidth(), bmp.getHeight());

        	bmpWidth = bmp.getWidth();
        	bmpHeight = bmp.getHeight();
        }
        
        // Drains earlier errors so that the named checks below report only the calls made here.
        checkGlErrors();	
        
        int[]	names = new int[1];
		GLES11.glGenTextures(1, names, 0);
		// Each GL call is followed by a named check, so a logged error shows which step failed
		// and, through currentPath, for which file.
		checkGlErrorsNamed("glGenTextures");

		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, names[0]);
		checkGlErrorsNamed("GlBindTextures");

		GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
		checkGlErrorsNamed("load 2");
		GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
		checkGlErrorsNamed("load 2");
		GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
		checkGlErrorsNamed("load 2");

		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bmp, 0);
		checkGlErrorsNamed("texImage2D");
		checkGlErrorsNamed("load 2");
		bmp.recycle();

		// width and height are the scaled size before padding; the last two are the size actually
		// uploaded.
		return new Texture(names[0], width, height, bmpWidth, bmpHeight);
    }

    /*
     * loadTexture objPath
     * 指定されたimageファイルを読み込んでTextureを生成する
     */
    public static Texture loadTexture(String path, float scale) {
    	// Set before loading so that errors logged during the upload name this file.
    	currentPath = path;
    	Bitmap        bmp = JResourceLoader.loadBitmap(path);
    	
    	// ロード
    	Texture texture = loadTexture(bmp, scale);
    	
    	// ビットマップの開放
    	bmp.recycle();
    	
        return texture;  	
    }
    
    public static Texture loadTextureWithRect(String path, int x, int y, int w, int h) {
    	Debug.detail("loadTextureWithRect x:%d y:%d w:%d h:%d path:%s", x, y, w, h, path);

    	// Start time for the load duration logged at the end.
    	long        time = System.currentTimeMillis();

    	Bitmap        bmp = JResourceLoader.loadBitmap(path);
                
        Debug.detail("loadTextureWithRect : bmpWidth[%d], bmpHeight[%d", bmp.getWidth(), bmp.getHeight());
        // rectで Bitmap生成
        Bitmap rect_Bmp = Bitmap.createBitmap(bmp, x, y, w, h);
        // A rect covering the whole image may give back the same bitmap, which must stay.
        if (rect_Bmp != bmp) {
        	bmp.recycle();
        }

        // ロード
        Texture texture = loadTexture(rect_Bmp, 1.0f);
    	// ビットマップの開放
    	rect_Bmp.recycle();
    	
    	Debug.detail("loadTexutreWithRect(%dms) %s", System.currentTimeMillis() - time, path);

    	return texture;
    }
}
