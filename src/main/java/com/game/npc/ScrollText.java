/*
 * Lays out text that carries inline colour markup into width-limited lines and draws it one
 * character at a time, optionally scrolling it upward. setText must run before painting: it strips
 * the markup, has GameBase.splitByWidth break the plain text into lines, and builds lineColors, a
 * per-character colour grid parallel to lines. paint draws the rows shifted by scrollY, then
 * advances auto-scroll and the manual scroll flags and records atEnd for isAtEnd. paintCentered
 * draws the same rows centred but moves nothing. The scroll flags are static, so scrollDown,
 * scrollUp and stopScroll act on every instance at once.
 */
package com.game.npc;

import com.game.GameBase;
import com.game.core.Engine;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 滚动文字层
 */
public final class ScrollText {
    //向下滚动标志
    static private boolean scrollingDown = false;
    //向上滚动标志
    static private boolean scrollingUp = false;
    
    //当前屏幕第一行
    private int firstLine = 0;
    //一屏可显示多少行
    private int visibleLines;
    
    // 颜色标记的定界符与换行符
    static private char [] markupDelims=new char[]{'<','>'};
    static private char [] newlineChars=new char[]{'\n','n'};
    
    /**
     * Palette indexed by the digit that follows '<' in a marker; index 0 colours every unmarked
     * character.
     */
    private int [] colors=new int[]{ 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0x5590B2, 0x49F7F5,0xFFFFFF };
    
    public String[] lines;
    
    /**
     * lineColors[l][c] is the RGB colour of lines[l].charAt(c), as filled by setText.
     */
    private int [][] lineColors;
    /**
     * Pixel height of all lines plus one spare line; paint derives its wrap and end-of-text
     * thresholds from it.
     */
    private int totalHeight;
    
    private int clipWidth;
    private int clipHeight;

    //是否自动滚动
    private boolean autoScroll=false;
    private int scrollSpeed=3;
    
    /**
     * Pixel offset added to every row's y; auto-scroll makes it more negative, which pushes the
     * text up.
     */
    private int scrollY;
    /**
     * Frames painted since the last reset or wrap; auto-scroll only starts moving once this passes
     * 10.
     */
    private int scrollDelay;
    
    //行高
    private int lineSpacing;
    
    private Font font;
    
    private boolean atEnd;
    
    public ScrollText(){
  
    }

    /**
     * The digits in markers index into this array, so it replaces the colours that setText
     * assigns.
     */
    public ScrollText(int[] colors) {
        this.colors = colors;
    }

