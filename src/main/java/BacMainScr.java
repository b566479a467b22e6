/*
 * Draws a full-screen status display for BacCenter: a clock, whether driving is allowed, a
 * countdown until it is, the current alcohol figures, and a bar diagram of BacTime values. _paint
 * is the single drawing routine; it consumes the one-shot flags showFull (set through setShowFull)
 * and showFullD (set by the zoom and pan keys in keyPressed). Depending on those flags it redraws
 * the whole screen, only the diagram, or only the clock and countdown, then flushes the off-screen
 * buffer. While setUpdating(true) is in effect, all content is replaced by an "updating" label. A
 * full paint stores layout values (leftY, diagrammHeight) that later partial paints reuse, so a
 * full paint should come first.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class BacMainScr extends GameCanvas{
  /**
   * Placeholder sizes; init replaces them with the real canvas size.
   */
  private int     scrSizeX      = 100;
  private int     scrSizeY      = 100;
  private BacCenter    center       = null;
  
  private String  scrObj      []= null;
  
  /**
   * One-shot request for a complete redraw; _paint clears it as soon as it reads it.
   */
  private boolean showFull      = false;
  
  /**
   * One-shot request to redraw only the diagram, set by the zoom and pan keys.
   */
  private boolean showFullD     = false;

  /**
   * Bar width in pixels chosen with the zoom keys; -1 means none chosen yet. drawDiagram ignores
   * values below 1 and then stores its own computed width here.
   */
  private int     selTickWidth  = -1;
  
  /**
   * Horizontal pan offset added to every bar's x; each pan key moves it by four bar widths.
   */
  private int     selRelX       = 0;

  /**
   * Width and height of "99:99:99" in the clock font; the old clock is blanked with a rectangle of
   * this size before the new time is drawn.
   */
  private int     sizeCurrentTime[]= null;
  private Font    fontCurrentTime= null;
  /**
   * Fallback clock position; init moves it to the top-right corner with an 8 px margin.
   */
  private int  locaCurrentTime[]= {160, 100};

  private Font fontRows      = null;
  
  private int  fontRowsHeight= 8;

  private Font fontBigLabel= null;
  
  private int  fontBigLabelHeight= 8;
  
  private Font fontAnyKey      = null;
  
  private int  fontAnyKeyHeight= 8;

  /**
   * {baseline y, maximum bar height}, stored by a full paint when driving is not allowed. While it
   * is null, drawDiagram falls back to 200 and 50.
   */
  private int diagrammHeight[]= null;
  
  /**
   * Y of the countdown row, recorded by a full paint so that every later paint overwrites only
   * that row.
   */
  private int    leftY      = 20;

  private Graphics   g          = null;
  
  /**
   * True for screens at most 240 px high: extra row spacing is dropped and the verdict moves to
   * the clock's row.
   */
  private boolean smallScreen= false;
  
  private int     rowSpace      = 4;

  // --------------------------------------------------------------------------

  public BacMainScr(BacCenter _center){super(false);
  
    // Static handle to the most recently constructed canvas.
    it= this;
  
    // init runs after this call, so the sizes it reads are taken in full-screen mode.
    setFullScreenMode(true);
  
    // Off-screen buffer of the GameCanvas; nothing drawn to it appears until flushGraphics.
    g= getGraphics();
  
    // Blanks the buffer to black before the first real paint; a failure here is ignored.
    try{g.setColor(0x000000);
      g.fillRect(0,0, getWidth(), getHeight());
    }catch(Exception ee){
    }
  
    center= _center;
  
    init();
  }
  
  public static BacMainScr it= null;

  // --------------------------------------------------------------------------

  public Graphics _getGraphics(){
   return g;
  }
  
  public void _flushGraphics(){
   flushGraphics();
  }

  // --------------------------------------------------------------------------

  private void init(){
    try{
      scrSizeX= getWidth();                  // screen size
      scrSizeY= getHeight();
      
      smallScreen= (scrSizeY<=240);
      
      if(smallScreen)rowSpace= 0;
      
    }catch(Exception ee){
    }
    
    try{fontCurrentTime= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
     // Measured with the pattern "99:99:99" so the blanking rectangle is wide enough for any time
     // string.
     sizeCurrentTime= new int[]{fontCurrentTime.stringWidth("99:99:99"), fontCurrentTime.getHeight()};
     // Example: a 240 px wide screen and a 70 px wide clock give x = 240-70-8 = 162.
     locaCurrentTime= new int[]{scrSizeX-sizeCurrentTime[0]-8, 8};
    }catch(Exception ee){
    }
    
    try{fontRows= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      fontRowsHeight= fontRows.getHeight();
      
      // If the alcohol label plus a sample value is wider than two thirds of the screen (160 px on
      // a 240 px screen), the row font drops to SIZE_SMALL.
      int w= fontRows.stringWidth(nlGameLang.get("bloodalcohollevel")+" 0.0000");
      int wm= scrSizeX*2/3;
      
      if(w > wm){fontRows= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
       fontRowsHeight= fontRows.getHeight();
      }
    }catch(Exception ee){
    }
    
    try{fontBigLabel= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        fontBigLabelHeight= fontBigLabel.getHeight();
    }catch(Exception ee){
    }
    
    try{fontAnyKey= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      fontAnyKeyHeight= fontAnyKey.getHeight();
    }catch(Exception ee){
    }
    
  }

  // --------------------------------------------------------------------------

  public void setShowFull(boolean b){
    // The flag has no effect until the next _paint call, which consumes it.
    showFull= b;
    
    try{setFullScreenMode(true);
    }catch(Exception ee){
    }
  }

  // --------------------------------------------------------------------------
  
  public void _paint(){
    // Both flags are read and reset first, so each request is honoured exactly once, even if
    // drawing fails later.
    try{boolean full  = showFull; showFull  = false;
        boolean fullD = showFullD; showFullD = false;
        
        // When driving is allowed, only the green verdict is shown; otherwise the detailed rows,
        // the countdown and the diagram are drawn.
        boolean canDrive= center.canDriveNow();
        
        boolean updating= getUpdating();

        // The background is repainted only on a full or updating paint; otherwise old pixels stay
        // and only changed regions are blanked.
        if(full||updating){ 
         // background
         BacInitScr.setColorBack(g);
         g.fillRect(0,0, scrSizeX, scrSizeY);
         
         BacInitScr.drawBack2(g);
        }
        
        Calendar now= Calendar.getInstance();
        
        if(!updating){// clock
         // sizeCurrentTime stays null if font setup in init failed; in that case the clock is
         // drawn without first being blanked.
         if(sizeCurrentTime != null){BacInitScr.setColorBack(g);
          g.fillRect(locaCurrentTime[0],locaCurrentTime[1], sizeCurrentTime[0],sizeCurrentTime[1]);  
         }
         
         BacInitScr.setColorText(g);
         g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
         g.drawString(getTime(now), locaCurrentTime[0],locaCurrentTime[1], g.TOP|g.LEFT);
        }
        
         // In updating mode, this block draws the picture and label, flushes and returns, so the
         // clock and all other content are skipped.
         try{if(updating){
              // The picture is loaded from the resources on every paint; if loading fails, only
              // the label is drawn.
              try{if(BacInitScr.locationPict != null){Image img= Image.createImage(smallScreen?"/dod_back_l.png":"/dod_back.png");
                   g.drawImage(img, BacInitScr.locationPict[0],BacInitScr.locationPict[1], g.HCENTER|g.VCENTER);
                  }  
              }catch(Exception ex){  
              }
         
             int  y= scrSizeY - 8 - fontAnyKeyHeight;
             
             String row5 = nlGameLang.get("updating...");
             
             BacInitScr.setColorText(g, true);

             // The label sits one third of the way down from 12 px below the clock (y1) to just
             // above the hint line (y2). Example: height 320, small font 16, clock at y 8 with
             // height 20: y2 = 272, y1 = 40, y = 40+232/3 = 117.
             y -= fontAnyKeyHeight + 8;        

             int y2= y;

             int y1= 12 + locaCurrentTime[1] + sizeCurrentTime[1];
             
             y= y1 + Math.abs(y2-y1)/3;
             
             g.setFont(fontBigLabel);

             // On very small screens only the picture is shown.
             if(! BacInitScr.verySmallScreen){
               if(BacInitScr.locationText != null){
                g.drawString(row5, BacInitScr.locationText[0],BacInitScr.locationText[1], g.TOP|g.HCENTER);
               }else{
                g.drawString(row5, scrSizeX/2, y, g.TOP|g.HCENTER);
               }
             }
             
             flushGraphics();

             return;
            }
         }catch(Exception ee){  
         }
        
        if(full){try{// whether driving is allowed now
         if(canDrive){
            int  y= scrSizeY - 8 - fontAnyKeyHeight;
         
            // canDrive is always true in this branch, so row5 is always the "candrive" text.
            String row5 = nlGameLang.get(canDrive?"candrive":"dontdrive");
            String row6 = nlGameLang.get("pressanykey");

            BacInitScr.setColorText(g);
            g.setFont(fontAnyKey);
            
            g.drawString(row6, scrSizeX/2, y, g.TOP|g.HCENTER);
            
            y -= fontAnyKeyHeight + 8;        

            int y2= y;
            
            int y1= 12 + locaCurrentTime[1] + sizeCurrentTime[1];
            
            y= y1 + Math.abs(y2-y1)/3;
            
            g.setFont(fontBigLabel);

            g.setColor(0x00FF00);

            g.drawString(row5, scrSizeX/2, y, g.TOP|g.HCENTER);
          }else{            
            // The detailed rows start 12 px below the clock.
            int y= 12 + locaCurrentTime[1] + sizeCurrentTime[1];
            int  x= 8;

            BacInitScr.setColorText(g);

            g.setFont(fontRows);
         
            // The time at which driving becomes possible, shown without seconds.
            String row1 = nlGameLang.get("mainrow1pre")+" "
                        + getTime(center.getNextCanDrive(), false)
                        + nlGameLang.get("mainrow1post")
                        ;
            
            // Placeholder countdown; the block after this one overwrites it with the real value in
            // the same paint.
            String row2 = nlGameLang.get("left")+" "+"--:--:--";
          
            String r3t  = nlGameLang.get("bloodalcohollevel")+" ";
            
            // x2 is where the number starts after the label, so the gram value lines up under it.
            int x2= x+fontRows.stringWidth(r3t);
         
            double bal= center.getCurrentAlcoholLevel();

            String row3 = r3t + (bal>0.0 ? getDoubleStr(bal,4) : "");
            
            String row4 = getDoubleStr(center.getCurrentAlcoholInGramms(),1)+" gr";
            
            // With zero or negative grams, both alcohol rows are left blank.
            if(center.getCurrentAlcoholInGramms() <= 0.0){row3= "";
                                                          row4= "";
            }
            
            // The verdict comes from the level-under-limit check, not from canDrive, and it also
            // decides the colour below.
            String row5 = nlGameLang.get(center.getCurrentAlcoholLevelUnderLimit()?"candrive":"dontdrive");
            
            String row6 = nlGameLang.get("pressanykey");

            g.drawString(row1, x, y, g.TOP|g.LEFT);

            y += fontRowsHeight + rowSpace;

            leftY= y;
            
            g.drawString(row2, x, y, g.TOP|g.LEFT);

            y += fontRowsHeight + rowSpace;
            
            g.drawString(row3, x, y, g.TOP|g.LEFT);
            
            y += fontRowsHeight + rowSpace/2;
            
            g.drawString(row4, x2, y, g.TOP|g.LEFT);
            
            y += fontRowsHeight + rowSpace*2;
                 
            if(center.getCurrentAlcoholLevelUnderLimit())
                g.setColor(0x00FF00);
               else
                g.setColor(0xFF0000);
            
            // On small screens the verdict goes on the clock's row at the left edge, saving
            // vertical space.
            if(smallScreen){
              g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
              g.drawString(row5, x, locaCurrentTime[1], g.TOP|g.LEFT);
            }else{
             g.setFont(fontBigLabel);
             g.drawString(row5, scrSizeX/2, y, g.TOP|g.HCENTER);
             
             y += fontBigLabelHeight + rowSpace*4;
            }

            // The diagram band runs from below the verdict (dy1) to above the hint line (dy2) and
            // is stored as baseline dy2 with height |dy2-dy1|.
            int dy1= y;
            
            y= scrSizeY - 8 - fontAnyKeyHeight;
         
            BacInitScr.setColorText(g);
            
            g.setFont(fontAnyKey);
            
            g.drawString(row6, scrSizeX/2, y, g.TOP|g.HCENTER);
            
            y -= fontAnyKeyHeight + rowSpace*2;        

            int dy2= y;
            
            diagrammHeight= new int[]{dy2, Math.abs(dy2-dy1)};
          }
         }catch(Exception ee){  
         }
        }
        
        
        // This runs on every paint while driving is not allowed, so the countdown updates along
        // with the clock. It uses leftY from the last full paint.
        try{if(! canDrive){Calendar cRel= center.getNextCanDrive();
            String  row2  = nlGameLang.get("left")+" "+getTime(now, cRel);
            
            BacInitScr.setColorBack(g);
            
            // Only the width of the new text is blanked before it is drawn.
            g.fillRect(8,leftY, fontRows.stringWidth(row2),fontRowsHeight);
            
            BacInitScr.setColorText(g);
            
            g.setFont(fontRows);
            g.drawString(row2, 8, leftY, g.TOP|g.LEFT);
         }
        }catch(Exception ee){  
        }
        
        
        // per mille diagram
        if (full||fullD) if(! canDrive) drawDiagram(g, full, fullD);
        
        flushGraphics();
        
    }catch(Exception ee){
      // Any failure in painting is reported through center.showError.
      center.showError(ee+"");
    }
  }

  // --------------------------------------------------------------------------
  
  private void drawDiagram(Graphics g, boolean full, boolean fullD){
      
    // Holds all BacTime samples; only the last limX of them can be drawn.
    try{BacTime[] ts= center.getTimes().getTimes();  
      
      // The diagram uses at most 75% of the width, e.g. 180 px on a 240 px screen.
      int limX     = (int)(scrSizeX/100.0*75.0);
      int limY     = 50;
      
      
      int baseLineY= 200;

      if(diagrammHeight != null){baseLineY= diagrammHeight[0];
                                 limY     = diagrammHeight[1];
      }

      try{// clear the band
           BacInitScr.setColorBack(g);
           // Clears the band from the top of the tallest bar down past the baseline by one
           // small-font height, the area where the hour labels go.
           g.fillRect(0,0+(baseLineY-limY), scrSizeX, limY+fontAnyKeyHeight);
         }catch(Exception ee){       
      }

      int colorDiagram[]= BacInitScr.colorText;
      int colorDiagramNow[]= BacInitScr.colorPbar;
      int colorLines[]= colorDiagramNow;

      // A fixed bar colour replaces colorText; the current-time bar and the lines use colorPbar.
      colorDiagram= new int[]{255,161,108};
      
      Calendar cNow = Calendar.getInstance();
      BacTime  tNow = null;

      if(center.getTimes().hasTimeObj(cNow)){tNow= center.getTimes().getTimeObj(cNow);
      }
      
      int tsIndexStart= 0;
      int tsIndexEnd  = ts.length-1;
      
      int widthPerTick= 1;
      
      // With more samples than limX, only the newest limX are drawn at 1 px each. Otherwise
      // integer division spreads them, e.g. 40 samples in 180 px give 4 px bars, 160 px wide in
      // total. With no samples this division throws, and the outer catch leaves the band cleared.
      if(ts.length > limX){tsIndexStart= ts.length-limX;
                           widthPerTick= 1;
         
      }else{widthPerTick= limX/ts.length;
      }
      
      // A diagram-only redraw keeps the zoom the user chose; a full redraw resets it to the
      // computed width.
      if(selTickWidth > 0 && !full){widthPerTick= selTickWidth;
      }else{selTickWidth   = widthPerTick;
      }
      
      int  widthDiagram  = widthPerTick * (tsIndexEnd-tsIndexStart+1);
      
      // This centres the diagram; when zoomed wider than the screen, startPosX becomes negative.
      int  startPosX= (scrSizeX-widthDiagram)/2;
      
      // Loop over the range: find the maximum

      double maxDiagramValue= 0.0;
      
      for(int i=tsIndexStart; i <= tsIndexEnd; i++){
          if(ts[i].getDiagramValue() > maxDiagramValue)
             maxDiagramValue= ts[i].getDiagramValue();
      }
      
      double dvm= 1.0;
      
      // Scales values so the largest bar is exactly limY pixels tall; if every value is zero, the
      // scale stays 1.
      if(maxDiagramValue > 0.0){dvm= limY/maxDiagramValue;
      }
      
      // Baseline
      
      g.setColor(colorLines[0], colorLines[1], colorLines[2]);
      g.drawLine(startPosX,baseLineY, 
                 startPosX+widthDiagram,baseLineY
                );
      
      // Allowable level
      
      try{double gr = 0.0;
           
           // Limit line in grams = allowable value × weight × 0.7 when profile_sex is 0, otherwise
           // × 0.6; e.g. 0.5 × 80 × 0.7 = 28. It is drawn only when it does not exceed the tallest
           // bar, so it stays inside the band.
           if(BacSettings.profile_weight_kg > 0)
            if(center.getAllowableThousands()  > 0.0){double multiply= (BacSettings.profile_sex==0?0.7:0.6);
             
             gr= center.getAllowableThousands() * BacSettings.profile_weight_kg * multiply;
            }
           
           if(gr > 0.0 && gr <= maxDiagramValue){double atv= gr * dvm;
             
             int v  = (int)atv;
             int py = baseLineY - v;
             
             g.setStrokeStyle(Graphics.DOTTED);
             g.drawLine(startPosX,py, 
                        startPosX+widthDiagram,py
                       );
             
             g.setStrokeStyle(Graphics.SOLID);
           }
          }catch(Exception ee){
      }
      
      // Loop over the range: draw the bars
      
      int showHourEvery= 1;
      
      int cycle= 0;
      
      for(int i=tsIndexStart; i <= tsIndexEnd; i++,cycle++){BacTime t= ts[i];
       
       double value= t.getDiagramValue() * dvm;
       
       int    v    = (int)value;
      
       // Bars move by selRelX, but the baseline and the limit line stay where they are.
       int    px   = startPosX + cycle*widthPerTick + selRelX;  
       int    py   = baseLineY - v;
      
       int    pw   = widthPerTick;
       int    ph   = v;
       
       try{// the diagram's bars themselves
        
        // The sample matching the current time is drawn in the highlight colour.
        if(tNow != null  &&  tNow.equals(t)) g.setColor(colorDiagramNow[0], colorDiagramNow[1], colorDiagramNow[2]);
          else  g.setColor(colorDiagram[0], colorDiagram[1], colorDiagram[2]);
          
        // Samples flagged by getDiagramOnlyEatLock are drawn as dotted outlines instead of filled
        // bars.
        if(t.getDiagramOnlyEatLock()){ 
         
          g.setStrokeStyle(Graphics.DOTTED);
          g.drawRoundRect(px,py, pw,ph, 8,8);
          g.setStrokeStyle(Graphics.SOLID);
         
        }else{
          g.fillRoundRect(px,py, pw,ph, 8,8);
        }
         
        // Hour labels of the diagram
        
         String  showHour= null;
         
         // Samples that fall exactly on a full hour get a two-digit hour label centred on the
         // bar's left edge, just below the baseline.
         try{int mins= t.getTime().get(Calendar.MINUTE);
       
          if(mins==0){int hour= t.getTime().get(Calendar.HOUR_OF_DAY);
                    showHour= getDigits2(hour);
          }
         }catch(Exception ee){
         }
         
         // showHourEvery is 1, so every full-hour sample gets a label.
         if(showHour != null && cycle%showHourEvery == 0){g.setColor(colorLines[0], colorLines[1], colorLines[2]);
             g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
             g.drawString(showHour, px,baseLineY, g.TOP|g.HCENTER);
         }
        
       }catch(Exception ee){
       }
      }

    }catch(Exception ee){
    }
     
  }

  // --------------------------------------------------------------------------
  
  private String getTime(){
    Calendar now = Calendar.getInstance();
    
    return getTime(now);
  }
  
  private String getTime(Calendar now){
    return getTime(now, true);
  }
  
  /**
   * Returns "--:--" if reading the calendar fails.
   */
  private String getTime(Calendar now, boolean hasSeconds){
    String ret = "--:--";
           
           try{int hour = now.get(Calendar.HOUR_OF_DAY);
               int mins = now.get(Calendar.MINUTE);
               int secs = now.get(Calendar.SECOND);
        
               ret =getDigits2(hour)+":"+
                    getDigits2(mins)
                   ;
               
               if(hasSeconds) ret = ret+":"+getDigits2(secs);
            }catch(Exception ee){
           }

   return ret;
  }

  // --------------------------------------------------------------------------
  
  private String getTime(Calendar cNow, Calendar cRel){
    String ret = "--:--";
           
           // Splits the absolute difference in seconds into h:m:s, e.g. 3725 s gives 01:02:05. The
           // order of the two calendars does not matter.
           try{long diff= Math.abs((cRel.getTime().getTime()-cNow.getTime().getTime())/1000);  // to seconds
               long hour= diff/60/60; 
               diff-= hour*60*60;
               long min= diff/60; 
               diff-= min*60;
               long sec= diff;
               
               ret =getDigits2((int)hour)+":"+getDigits2((int)min)+":"+getDigits2((int)sec);               
             }catch(Exception ee){
           }

   return ret;
  }
  
  // --------------------------------------------------------------------------
  
  private String getDigits2(int i){return (i<10 ? ("0"+i) : i+"");
  }

  // --------------------------------------------------------------------------

  public static String getDoubleStr(double d, int tenth){
   
   // Truncates rather than rounds: 0.123456 with tenth 4 gives "0.1234", and 12.5 with tenth 1
   // gives "12.5".
   String ret= d+"";
   
   try{String s = d+"";
       int    exp= s.indexOf("E-");
       
       // Below 0.001 the double is written with an exponent: 5.0E-4 is spelt out as 0.00050.
       if(exp > -1){String z= "0.";
                    for(int n= Integer.parseInt(s.substring(exp+2)); n > 1; n--) z= z+"0";
                    s= z+s.charAt(0)+s.substring(2, exp);
       }
       
       int    pos= s.indexOf(".");
       
       if(pos > -1){String i=s.substring(0, pos).trim();
                    String t=s.substring(pos+1);
                    
                    if(t.length() > tenth) t= t.substring(0, tenth);
                    
                    ret= i+"."+t;
       }
   }catch(Exception ee){
   }
   
   return ret;
  }
  
  // --------------------------------------------------------------------------