    /**
     * 设置显示文字
     * @param txt 带颜色标记的文字
     * @param displayWidth 分行宽度
     */
    final public void setText(String txt,int displayWidth){
        String src = txt;
        int width = displayWidth;
        ScrollText scrollText = this;
        // colorList gets one entry per non-'\n' character, in text order, so that it can later be
        // walked in step with the characters of the split lines.
        Vector colorList = new Vector();        
        Vector pieces = new Vector();
        char[] chars = src.toCharArray();
        
        int[] colorLen = new int[chars.length];
        String segment;
        int cLen;
        int index;
        for (int i0 = 0; i0 < chars.length; ++i0) {
            if (chars[i0] == markupDelims[0]) {
                // A marker is '<', a digit, the text, then '>'. For "a<1bc>", the '<' at index 1
                // gives cLen 1, segment "bc", and i0 moves to 5, so the loop's ++ steps past the
                // '>'.
                if ((cLen = chars[i0 + 1] - 48) >= 0 && cLen <= 9) {
                    segment = (src.substring(i0)).substring(0, (src.substring(i0)).indexOf(markupDelims[1]));
                    segment = segment.substring(2, segment.length());
                    i0 += segment.length() + 2;
                    
                    char[] segmentChars = segment.toCharArray();
                    for (int k = 0; k < segmentChars.length; ++k) {
                        if (segmentChars[k] != newlineChars[0]) {
                            // Newlines inside a marked segment stay in the text but get no colour,
                            // which keeps colorList aligned with the visible characters only.
                            colorList.addElement(new int[]{scrollText.colors[cLen]});
                        }
                    }
                    pieces.addElement(segment);
                }
                
            } else {
                char c2;
                // A bare newline also gets no colour entry, for the same alignment reason.
                if ((c2 = chars[i0]) == newlineChars[0]) {
                    pieces.addElement("\n");
                } else {
                    String ss = "";
                    ss += c2;
                    pieces.addElement(ss);
                    colorList.addElement(new int[]{scrollText.colors[0]});
                }
            }
        }

        String text = "";
        for (index = 0; index < pieces.size(); ++index) {
            text += pieces.elementAt(index);
        }
        
        // The colour walk below assumes that the characters of these lines, taken in order, are
        // exactly the non-newline characters that were collected in colorList.
        scrollText.lines = GameBase.splitByWidth(text,width);
        scrollText.lineColors = new int[scrollText.lines.length][];

        int[] colorEntry;
        index = 0;
        for (int line = 0; line < scrollText.lines.length; ++line) {
            char[] lineChars = scrollText.lines[line].toCharArray();
            scrollText.lineColors[line] = new int[lineChars.length];

            for (int col = 0; col < scrollText.lineColors[line].length; ++col) {
                colorEntry = (int[]) colorList.elementAt(index);
                scrollText.lineColors[line][col] = colorEntry[0];
                ++index;
            }
        }

        scrollText.lineSpacing = GameBase.fontHeight;
        font = GameBase.font;

        if (lines.length > 0) {
            // For example, 4 lines with a spacing of 16 give a totalHeight of (4+1)*16 = 80. With
            // no lines the height is not set here, and the check below falls back to one line
            // spacing.
            scrollText.totalHeight = (lines.length + 1) * lineSpacing;
        }

        if (totalHeight <= 0) {
            totalHeight = lineSpacing;
        }
        
        // Every line is shown again after each setText, so any setVisibleLines call must come
        // after it.
        this.visibleLines=this.lines.length;
    }

    final public void reset() {
        this.scrollY = 0;
        this.scrollDelay = 0;
    }

    //在屏幕坐标(x,y)上画这些文字
    final public void paint(Graphics g, int x, int y) {
        ScrollText scrollText = this;

        // The clip is only set after setAutoScroll has given a positive size; otherwise the
        // caller's clip stays in force.
        if (scrollText.clipWidth > 0 && scrollText.clipHeight > 0) {
            g.setClip(x, y, scrollText.clipWidth, scrollText.clipHeight);
        }

        if (scrollText.lines == null) {
            return;
        }

        int offset;
        int ox; // x偏移量, 每印1字,就移上一字的宽度
        // Row i draws lines[i+firstLine]. An index past the end, or a missing colour, throws
        // inside the try, so that row is skipped and the following rows are still tried.
        for(int i=0;i<this.visibleLines;++i) {
        	offset=0;
        	ox=x + offset;
            try {
            	for(int i2=0;i2<scrollText.lines[i+firstLine].length();++i2) {
	                char b = scrollText.lines[i+firstLine].charAt(i2);
	                if (scrollText.lineColors != null) {
	                    g.setColor(scrollText.lineColors[i+firstLine][i2]);
	                }
	                g.drawChar(b, ox , y + i * scrollText.lineSpacing + scrollY, 0);
	                ox += scrollText.font.charWidth(b);
	            }
            } catch (Exception e) {
            	//异常吞掉
            }
        }

        // With a speed of 3, the first 10 paints hold the text still, and from the 11th paint on
        // scrollY drops by 3 pixels per frame.
        if (scrollText.autoScroll) {
            scrollText.scrollDelay++;
            if (scrollText.scrollDelay > 10) {
                scrollText.scrollY -= scrollText.scrollSpeed;
            }
        }

        // Once the text has scrolled half a line past its full height, it restarts near the bottom
        // of the clip. For example, with totalHeight 80 and spacing 16, scrollY below -88 resets
        // to clipHeight-16, and the 10-frame pause starts over.
        if (scrollText.scrollY < -(scrollText.totalHeight + scrollText.lineSpacing/2)) {
            scrollText.scrollY = scrollText.clipHeight - scrollText.lineSpacing;
            scrollText.scrollDelay = 0;
        }
        
        //当滚动到底时, 返回true
        if (scrollText.scrollY < -(scrollText.totalHeight - Engine.screenHeight+50)) {
            // For example, with totalHeight 400 and screenHeight 320, atEnd becomes true once
            // scrollY goes below -130. The manual scroll below is applied after this check, so its
            // effect shows up on the next frame.
            scrollText.atEnd=true;
        } else {
            scrollText.atEnd=false;
        }

        // If both flags are set, downward wins, because of the else; the flags stay set until
        // stopScroll clears them.
        if (scrollingDown == true) {
            scrollText.scrollY += scrollText.scrollSpeed;
        }
        else if (scrollingUp == true) {
            scrollText.scrollY -= scrollText.scrollSpeed;
        }
        
        
    }
    