protected void keyPressed(int key) {
 
  int ga= 0;
  
  try{ga= getGameAction(key);
  }catch(Exception ee){
  }

 // Up narrows the bars (not below 1), down widens them (up to 16), and right and left pan by four
 // bars. Each of these repaints only the diagram; any other key opens the main menu.
 if(nlGameKey.isBrdUp(key, ga)){
    selTickWidth--;
    if(selTickWidth <= 0) selTickWidth= 1;
    
    showFullD= true;
    _paint();
    
 } else if(nlGameKey.isBrdDown(key, ga)){
    selTickWidth++;
    if(selTickWidth >= 16) selTickWidth= 16;
    
    showFullD= true;
    _paint();
    
 }else if(nlGameKey.isBrdRight(key, ga)){
     selRelX -= selTickWidth*4;
     showFullD= true;
     _paint();
     
 } else if(nlGameKey.isBrdLeft(key, ga)){
     selRelX += selTickWidth*4;
     showFullD= true;
     _paint();
     
 }else{center.showScrMainMenu();
 }
 
}

  // --------------------------------------------------------------------------
  
  private Object syncUpdating = new Object();
  /**
   * May be written from another thread while _paint reads it, so both accessors take the
   * syncUpdating lock.
   */
  private boolean duringUpdating = false;
  
  public void setUpdating(boolean b){
      synchronized(syncUpdating){duringUpdating = b;
      }
  }
  
  public boolean getUpdating(){boolean duringUpdating;
    synchronized(syncUpdating){ duringUpdating = this.duringUpdating;
    }
    
    return duringUpdating;
  }
  
  // --------------------------------------------------------------------------
  
}