    //在纵坐标y上水平居中画这些文字
    final public void paintCentered(Graphics g, int y) {
        ScrollText scrollText = this;

        if(scrollText.lines == null) return;
        
        int ox; // x偏移量, 每印1字,就移上一字的宽度
        // Neither the clip nor scrollY is changed here, so this view shows whatever scroll
        // position paint last left.
        for(int i=0;i<this.visibleLines;++i) {
        	ox=0;
            try {
            	//计算宽度总长
            	int totalWidth=scrollText.font.stringWidth(scrollText.lines[i+firstLine]);
            	//起始x位置居中
            	int x=(Engine.screenWidth-totalWidth)/2;
                // Each row is centred on its own: x is half of the screen width left over after
                // the row's stringWidth.
                for(int i2=0;i2<scrollText.lines[i+firstLine].length();++i2) {
	                char b = scrollText.lines[i+firstLine].charAt(i2);
	                if (scrollText.lineColors != null) {
	                    g.setColor(scrollText.lineColors[i+firstLine][i2]);
	                }
	                g.drawChar(b, x + ox , y + i * scrollText.lineSpacing + scrollY, 0);
	                ox += scrollText.font.charWidth(b);
	            }
            }catch(Exception e) {
            	//异常吞掉
            }
        }

        
        
    }
    
    //当显示结束时,返回true
    final public boolean isAtEnd(){
      return this.atEnd;
    }

    /**
     * 停留10帧后启动自动滚动
     * @param b true:自动将文字上推
     */
    final public void setAutoScroll(boolean b,int w,int h) {
        // Besides turning scrolling on or off, this also sets the clip size that paint uses for
        // clipping and for the wrap position.
        this.autoScroll=b; 
        this.clipWidth=w;
        this.clipHeight=h;
    }

    /**
     * 自动滚动时，设置滚动速度
     * @param speed 每帧滚动的像素
     */
    final public void setScrollSpeed(int speed) {
        this.scrollSpeed = speed;
    }

    /**
     * 获取总行数
     * @return 总行数
     */
    final public int getLineCount() {
        // If setText has never run, lines is null; the exception is caught and 0 lines are
        // reported.
        try {
            return lines.length;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 向下滚动
     */
    static public void scrollDown() {
        // This is a static flag, so every ScrollText scrolls while it is set.
        scrollingDown = true;
    }

    /**
     * 向上滚动
     */
    static public void scrollUp() {
        scrollingUp = true;
    }

    /**
     * 停止滚动
     */
    static public void stopScroll() {
        scrollingUp = false;
        scrollingDown = false;
    }

    /**
     * 行间距高度
     * @return 行高
     */
    final public int getLineSpacing() {
        return lineSpacing;
    }

    /**
     * This is the index of the line drawn on the top row; paint and paintCentered count rows from
     * here.
     */
    final public void setFirstLine(int i) {
        firstLine = i;
    }

    final public void setVisibleLines(int i) {
        visibleLines = i;
    }

    final public void setColors(int i[]) {
        colors = i;
    }

}
